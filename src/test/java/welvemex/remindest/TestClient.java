package welvemex.remindest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Starts Remindest in the stand-in client as the launcher does, without the mixins. The events
 * are static, so a test class starts it once.
 */
final class TestClient {
	private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

	private TestClient() {
	}

	static ReminderManager start(Path gameDir) {
		FabricLoader.getInstance().setGameDir(gameDir);
		new Remindest().onInitializeClient();
		ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
		return Remindest.getReminderManager();
	}

	static int run(String command) throws CommandSyntaxException {
		return DISPATCHER.execute(command, new FabricClientCommandSource());
	}

	static CommandDispatcher<FabricClientCommandSource> dispatcher() {
		return DISPATCHER;
	}
}
