/*
 * Mod entry point. The constructor registers the common config and hooks two listeners. One adds
 * the character commands to the server's command dispatcher. The other makes sure the world's
 * data/chars folder exists when the server starts; the commands later read and list per-player
 * subfolders under that directory.
 */
package de.zaltatia.saroscharsystem;

import com.mojang.logging.LogUtils;

import de.zaltatia.saroscharsystem.commands.CharCommand;
import de.zaltatia.saroscharsystem.commands.CharInfoCommand;
import de.zaltatia.saroscharsystem.commands.CreateCharCommand;
import de.zaltatia.saroscharsystem.commands.EditCharCommand;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(SarosCharSystem.MODID)
public class SarosCharSystem
{
    public static final String MODID = "saroscharsystem";
    private static final Logger LOGGER = LogUtils.getLogger();

    public SarosCharSystem() {
        // Registering the spec as a COMMON config is what loads values into MAX_CHARS and
        // REQUIRE_OP_FOR_COMMANDS; Config.allows reads the operator flag on each command check.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Register event listeners
        RegisterCommandsEvent.BUS.addListener(this::onRegisterCommands);
        ServerStartingEvent.BUS.addListener(this::onServerStarting);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        LOGGER.info("Registering commands...");
        // CharCommand registers through a static method, while the other three are instantiated
        // only to call register. Brigadier merges trees that share a root literal, so several
        // registrations can add to one command.
        CharCommand.register(event.getDispatcher());

        // Register command instances
        new CharInfoCommand().register(event.getDispatcher());
        new CreateCharCommand().register(event.getDispatcher());
        new EditCharCommand().register(event.getDispatcher());
    }

    private void onServerStarting(ServerStartingEvent event) {
        // Create the chars folder when the server starts
        Path charFolder = event.getServer().getWorldPath(new LevelResource("data/chars"));

        try {
            // createDirectories also creates missing parent folders. Any failure is only logged,
            // so the server keeps starting without the folder, and later reads see it as missing.
            if (!Files.exists(charFolder)) {
                Files.createDirectories(charFolder);
                LOGGER.info("Created chars folder at {}", charFolder.toAbsolutePath());
            } else {
                LOGGER.info("Chars folder already exists at {}", charFolder.toAbsolutePath());
            }
        } catch (Exception e) {
            LOGGER.error("Failed to create chars folder: {}", e.getMessage());
        }
    }
}
