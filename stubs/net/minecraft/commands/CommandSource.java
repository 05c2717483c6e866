// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
