// Part of the stand-in Fabric launcher: the class loader of game and mod classes. Libraries and the
// launcher's own classes come from its parent; every other class it defines itself from the
// parent's and the mod jars' resources, passed through the Mixin transformer.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
	private static final List<String> PARENT_FIRST = List.of(
		"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "net.kyori.", "net.fabricmc."
	);
	IMixinTransformer transformer;

	GameClassLoader(URL[] modJars, ClassLoader parent) {
		super(modJars, parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
			return super.loadClass(name, resolve);
		}
		synchronized (this.getClassLoadingLock(name)) {
			Class<?> loaded = this.findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes;
				try {
					bytes = this.classBytes(name);
				} catch (IOException exception) {
					throw new ClassNotFoundException(name, exception);
				}
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				if (this.transformer != null) {
					bytes = this.transformer.transformClassBytes(name, name, bytes);
				}
				loaded = this.defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				this.resolveClass(loaded);
			}
			return loaded;
		}
	}

	byte[] classBytes(String name) throws IOException {
		try (InputStream input = this.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return input == null ? null : input.readAllBytes();
		}
	}
}
