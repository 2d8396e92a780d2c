/*
 * Installs a tutorial world by finding its zip archive, copying it to a temp file, and extracting
 * it into a newly created, uniquely named folder under the game's saves directory. The archive is
 * looked up first as a classpath resource, then under the game directory's tutorial_worlds folder
 * by exact lower-case name, then by a case-insensitive scan of that folder. install runs the
 * sequence copyArchiveToTemp, createUniqueSaveDirectory, copyZipArchive and validateCopiedWorld;
 * on failure it removes the partly written save folder, and its finally block deletes the temp
 * archive. The class also holds helpers that rearrange legacy folders into the
 * dimensions/minecraft and players layout, run the game's DataFixer over region chunks and
 * level.dat, and split level.dat sections into separate saved-data files.
 */
package com.quavovik.twlce.world;

import com.quavovik.twlce.TutorialWorldsLegacyConsoleEditionClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.storage.PrimaryLevelData;

public final class TutorialWorldInstaller {
	private static final String LEVEL_DAT = "level.dat";
	private static final String EXTERNAL_ARCHIVE_DIRECTORY = "tutorial_worlds";
	/**
	 * Floor for the DataVersion stamped on rewritten chunks, level data and saved-data wrappers:
	 * each of those writes uses the larger of this and the running game's data version.
	 */
	private static final int FILE_FIXER_VERSION = 4772;
	/**
	 * File names that copyZipArchive skips at any depth in the archive, so such a file is not
	 * extracted into the new save.
	 */
	private static final Set<String> LOCK_FILES = Set.of("session.lock");
	/**
	 * Matches region file names such as r.-1.2.mca; the two groups are the signed region X and Z
	 * that regionCoordinates parses.
	 */
	private static final Pattern REGION_FILE_PATTERN = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
	/**
	 * NbtAccounter budget of 64 MiB for reading one chunk; a chunk that fails to read is logged
	 * and left untouched by datafixRegionFile.
	 */
	private static final long CHUNK_NBT_READ_LIMIT = 64L * 1024L * 1024L;

	private TutorialWorldInstaller() {
	}

	public static boolean hasArchive(TutorialWorld world) {
		return findArchive(world).isPresent();
	}

	public static String missingArchiveMessage() {
		return "World archive missing in mod jar.";
	}

	/**
	 * destination is assigned only after the save folder exists, so a failure before that point
	 * deletes nothing under saves. Any exception, checked or unchecked, is logged and rethrown as
	 * TutorialWorldCopyException carrying the same message.
	 */
	public static CreatedWorld install(TutorialWorld world) throws TutorialWorldCopyException {
		Path temporaryArchive = null;
		Path destination = null;
		try {
			temporaryArchive = copyArchiveToTemp(world);
			Path savesDirectory = savesDirectory();
			Files.createDirectories(savesDirectory);
			destination = createUniqueSaveDirectory(savesDirectory, world.worldName());
			copyZipArchive(temporaryArchive, destination);
			validateCopiedWorld(destination, world);

			// This name goes only into the log and the returned CreatedWorld; level.dat is
			// extracted as it is in the archive.
			String levelName = "Tutorial Worlds - " + world.worldName();
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.info(
				"Copied tutorial world '{}' to {} without modifying level.dat or region data; Minecraft will perform its normal upgrade when the world opens",
				levelName,
				destination
			);
			// The folder name is the one actually created, so it may carry a suffix such as ' (2)'
			// when earlier installs of the same world exist.
			return new CreatedWorld(levelName, destination.getFileName().toString(), destination);
		} catch (Exception exception) {
			// destination is still null when the archive was missing or the folder could not be
			// created, so an existing save of the same name is not touched.
			if (destination != null) {
				deletePartialCopy(destination);
			}
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.error("Failed to install built-in tutorial world {}", world.id(), exception);
			throw new TutorialWorldCopyException(exception.getMessage(), exception);
		} finally {
			// Runs on success and failure alike; a failed delete is only logged so it cannot
			// replace the result or the exception already being thrown.
			if (temporaryArchive != null) {
				try {
					Files.deleteIfExists(temporaryArchive);
				} catch (IOException exception) {
					TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not delete temporary tutorial world archive {}", temporaryArchive, exception);
				}
			}
		}
	}

	/**
	 * Checks only that level.dat is a regular file that parses as compressed NBT within a 50 MiB
	 * budget; the parsed tag is discarded and no region data is read.
	 */
	private static void validateCopiedWorld(Path destination, TutorialWorld world) throws IOException {
		Path levelDat = destination.resolve(LEVEL_DAT);
		if (!Files.isRegularFile(levelDat)) {
			throw new IOException("Copied tutorial world is missing level.dat: " + world.id());
		}

		try (InputStream input = Files.newInputStream(levelDat)) {
			NbtIo.readCompressed(input, NbtAccounter.create(50L * 1024L * 1024L));
		} catch (IOException exception) {
			throw new IOException("Copied tutorial world has unreadable level.dat: " + world.id(), exception);
		}

		TutorialWorldsLegacyConsoleEditionClient.LOGGER.info(
			"Validated copied tutorial world {} at {}; preserving the archive's original world layout and data versions",
			world.id(),
			destination
		);
	}

	/**
	 * The bundled case is detected by opening the resource and closing it at once; the IOException
	 * openBundledArchive throws for a missing resource is what sends the lookup to the two
	 * external fallbacks.
	 */
	private static Optional<ArchiveSource> findArchive(TutorialWorld world) {
		TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug("Looking for built-in tutorial world archive resource: {}", world.bundledArchivePath());
		try (InputStream ignored = openBundledArchive(world)) {
			return Optional.of(new ArchiveSource(world.bundledArchivePath(), true));
		} catch (IOException ignored) {
			Path externalArchive = findExternalArchive(world);
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug(
				"Built-in archive not found for {}. Checking external fallback path: {}",
				world.id(),
				externalArchive
			);
			if (Files.isRegularFile(externalArchive)) {
				return Optional.of(new ArchiveSource(externalArchive.toString(), false));
			}

			Optional<Path> caseInsensitiveArchive = findExternalArchiveCaseInsensitive(world);
			caseInsensitiveArchive.ifPresent(archive -> TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug(
				"Found external tutorial world archive using case-insensitive match: {}",
				archive
			));
			// Empty when neither fallback matched; copyArchiveToTemp turns that into an
			// IOException naming both expected locations.
			return caseInsensitiveArchive.map(archive -> new ArchiveSource(archive.toString(), false));
		}
	}

	private static InputStream openBundledArchive(TutorialWorld world) throws IOException {
		TutorialWorldsLegacyConsoleEditionClient.LOGGER.debug("Opening built-in tutorial world archive resource: {}", world.bundledArchivePath());
		// Class.getResourceAsStream returns null rather than throwing when the resource is absent,
		// so null becomes an IOException here for the callers' catch blocks.
		InputStream input = TutorialWorldInstaller.class.getResourceAsStream(world.bundledArchivePath());
		if (input == null) {
			throw new IOException(missingArchiveMessage() + " Missing resource: " + world.bundledArchivePath());
		}

		return input;
	}

	/**
	 * Looks the archive up again and reopens the resource, because the stream findArchive used as
	 * its probe is already closed.
	 */
	private static Path copyArchiveToTemp(TutorialWorld world) throws IOException {
		ArchiveSource archive = findArchive(world).orElseThrow(() -> new IOException(
			missingArchiveMessage() + " Expected " + world.bundledArchivePath() + " or " + findExternalArchive(world)
		));

		// The temp name embeds the world id, in the form twlce-<id>-<random>.zip, in the default
		// temp directory.
		Path temporaryArchive = Files.createTempFile("twlce-" + world.id() + "-", ".zip");
		// install only learns the path from the return value, so a failed copy deletes the temp
		// file here.
		try {
			if (archive.bundled()) {
				TutorialWorldsLegacyConsoleEditionClient.LOGGER.info("Loading tutorial world archive from mod jar resource: {}", archive.location());
				try (InputStream input = openBundledArchive(world)) {
					// createTempFile has already made an empty file at this path, so without
					// REPLACE_EXISTING Files.copy would throw FileAlreadyExistsException.
					Files.copy(input, temporaryArchive, StandardCopyOption.REPLACE_EXISTING);
				}
			} else {
				TutorialWorldsLegacyConsoleEditionClient.LOGGER.info("Loading tutorial world archive from external fallback: {}", archive.location());
				Files.copy(Path.of(archive.location()), temporaryArchive, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException exception) {
			Files.deleteIfExists(temporaryArchive);
			throw exception;
		}

		return temporaryArchive;
	}

	private static Path findExternalArchive(TutorialWorld world) {
		// Lower-casing with Locale.ROOT keeps the expected name independent of the default
		// locale's case rules.
		return gameDirectory().resolve(EXTERNAL_ARCHIVE_DIRECTORY).resolve(world.id().toLowerCase(Locale.ROOT) + ".zip");
	}

	/**
	 * Compares each regular file's name with <id>.zip ignoring case; Files.list order is
	 * unspecified, so among several case variants whichever is listed first is returned. A
	 * directory that can't be listed is logged and treated as no match.
	 */
	private static Optional<Path> findExternalArchiveCaseInsensitive(TutorialWorld world) {
		Path archiveDirectory = gameDirectory().resolve(EXTERNAL_ARCHIVE_DIRECTORY);
		if (!Files.isDirectory(archiveDirectory)) {
			return Optional.empty();
		}

		String expectedName = world.id() + ".zip";
		try (Stream<Path> archives = Files.list(archiveDirectory)) {
			return archives
				.filter(Files::isRegularFile)
				.filter(archive -> archive.getFileName().toString().equalsIgnoreCase(expectedName))
				.findFirst();
		} catch (IOException exception) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not scan external tutorial world archive directory {}", archiveDirectory, exception);
			return Optional.empty();
		}
	}

	private static Path savesDirectory() {
		return gameDirectory().resolve("saves");
	}

	private static Path gameDirectory() {
		// Root for both the saves folder and the external archive folder.
		return FabricLoader.getInstance().getGameDir();
	}

	/**
	 * Tries 'Tutorial Worlds - <name>', then '... (2)', '... (3)' and so on up to '(9999)'.
	 * Files.createDirectory itself is the existence test: an existing entry raises
	 * FileAlreadyExistsException and the next suffix is tried.
	 */
	private static Path createUniqueSaveDirectory(Path savesDirectory, String worldName) throws IOException {
		String baseName = sanitizeSaveFolderName("Tutorial Worlds - " + worldName);
		for (int index = 1; index < 10000; index++) {
			String candidateName = index == 1 ? baseName : baseName + " (" + index + ")";
			Path candidate = savesDirectory.resolve(candidateName).normalize();
			// Both sides are normalized before comparing, and a candidate that would land outside
			// saves aborts before anything is created.
			if (!candidate.startsWith(savesDirectory.normalize())) {
				throw new IOException("Generated save path escaped the saves directory");
			}

			try {
				return Files.createDirectory(candidate);
			} catch (FileAlreadyExistsException ignored) {
				// Try the next readable duplicate suffix.
			}
		}

		throw new IOException("Could not generate a unique save folder name");
	}

	/**
	 * Extracts only entries under the detected root prefix, with the prefix stripped, so a world
	 * nested in one top-level folder lands directly in destination. Blank names, names containing
	 * ../ or starting with /, and lock files are skipped. Files.copy without options throws if the
	 * target file already exists, which ends the install.
	 */
	private static void copyZipArchive(Path archive, Path destination) throws IOException {
		try (ZipFile zipFile = new ZipFile(archive.toFile())) {
			String prefix = detectZipRootPrefix(zipFile).orElseThrow(() -> new IOException("Bundled world archive does not contain " + LEVEL_DAT));
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Backslashes become slashes and leading slashes are dropped, so prefix matching
				// and the ../ test also work for names written with Windows separators.
				String entryName = normalizeZipEntryName(entry.getName());
				if (!entryName.startsWith(prefix)) {
					continue;
				}

				String relativeName = entryName.substring(prefix.length());
				// The entry for the root folder itself, such as 'World/', leaves a blank relative
				// name and is skipped.
				if (relativeName.isBlank() || relativeName.contains("../") || relativeName.startsWith("/")) {
					continue;
				}

				if (LOCK_FILES.contains(Path.of(relativeName).getFileName().toString())) {
					continue;
				}

				// normalize() collapses any remaining '.' or '..' segments, such as a trailing
				// 'a/..', and the startsWith check then rejects anything that would be written
				// outside destination, failing the whole install.
				Path target = destination.resolve(relativeName).normalize();
				if (!target.startsWith(destination.normalize())) {
					throw new IOException("World archive entry escaped destination: " + entryName);
				}

				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Parents are created explicitly because an archive need not list directory
					// entries before the files inside them.
					Files.createDirectories(target.getParent());
					try (InputStream input = zipFile.getInputStream(entry)) {
						Files.copy(input, target);
					}
				}
			}
		}
	}

	/**
	 * Moves the pre-dimensions DIM-1 and DIM1 folders to the_nether and the_end under
	 * dimensions/minecraft.
	 */
	private static void migrateLegacyDimensionFolders(Path destination) throws IOException {
		migrateLegacyDimensionFolder(destination, "DIM-1", Path.of("dimensions", "minecraft", "the_nether"));
		migrateLegacyDimensionFolder(destination, "DIM1", Path.of("dimensions", "minecraft", "the_end"));
	}

	/**
	 * Rearranges a copied world in a fixed order: the filefix folder is deleted, resources.zip
	 * moves into resourcepacks, the nether and end folders move, the root region, entities and poi
	 * become the overworld's, player folders move under players, then per-dimension and root saved
	 * data are renamed and obsolete data deleted. Each move keeps an existing target and logs the
	 * skipped source.
	 */
	private static void normalizeCopiedWorldStorage(Path destination) throws IOException {
		deleteDirectoryIfExists(destination.resolve("filefix"));
		moveSingleFile(destination.resolve("resources.zip"), destination.resolve("resourcepacks").resolve("resources.zip"));
		migrateLegacyDimensionFolders(destination);
		// An empty relative path stands for the world root.
		migrateWorldFolder(destination, Path.of(""), Path.of("dimensions", "minecraft", "overworld"));
		moveDirectoryContents(destination.resolve("advancements"), destination.resolve("players").resolve("advancements"));
		moveDirectoryContents(destination.resolve("playerdata"), destination.resolve("players").resolve("data"));
		moveDirectoryContents(destination.resolve("stats"), destination.resolve("players").resolve("stats"));
		// Runs after the folder moves because it only looks under
		// dimensions/minecraft/<name>/data.
		migrateLegacyDimensionData(destination);
		migrateRootSavedData(destination);
		deleteObsoleteSavedData(destination);
	}

	/**
	 * Covers the root folders as well as the three modern dimension folders, so chunks are fixed
	 * whether or not the layout was migrated; missing directories are skipped.
	 */
	private static void datafixCopiedChunkData(Path destination) throws IOException {
		datafixDimensionChunkData(destination, Level.OVERWORLD);
		datafixDimensionChunkData(destination.resolve(Path.of("dimensions", "minecraft", "overworld")), Level.OVERWORLD);
		datafixDimensionChunkData(destination.resolve(Path.of("dimensions", "minecraft", "the_nether")), Level.NETHER);
		datafixDimensionChunkData(destination.resolve(Path.of("dimensions", "minecraft", "the_end")), Level.END);
	}

	/**
	 * Each dimension has three region-format stores, each fixed with its own DataFixTypes;
	 * summaryName goes into RegionStorageInfo and label only into the log line.
	 */
	private static void datafixDimensionChunkData(Path dimensionDirectory, ResourceKey<Level> dimension) throws IOException {
		datafixRegionDirectory(dimensionDirectory.resolve("region"), DataFixTypes.CHUNK, dimension, "region", "chunk");
		datafixRegionDirectory(dimensionDirectory.resolve("entities"), DataFixTypes.ENTITY_CHUNK, dimension, "entities", "entity chunk");
		datafixRegionDirectory(dimensionDirectory.resolve("poi"), DataFixTypes.POI_CHUNK, dimension, "poi", "poi chunk");
	}

	private static void datafixRegionDirectory(
		Path directory,
		DataFixTypes dataFixType,
		ResourceKey<Level> dimension,
		String summaryName,
		String label
	) throws IOException {
		if (!Files.isDirectory(directory)) {
			return;
		}

		RegionUpdateStats total = new RegionUpdateStats(0, 0);
		try (Stream<Path> files = Files.list(directory)) {
			// Only names matching r.<x>.<z>.mca are processed; any other file in the folder is
			// ignored.
			List<Path> regionFiles = files
				.filter(Files::isRegularFile)
				.filter(file -> regionCoordinates(file).isPresent())
				.toList();
			for (Path regionFile : regionFiles) {
				total = total.plus(datafixRegionFile(regionFile, dataFixType, dimension, summaryName));
			}
		}

		if (total.updatedSections() > 0) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.info(
				"Updated {} {} sections in {} before opening tutorial world; normalized {} item stacks",
				total.updatedSections(),
				label,
				directory,
				total.normalizedItemStacks()
			);
		}
	}

	/**
	 * Visits all 32x32 chunk slots of one region file: r.-1.2.mca covers chunk X from -32 to -1
	 * and Z from 64 to 95. Each present chunk is read, upgraded if its DataVersion is older than
	 * the game's, then run through item-stack normalization, and written back in place only if
	 * either step changed it. A failing chunk is logged and the loop moves on; the result counts
	 * rewritten chunks and normalized stacks.
	 */
	private static RegionUpdateStats datafixRegionFile(
		Path regionFile,
		DataFixTypes dataFixType,
		ResourceKey<Level> dimension,
		String summaryName
	) throws IOException {
		Optional<RegionCoordinates> region = regionCoordinates(regionFile);
		if (region.isEmpty()) {
			return new RegionUpdateStats(0, 0);
		}

		int updated = 0;
		int normalizedItemStacks = 0;
		int minChunkX = region.get().x() * 32;
		int minChunkZ = region.get().z() * 32;
		RegionStorageInfo storageInfo = new RegionStorageInfo("tutorial_worlds", dimension, summaryName);
		// The region's own folder is given as the directory for oversized-chunk files, and false
		// turns off synchronous writes.
		try (RegionFile regionStorage = new RegionFile(storageInfo, regionFile, regionFile.getParent(), false)) {
			for (int localX = 0; localX < 32; localX++) {
				for (int localZ = 0; localZ < 32; localZ++) {
					ChunkPos position = new ChunkPos(minChunkX + localX, minChunkZ + localZ);
					if (!regionStorage.hasChunk(position)) {
						continue;
					}

					try (DataInputStream input = regionStorage.getChunkDataInputStream(position)) {
						// A slot that hasChunk reports but whose data can't be opened yields null
						// and is skipped without counting.
						if (input == null) {
							continue;
						}

						CompoundTag chunk = NbtIo.read(input, NbtAccounter.create(CHUNK_NBT_READ_LIMIT));
						boolean changed = false;
						// A chunk with no DataVersion counts as 0, so it goes through the whole
						// fixer chain.
						int startingDataVersion = NbtUtils.getDataVersion(chunk, 0);
						if (startingDataVersion < currentDataVersion()) {
							chunk = dataFixType.updateToCurrentVersion(DataFixers.getDataFixer(), chunk, startingDataVersion);
							NbtUtils.addDataVersion(chunk, Math.max(currentDataVersion(), FILE_FIXER_VERSION));
							changed = true;
						}

						// Runs on every chunk, including ones already at the current version.
						int stacksNormalized = normalizeCopiedItemStackTags(chunk);
						if (stacksNormalized > 0) {
							normalizedItemStacks += stacksNormalized;
							changed = true;
						}

						if (changed) {
							// The rewritten chunk is stored when the output stream closes, which
							// the try block does before updated is incremented.
							try (DataOutputStream output = regionStorage.getChunkDataOutputStream(position)) {
								NbtIo.write(chunk, output);
							}
							updated++;
						}
					} catch (IOException | RuntimeException exception) {
						TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn(
							"Could not datafix copied tutorial world section {} in {}",
							position,
							regionFile,
							exception
						);
					}
				}
			}
		}

		return new RegionUpdateStats(updated, normalizedItemStacks);
	}

	/**
	 * Empty for any name that doesn't match the whole pattern; a coordinate too long for an int
	 * makes parseInt throw.
	 */
	private static Optional<RegionCoordinates> regionCoordinates(Path regionFile) {
		Matcher matcher = REGION_FILE_PATTERN.matcher(regionFile.getFileName().toString());
		if (!matcher.matches()) {
			return Optional.empty();
		}

		return Optional.of(new RegionCoordinates(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))));
	}

	/**
	 * Walks the whole NBT tree depth first, normalizing each compound before its children, and
	 * returns how many compounds were rewritten. Child keys are read from a snapshot of the key
	 * set.
	 */
	private static int normalizeCopiedItemStackTags(Tag tag) {
		int normalized = 0;
		if (tag instanceof CompoundTag compound) {
			normalized += normalizeCopiedItemStackCompound(compound);
			for (String key : new ArrayList<>(compound.keySet())) {
				Tag child = compound.get(key);
				if (child != null) {
					normalized += normalizeCopiedItemStackTags(child);
				}
			}
		} else if (tag instanceof ListTag list) {
			for (Tag child : list) {
				normalized += normalizeCopiedItemStackTags(child);
			}
		}

		return normalized;
	}

	/**
	 * Applies only to a compound with an id and a lowercase count and no uppercase Count. The
	 * count, read as 0 if it isn't numeric, is clamped to 0..127 and stored as byte Count: 64
	 * gives 64b, 300 gives 127b, -5 gives 0b. The lowercase key is then removed.
	 */
	private static int normalizeCopiedItemStackCompound(CompoundTag tag) {
		if (!tag.contains("id") || !tag.contains("count") || tag.contains("Count")) {
			return 0;
		}

		int legacyCount = tag.getIntOr("count", 0);
		int modernCount = Math.max(0, Math.min(127, legacyCount));
		tag.putByte("Count", (byte) modernCount);
		tag.remove("count");
		return 1;
	}

	private static void migrateWorldFolder(Path destination, Path legacyDirectory, Path modernDirectory) throws IOException {
		// A blank legacy path means the world root itself.
		Path legacyDimensionPath = legacyDirectory.toString().isBlank() ? destination : destination.resolve(legacyDirectory);
		Path modernDimensionPath = destination.resolve(modernDirectory);
		for (String folderName : Set.of("region", "entities", "poi")) {
			moveDirectoryContents(legacyDimensionPath.resolve(folderName), modernDimensionPath.resolve(folderName));
		}
	}

	/**
	 * Renames saved data in each dimension's data folder into its minecraft subfolder. Both
	 * raids.dat and raids_end.dat target minecraft/raids.dat; raids.dat is moved first, so if both
	 * exist raids_end.dat stays behind with a warning.
	 */
	private static void migrateLegacyDimensionData(Path destination) throws IOException {
		Map<String, Path> dimensions = Map.of(
			"overworld", Path.of("dimensions", "minecraft", "overworld"),
			"the_nether", Path.of("dimensions", "minecraft", "the_nether"),
			"the_end", Path.of("dimensions", "minecraft", "the_end")
		);
		for (Path dimensionDirectory : dimensions.values()) {
			Path dataDirectory = destination.resolve(dimensionDirectory).resolve("data");
			moveSingleFile(dataDirectory.resolve("chunks.dat"), dataDirectory.resolve("minecraft").resolve("chunk_tickets.dat"));
			moveSingleFile(dataDirectory.resolve("raids.dat"), dataDirectory.resolve("minecraft").resolve("raids.dat"));
			moveSingleFile(dataDirectory.resolve("raids_end.dat"), dataDirectory.resolve("minecraft").resolve("raids.dat"));
			moveSingleFile(dataDirectory.resolve("world_border.dat"), dataDirectory.resolve("minecraft").resolve("world_border.dat"));
		}
	}

	/**
	 * Moves the fixed root files into data/minecraft, with idcounts.dat becoming maps/last_id.dat,
	 * then scans data/ for the numbered map and command-storage files: map_12.dat becomes
	 * data/minecraft/maps/12.dat and command_storage_foo.dat becomes
	 * data/minecraft/foo/command_storage.dat. The listing is taken in full with toList before any
	 * file is moved out.
	 */
	private static void migrateRootSavedData(Path destination) throws IOException {
		Path dataDirectory = destination.resolve("data");
		Path minecraftDataDirectory = dataDirectory.resolve("minecraft");
		moveSingleFile(dataDirectory.resolve("scoreboard.dat"), minecraftDataDirectory.resolve("scoreboard.dat"));
		moveSingleFile(dataDirectory.resolve("stopwatches.dat"), minecraftDataDirectory.resolve("stopwatches.dat"));
		moveSingleFile(dataDirectory.resolve("idcounts.dat"), minecraftDataDirectory.resolve("maps").resolve("last_id.dat"));
		moveSingleFile(dataDirectory.resolve("random_sequences.dat"), minecraftDataDirectory.resolve("random_sequences.dat"));
		// The fixed moves above ignore missing sources, so this check only guards the directory
		// scan.
		if (!Files.isDirectory(dataDirectory)) {
			return;
		}

		try (Stream<Path> files = Files.list(dataDirectory)) {
			for (Path file : files.toList()) {
				if (!Files.isRegularFile(file)) {
					continue;
				}

				String name = file.getFileName().toString();
				if (name.matches("map_\\d+\\.dat")) {
					String id = name.substring("map_".length(), name.length() - ".dat".length());
					moveSingleFile(file, minecraftDataDirectory.resolve("maps").resolve(id + ".dat"));
				} else if (name.matches("command_storage_[a-z0-9_.-]+\\.dat")) {
					String namespace = name.substring("command_storage_".length(), name.length() - ".dat".length());
					moveSingleFile(file, minecraftDataDirectory.resolve(namespace).resolve("command_storage.dat"));
				}
			}
		}
	}

	/**
	 * Removes these paths under data/, recursively for directories; missing paths are ignored.
	 */
	private static void deleteObsoleteSavedData(Path destination) throws IOException {
		Set<Path> obsoletePaths = Set.of(
			Path.of("data", "villages.dat"),
			Path.of("data", "villages_end.dat"),
			Path.of("data", "villages_nether.dat"),
			Path.of("data", "advancements"),
			Path.of("data", "functions")
		);
		for (Path obsoletePath : obsoletePaths) {
			deletePathIfExists(destination.resolve(obsoletePath));
		}
	}

	/**
	 * Source is deleted afterwards only if the merge left it empty, which any skipped duplicate
	 * prevents.
	 */
	private static void moveDirectoryContents(Path source, Path target) throws IOException {
		if (!Files.isDirectory(source)) {
			return;
		}

		mergeDirectoryContents(source, target);
		deleteEmptyDirectories(source);
	}

	/**
	 * Moves one regular file, creating the target's parent folders; a missing source does nothing,
	 * and an existing target wins, leaving the source where it is.
	 */
	private static void moveSingleFile(Path source, Path target) throws IOException {
		if (!Files.isRegularFile(source)) {
			return;
		}

		if (Files.exists(target)) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Skipping duplicate file while normalizing tutorial world storage: {}", target);
			return;
		}

		Files.createDirectories(target.getParent());
		Files.move(source, target);
	}

	private static void deletePathIfExists(Path path) throws IOException {
		if (Files.isDirectory(path)) {
			deleteDirectoryIfExists(path);
		} else {
			Files.deleteIfExists(path);
		}
	}

	private static void deleteDirectoryIfExists(Path directory) throws IOException {
		if (!Files.isDirectory(directory)) {
			return;
		}

		try (Stream<Path> files = Files.walk(directory)) {
			// Reverse order lists each child before its parent, so a/b/c comes before a/b and a/b
			// before a, and every directory is already empty when its turn comes.
			for (Path file : files.sorted((left, right) -> right.compareTo(left)).toList()) {
				Files.deleteIfExists(file);
			}
		}
	}

	/**
	 * The modern path is checked against destination before anything is moved; the legacy folder
	 * is removed only if the merge emptied it.
	 */
	private static void migrateLegacyDimensionFolder(Path destination, String legacyFolderName, Path modernRelativePath) throws IOException {
		Path legacyDirectory = destination.resolve(legacyFolderName);
		if (!Files.isDirectory(legacyDirectory)) {
			return;
		}

		Path modernDirectory = destination.resolve(modernRelativePath).normalize();
		if (!modernDirectory.startsWith(destination.normalize())) {
			throw new IOException("Modern dimension path escaped destination: " + modernRelativePath);
		}

		TutorialWorldsLegacyConsoleEditionClient.LOGGER.info(
			"Migrating legacy dimension folder {} to {} before opening tutorial world",
			legacyDirectory,
			modernDirectory
		);
		mergeDirectoryContents(legacyDirectory, modernDirectory);
		deleteEmptyDirectories(legacyDirectory);
	}

	/**
	 * Recursively moves every file from source into target, creating directories as needed. A file
	 * whose target already exists stays in source with a warning, so data already in target is
	 * never replaced; each source subfolder is deleted after its merge if it ended up empty.
	 */
	private static void mergeDirectoryContents(Path source, Path target) throws IOException {
		Files.createDirectories(target);
		try (Stream<Path> files = Files.list(source)) {
			for (Path sourceChild : files.toList()) {
				Path targetChild = target.resolve(sourceChild.getFileName().toString()).normalize();
				if (!targetChild.startsWith(target.normalize())) {
					throw new IOException("Dimension migration entry escaped target: " + sourceChild);
				}

				if (Files.isDirectory(sourceChild)) {
					mergeDirectoryContents(sourceChild, targetChild);
					deleteEmptyDirectories(sourceChild);
				} else {
					if (Files.exists(targetChild)) {
						TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Skipping duplicate file while migrating tutorial world dimension data: {}", targetChild);
						continue;
					}
					Files.createDirectories(targetChild.getParent());
					Files.move(sourceChild, targetChild);
				}
			}
		}
	}

	/**
	 * Deletes the directory only when it has no entries; a non-directory or a non-empty directory
	 * is left in place without error.
	 */
	private static void deleteEmptyDirectories(Path directory) throws IOException {
		if (!Files.isDirectory(directory)) {
			return;
		}

		try (Stream<Path> files = Files.list(directory)) {
			if (files.findAny().isPresent()) {
				return;
			}
		}

		Files.deleteIfExists(directory);
	}

	/**
	 * Returns '' when level.dat sits at the zip root. Otherwise collects each first path segment
	 * with its slash, such as 'MyWorld/' from 'MyWorld/region/r.0.0.mca', in a TreeSet so folders
	 * are tried alphabetically, and returns the first one holding a level.dat file directly. Only
	 * one level of nesting is searched, and an empty result makes copyZipArchive fail.
	 */
	private static Optional<String> detectZipRootPrefix(ZipFile zipFile) {
		ZipEntry rootLevel = zipFile.getEntry(LEVEL_DAT);
		if (rootLevel != null && !rootLevel.isDirectory()) {
			return Optional.of("");
		}

		Set<String> topLevelFolders = new TreeSet<>();
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String name = normalizeZipEntryName(entry.getName());
			int slash = name.indexOf('/');
			// Top-level files have no slash and add no folder.
			if (slash > 0) {
				topLevelFolders.add(name.substring(0, slash + 1));
			}
		}

		for (String folder : topLevelFolders) {
			ZipEntry levelDat = zipFile.getEntry(folder + LEVEL_DAT);
			if (levelDat != null && !levelDat.isDirectory()) {
				return Optional.of(folder);
			}
		}

		return Optional.empty();
	}

	/**
	 * Rewrites level.dat in place: upgrades the Data compound, sets LevelName, completes the
	 * dragon-fight data, splits sections out into saved-data files, stamps versions and the
	 * last-played time, and deletes level.dat_old. A missing file or missing Data compound changes
	 * nothing, and an IOException is logged rather than thrown, possibly after some saved-data
	 * files were already written.
	 */
	private static void updateCopiedLevelData(Path destination, String levelName) {
		Path levelDatPath = destination.resolve(LEVEL_DAT);
		if (!Files.isRegularFile(levelDatPath)) {
			return;
		}

		try {
			CompoundTag levelDat = NbtIo.readCompressed(levelDatPath, NbtAccounter.create(50L * 1024L * 1024L));
			Optional<CompoundTag> optionalData = levelDat.getCompound("Data");
			if (optionalData.isEmpty()) {
				return;
			}

			CompoundTag data = updateLevelDataWithDataFixer(optionalData.get());
			data.putString("LevelName", levelName);
			// Must run before writeSplitSavedData, which moves the dragon_fight compound created
			// or completed here into the End's ender_dragon_fight.dat.
			addMissingDragonFightData(data, destination);
			writeSplitSavedData(destination, data);
			NbtUtils.addDataVersion(data, Math.max(currentDataVersion(), FILE_FIXER_VERSION));
			PrimaryLevelData.writeLastPlayed(data);
			PrimaryLevelData.writeVersionTag(data);
			data.putInt("version", 19_133);
			levelDat.put("Data", data);
			NbtIo.writeCompressed(levelDat, levelDatPath);
			Files.deleteIfExists(destination.resolve("level.dat_old"));
		} catch (IOException exception) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Copied built-in tutorial world but could not update level.dat metadata in {}", levelDatPath, exception);
		}
	}

	/**
	 * Always returns a copy, so callers may edit it freely. A missing DataVersion (-1) or one at
	 * or above the game's skips the fixer; an older one, say 1000 with the game at 4000, is run
	 * through DataFixTypes.LEVEL to the current version. If the fixer throws, the unfixed copy is
	 * used and a warning logged.
	 */
	private static CompoundTag updateLevelDataWithDataFixer(CompoundTag data) {
		int dataVersion = NbtUtils.getDataVersion(data, -1);
		if (dataVersion < 0 || dataVersion >= currentDataVersion()) {
			return data.copy();
		}

		try {
			CompoundTag updated = DataFixTypes.LEVEL.updateToCurrentVersion(DataFixers.getDataFixer(), data.copy(), dataVersion);
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.info(
				"Updated copied tutorial world level.dat from DataVersion {} to {} before opening",
				dataVersion,
				currentDataVersion()
			);
			return updated;
		} catch (RuntimeException exception) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not datafix copied tutorial world level.dat; using normalized original data", exception);
			return data.copy();
		}
	}

	/**
	 * Moves sections of Data into their own saved-data files and removes each moved key: the
	 * dragon fight into the End's folder, game rules, world-gen settings, wandering trader, boss
	 * events, weather, scheduled events and world clocks into data/minecraft, and the world border
	 * into one file per dimension. The key is removed even when the target file already existed
	 * and was kept.
	 */
	private static void writeSplitSavedData(Path destination, CompoundTag data) throws IOException {
		writeSavedDataFromAnyLevelKey(
			data,
			destination.resolve(Path.of("dimensions", "minecraft", "the_end", "data", "minecraft", "ender_dragon_fight.dat")),
			"dragon_fight",
			"DragonFight"
		);
		writeSavedDataFromLevel(data, "game_rules", destination.resolve(Path.of("data", "minecraft", "game_rules.dat")));
		writeSavedDataFromAnyLevelKey(
			data,
			destination.resolve(Path.of("data", "minecraft", "world_gen_settings.dat")),
			"world_gen_settings",
			"WorldGenSettings"
		);
		// The check looks at the file, so a world_gen_settings.dat already present also suppresses
		// the warning.
		if (!Files.isRegularFile(destination.resolve(Path.of("data", "minecraft", "world_gen_settings.dat")))) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn(
				"Copied tutorial world has no WorldGenSettings tag; Minecraft may fall back to default world generation for {}",
				destination
			);
		}
		writeSavedDataFromLevel(data, "wandering_trader_migration_data", destination.resolve(Path.of("data", "minecraft", "wandering_trader.dat")));
		writeSavedDataFromLevel(data, "CustomBossEvents", destination.resolve(Path.of("data", "minecraft", "custom_boss_events.dat")));
		writeSavedDataFromLevel(data, "weather_data", destination.resolve(Path.of("data", "minecraft", "weather.dat")));
		writeSavedDataFromLevel(data, "scheduled_events", destination.resolve(Path.of("data", "minecraft", "scheduled_events.dat")));
		writeSavedDataFromLevel(data, "world_clocks", destination.resolve(Path.of("data", "minecraft", "world_clocks.dat")));

		Optional<CompoundTag> worldBorder = data.getCompound("world_border");
		if (worldBorder.isPresent()) {
			writeWorldBorderData(destination, worldBorder.get());
			data.remove("world_border");
		}
	}

	private static void writeSavedDataFromLevel(CompoundTag data, String legacyKey, Path savedDataPath) throws IOException {
		Optional<CompoundTag> value = data.getCompound(legacyKey);
		if (value.isEmpty()) {
			return;
		}

		writeSavedDataIfMissing(savedDataPath, value.get());
		data.remove(legacyKey);
	}

	/**
	 * Uses the first key whose value is a compound, then removes every listed key so no second
	 * spelling remains in Data; if none holds a compound, Data is left untouched.
	 */
	private static void writeSavedDataFromAnyLevelKey(
		CompoundTag data,
		Path savedDataPath,
		String... legacyKeys
	) throws IOException {
		for (String legacyKey : legacyKeys) {
			Optional<CompoundTag> value = data.getCompound(legacyKey);
			if (value.isPresent()) {
				writeSavedDataIfMissing(savedDataPath, value.get());
				for (String key : legacyKeys) {
					data.remove(key);
				}
				return;
			}
		}
	}

	/**
	 * Writes one border per dimension from the single level.dat border; the Nether copy has its
	 * center divided by 8, so a center of 800, -160 becomes 100, -20, matching the Nether's 8:1
	 * coordinate scale.
	 */
	private static void writeWorldBorderData(Path destination, CompoundTag worldBorder) throws IOException {
		writeSavedDataIfMissing(
			destination.resolve(Path.of("dimensions", "minecraft", "overworld", "data", "minecraft", "world_border.dat")),
			scaledWorldBorder(worldBorder, 1.0D)
		);
		writeSavedDataIfMissing(
			destination.resolve(Path.of("dimensions", "minecraft", "the_nether", "data", "minecraft", "world_border.dat")),
			scaledWorldBorder(worldBorder, 8.0D)
		);
		writeSavedDataIfMissing(
			destination.resolve(Path.of("dimensions", "minecraft", "the_end", "data", "minecraft", "world_border.dat")),
			scaledWorldBorder(worldBorder, 1.0D)
		);
	}

	/**
	 * Copies every field and replaces center_x and center_z with the divided values; a missing
	 * center counts as 0.
	 */
	private static CompoundTag scaledWorldBorder(CompoundTag source, double divisor) {
		CompoundTag copy = source.copy();
		copy.putDouble("center_x", source.getDoubleOr("center_x", 0.0D) / divisor);
		copy.putDouble("center_z", source.getDoubleOr("center_z", 0.0D) / divisor);
		return copy;
	}

	/**
	 * Writes gzip-compressed NBT with the payload under 'data' and a DataVersion on the wrapper;
	 * an existing regular file is never overwritten.
	 */
	private static void writeSavedDataIfMissing(Path savedDataPath, CompoundTag data) throws IOException {
		if (Files.isRegularFile(savedDataPath)) {
			return;
		}

		CompoundTag wrapper = new CompoundTag();
		wrapper.put("data", data.copy());
		NbtUtils.addDataVersion(wrapper, Math.max(currentDataVersion(), FILE_FIXER_VERSION));
		Files.createDirectories(savedDataPath.getParent());
		NbtIo.writeCompressed(wrapper, savedDataPath);
	}

	private static int currentDataVersion() {
		return SharedConstants.getCurrentVersion().dataVersion().version();
	}

	/**
	 * Takes dragon_fight, else DragonFight, else a new compound, and sets any absent
	 * NeedsStateScanning, DragonKilled, PreviouslyKilled and IsRespawning to true, false, false
	 * and false. When something was added, or only the DragonFight spelling existed, the result is
	 * stored as dragon_fight and DragonFight removed; an already complete dragon_fight leaves
	 * DragonFight as it is.
	 */
	private static void addMissingDragonFightData(CompoundTag data, Path destination) {
		Optional<CompoundTag> lowerCaseLegacy = data.getCompound("dragon_fight");
		Optional<CompoundTag> upperCaseLegacy = data.getCompound("DragonFight");
		Optional<CompoundTag> existingDragonFight = lowerCaseLegacy.isPresent() ? lowerCaseLegacy : upperCaseLegacy;
		CompoundTag dragonFight = existingDragonFight.orElseGet(CompoundTag::new);
		boolean changed = existingDragonFight.isEmpty();

		if (!dragonFight.contains("NeedsStateScanning")) {
			dragonFight.putBoolean("NeedsStateScanning", true);
			changed = true;
		}

		if (!dragonFight.contains("DragonKilled")) {
			dragonFight.putBoolean("DragonKilled", false);
			changed = true;
		}

		if (!dragonFight.contains("PreviouslyKilled")) {
			dragonFight.putBoolean("PreviouslyKilled", false);
			changed = true;
		}

		if (!dragonFight.contains("IsRespawning")) {
			dragonFight.putBoolean("IsRespawning", false);
			changed = true;
		}

		if (changed) {
			data.put("dragon_fight", dragonFight);
			data.remove("DragonFight");
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.info("Added missing DragonFight metadata to copied tutorial world at {}", destination);
		} else if (lowerCaseLegacy.isEmpty()) {
			data.put("dragon_fight", dragonFight);
			data.remove("DragonFight");
		}
	}

	/**
	 * Deletes the failed save folder deepest paths first; a path that can't be deleted is logged
	 * and the rest are still tried, and nothing here throws.
	 */
	private static void deletePartialCopy(Path destination) {
		try {
			if (!Files.exists(destination)) {
				return;
			}

			Files.walk(destination)
				.sorted((left, right) -> right.compareTo(left))
				.forEach(path -> {
					try {
						Files.deleteIfExists(path);
					} catch (IOException exception) {
						TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not clean up failed tutorial world copy path {}", path, exception);
					}
				});
		} catch (IOException exception) {
			TutorialWorldsLegacyConsoleEditionClient.LOGGER.warn("Could not clean up failed tutorial world copy at {}", destination, exception);
		}
	}

	/**
	 * Replaces backslashes with '/' and strips every leading slash, so '\World\level.dat' becomes
	 * 'World/level.dat'.
	 */
	private static String normalizeZipEntryName(String name) {
		String normalized = name.replace('\\', '/');
		while (normalized.startsWith("/")) {
			normalized = normalized.substring(1);
		}
		return normalized;
	}

	/**
	 * NFKD decomposition followed by removing combining marks turns 'é' into 'e'; characters
	 * Windows forbids in file names and control characters become '_', the ends are trimmed, and
	 * whitespace runs collapse to one space. A blank result falls back to 'Tutorial World'.
	 */
	private static String sanitizeSaveFolderName(String input) {
		String normalized = Normalizer.normalize(input, Normalizer.Form.NFKD)
			.replaceAll("\\p{M}", "");
		String sanitized = normalized
			.replaceAll("[<>:\"/\\\\|?*\\x00-\\x1F]", "_")
			.trim()
			.replaceAll("\\s+", " ");
		return sanitized.isBlank() ? "Tutorial World" : sanitized;
	}

	/**
	 * location is a classpath resource path when bundled, otherwise a file-system path string.
	 */
	private record ArchiveSource(String location, boolean bundled) {
	}

	private record RegionCoordinates(int x, int z) {
	}

	/**
	 * Running totals for one region directory, summed file by file through plus.
	 */
	private record RegionUpdateStats(int updatedSections, int normalizedItemStacks) {
		private RegionUpdateStats plus(RegionUpdateStats other) {
			return new RegionUpdateStats(
				this.updatedSections + other.updatedSections,
				this.normalizedItemStacks + other.normalizedItemStacks
			);
		}
	}
}
