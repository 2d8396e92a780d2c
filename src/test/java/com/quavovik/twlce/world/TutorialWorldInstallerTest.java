/*
 * Calls the installer in this JVM on the catalog's TU9 entry, with archives written into the
 * temporary game folder. It checks the save folder created, the numbered name on a repeat, and the
 * message and leftovers of each of four failing installs.
 */
package com.quavovik.twlce.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.twlce.TestGame;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TutorialWorldInstallerTest extends TestGame.WithGameDir {
	/**
	 * Index 5 is the row the screen tests select by clicking at y 480.
	 */
	private static final TutorialWorld TU9 = TutorialWorldCatalog.WORLDS.get(5);

	@Test
	void installsArchiveFromGameFolderIntoANewSaveFolder() throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		// The top folder here is TU9World and in the screen tests World; either way level.dat
		// lands at the save root.
		entries.put("TU9World/level.dat", TestGame.levelDat());
		entries.put("TU9World/session.lock", new byte[] {1});
		entries.put("TU9World/region/r.0.0.mca", "region".getBytes(StandardCharsets.UTF_8));
		TestGame.zip(this.gameDir.resolve("tutorial_worlds/tu9.zip"), entries);

		CreatedWorld first = TutorialWorldInstaller.install(TU9);
		// The first install's folder now exists, so the second one gets the (2) name instead of
		// reusing it.
		CreatedWorld second = TutorialWorldInstaller.install(TU9);

		assertEquals("Tutorial Worlds - TU9 Tutorial World", first.saveDirectoryName());
		assertEquals(this.gameDir.resolve("saves/Tutorial Worlds - TU9 Tutorial World"), first.savePath());
		assertArrayEquals(TestGame.levelDat(), Files.readAllBytes(first.savePath().resolve("level.dat")));
		assertEquals("region", Files.readString(first.savePath().resolve("region/r.0.0.mca")));
		assertFalse(Files.exists(first.savePath().resolve("session.lock")));
		assertEquals("Tutorial Worlds - TU9 Tutorial World (2)", second.saveDirectoryName());
	}

	@Test
	void failedInstallsSayWhyAndLeaveNoSaveFolder() throws Exception {
		TutorialWorldCopyException missing = assertThrows(TutorialWorldCopyException.class, () -> TutorialWorldInstaller.install(TU9));
		assertTrue(missing.getMessage().startsWith("World archive missing in mod jar."), missing.getMessage());

		Path archive = this.gameDir.resolve("tutorial_worlds/tu9.zip");
		TestGame.zip(archive, Map.of("level.dat", "not nbt".getBytes(StandardCharsets.UTF_8)));
		TutorialWorldCopyException unreadable = assertThrows(TutorialWorldCopyException.class, () -> TutorialWorldInstaller.install(TU9));
		// Copying succeeds here but the copied level.dat is not NBT, and the message ends with
		// tu9.
		assertEquals("Copied tutorial world has unreadable level.dat: tu9", unreadable.getMessage());

		Map<String, byte[]> escaping = new LinkedHashMap<>();
		escaping.put("level.dat", TestGame.levelDat());
		escaping.put("..", new byte[] {1});
		TestGame.zip(archive, escaping);
		TutorialWorldCopyException escaped = assertThrows(TutorialWorldCopyException.class, () -> TutorialWorldInstaller.install(TU9));
		// The entry .. would resolve to the saves folder itself, above the save folder, so it is
		// refused and named in the message.
		assertEquals("World archive entry escaped destination: ..", escaped.getMessage());

		// A write-only file stands for an archive that can't be read, even by root: the failed
		// copy leaves no temporary archive behind.
		Files.delete(archive);
		// Creating the link needs symbolic link support, and its target needs a Linux /proc.
		Files.createSymbolicLink(archive, Path.of("/proc/sys/vm/compact_memory"));
		File temporaryFolder = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter temporaryArchive = (folder, name) -> name.startsWith("twlce-tu9-");
		Set<String> temporaryArchives = Set.of(temporaryFolder.list(temporaryArchive));
		assertThrows(TutorialWorldCopyException.class, () -> TutorialWorldInstaller.install(TU9));
		// Temporary archives start with twlce-tu9- in the temp folder, so equal sets before and
		// after show this install left none.
		assertEquals(temporaryArchives, Set.of(temporaryFolder.list(temporaryArchive)));

		// listFiles gives null for a missing folder, so saves must exist and all four failures
		// must have left it empty.
		assertArrayEquals(new File[0], this.gameDir.resolve("saves").toFile().listFiles());
	}
}
