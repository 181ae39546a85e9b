package host.boot;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's class loader: defines the game, host and mod classes itself,
 * passing their bytes through Mixin's transformer, so that one copy of each exists and mixins
 * apply to it. Only Java, Mixin, ASM, Gson, SLF4J and these boot classes come from the parent.
 */
final class GameClassLoader extends ClassLoader {
	private static final String[] PARENT_PACKAGES = {
		"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.gson.", "org.slf4j.", "host.boot."
	};

	IMixinTransformer transformer;

	GameClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_PACKAGES) {
			if (name.startsWith(prefix))
				return super.loadClass(name, resolve);
		}

		synchronized (this.getClassLoadingLock(name)) {
			Class<?> loaded = this.findLoadedClass(name);
			if (loaded == null) {
				loaded = this.findClass(name);
			}
			if (resolve) {
				this.resolveClass(loaded);
			}
			return loaded;
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] bytes = this.readClass(name);
		if (bytes == null)
			throw new ClassNotFoundException(name);
		bytes = this.transformer.transformClassBytes(name, name, bytes);
		return this.defineClass(name, bytes, 0, bytes.length);
	}

	/**
	 * The class file's bytes as the class path holds them, or null when it has none.
	 */
	byte[] readClass(String name) throws ClassNotFoundException {
		try (InputStream in = this.getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException exception) {
			throw new ClassNotFoundException(name, exception);
		}
	}
}
