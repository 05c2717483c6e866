// Stand-in for the Minecraft server and Forge's mod loader, which no registry serves: it loads the
// mod named on its command line, starts a server on a world folder and reads typed lines.
package net.minecraftforge.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/**
 * Usage: ConsoleServer <mod class> [world folder]. Lines: "join NAME", "op NAME", "NAME: /command",
 * "tab NAME: /partly typed command", "stop"; any other line runs as the console.
 */
public class ConsoleServer {
    public static void main(String[] args) throws Exception {
        loadMod(args[0]);
        MinecraftServer server = startServer(Path.of(args.length > 1 ? args[1] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Unlike the real server, "stop" ends the loop without running /stop.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            run(server, line);
            print("Server", server.messages);
            server.getPlayerList().getPlayers().forEach(player -> print(player.getGameProfile().name(), player.messages));
        }
    }

    /** Constructs the @Mod class as the loader does: the mod is then listed and its config registers. */
    public static void loadMod(String className) throws ReflectiveOperationException {
        Class<?> modClass = Class.forName(className);
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.add(modId);
        ModLoadingContext.get().setActiveContainer(modId);
        // Forge can also pass its loading context to the constructor; only a no-argument one works
        // here.
        modClass.getConstructor().newInstance();
    }

    /** Makes the server (its commands register) and posts ServerStartingEvent. */
    public static MinecraftServer startServer(Path worldFolder) {
        MinecraftServer server = new MinecraftServer(worldFolder);
        ServerStartingEvent.BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Puts a player online with the UUID an offline-mode server gives that name. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, new GameProfile(id, name));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static void run(MinecraftServer server, String line) {
        int colon = line.indexOf(": ");
        if (line.startsWith("join ")) {
            String name = line.substring(5).strip();
            join(server, name);
            System.out.println(name + " joined the game");
        } else if (line.startsWith("op ")) {
            String name = line.substring(3).strip();
            ServerPlayer player = server.getPlayerList().getPlayerByName(name);
            if (player != null) server.getPlayerList().op(player.getGameProfile());
            System.out.println(player != null ? "Made " + name + " a server operator" : "No such player");
        } else if (colon > 0) {
            boolean tab = line.startsWith("tab ");
            String name = line.substring(tab ? 4 : 0, colon);
            ServerPlayer player = server.getPlayerList().getPlayerByName(name);
            String command = line.substring(colon + 2);
            if (player == null) {
                System.out.println("No such player: " + name);
            } else if (tab) {
                CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
                List<Suggestion> list = dispatcher.getCompletionSuggestions(dispatcher.parse(
                        command.startsWith("/") ? command.substring(1) : command, player.createCommandSourceStack())).join().getList();
                System.out.println("[tab] " + String.join(" ", list.stream().map(Suggestion::getText).toList()));
            } else {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
            }
        } else if (!line.isBlank()) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        }
    }

    /** Every message, one line each, with who received it; failures are marked. */
    private static void print(String receiver, List<Component> messages) {
        for (Component message : messages) {
            // Vanilla sendFailure styles messages red, and red is the only failure sign read here.
            boolean failure = message instanceof MutableComponent m && m.getStyle().contains(ChatFormatting.RED);
            System.out.println("[to " + receiver + "] " + (failure ? "FAILED: " : "") + message.getString());
        }
        messages.clear();
    }
}
