package de.zaltatia.saroscharsystem;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ConsoleServer;

/** The mod as the host joins it: loaded with the given config file (none: defaults), on a server with this world folder. */
class ModServer {
    final MinecraftServer server;

    /**
     * The config path is relative to the working directory and shared by all tests. It is deleted
     * first so one test's settings cannot reach the next.
     */
    ModServer(Path world, String config) throws Exception {
        Path file = Path.of("config/saroscharsystem-common.toml");
        Files.deleteIfExists(file);
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        // The mod is loaded before the server starts, so its commands are registered with it.
        ConsoleServer.loadMod(SarosCharSystem.class.getName());
        server = ConsoleServer.startServer(world);
    }

    ServerPlayer join(String name) {
        return ConsoleServer.join(server, name);
    }

    /** Runs a typed line as the player, or as the console for null, after forgetting earlier messages. */
    int run(ServerPlayer player, String command) {
        // Cleared first, so said() returns only this command's output.
        messages(player).clear();
        // A null player runs as the server's own source, which the tests use as the console.
        return server.getCommands().performPrefixedCommand(player == null ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
    }

    /** What the player (or the console, for null) was told, one line a message. */
    String said(ServerPlayer player) {
        return messages(player).stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    List<String> tab(ServerPlayer player, String partial) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // Suggestions cover only the last word of the partly typed line.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(partial, player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    Path charFile(ServerPlayer player, String name) {
        // The same folder CharCommand uses: data/chars/<uuid> in the world.
        return server.getWorldPath(new LevelResource("data/chars/" + player.getUUID())).resolve(name);
    }

    JsonObject read(ServerPlayer player, String name) throws Exception {
        return JsonParser.parseString(Files.readString(charFile(player, name))).getAsJsonObject();
    }

    private List<Component> messages(ServerPlayer player) {
        return player == null ? server.messages : player.messages;
    }
}
