// Stand-in for Minecraft's language table: the en_us entries of every assets/<namespace>/lang/
// en_us.json on the class path, read once.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
	private static Language instance;
	private final Map<String, String> entries = new HashMap<>();

	private Language() {
	}

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
			try {
				instance.load();
			} catch (IOException | URISyntaxException exception) {
				throw new IllegalStateException("Could not read lang files", exception);
			}
		}
		return instance;
	}

	public String getOrDefault(String key) {
		return this.entries.getOrDefault(key, key);
	}

	private void load() throws IOException, URISyntaxException {
		// Only en_us files are read, whatever language is chosen. Minecraft's client loads en_us
		// and then lays the selected language over it.
		for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
			if (assets.getProtocol().equals("jar")) {
				JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
				for (var entry : Collections.list(jar.entries())) {
					if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
						this.read(jar.getInputStream(entry));
					}
				}
			} else {
				try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
					for (Path lang : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
						this.read(Files.newInputStream(lang));
					}
				}
			}
		}
	}

	private void read(InputStream input) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
			JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> this.entries.put(entry.getKey(), entry.getValue().getAsString()));
		}
	}
}
