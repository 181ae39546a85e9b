package host.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's launch of the game: reads the mod's fabric.mod.json, applies its
 * mixin configs with the real Mixin library, and hands over to the stand-in game's console,
 * which is loaded through the transforming class loader.
 * Usage: host.boot.Launcher [game directory, default "run"]
 */
public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		final Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
		final JsonObject mod;
		try (Reader reader = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = JsonParser.parseReader(reader).getAsJsonObject();
		}

		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		HostMixinService.startDefaultPhase();

		Class.forName("host.Console", true, HostMixinService.GAME_LOADER)
				.getMethod("run", Path.class, JsonObject.class)
				.invoke(null, gameDir, mod);
	}
}
