// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/** The server around one world folder; as a command source it is the console, keeping what it is told. */
public class MinecraftServer implements CommandSource {
    public final List<Component> messages = new ArrayList<>();
    private final Path worldFolder;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId());
    }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, null, 4);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }
}
