// Stand-in for Forge, which no registry here serves: only what the mod calls.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The mod being loaded; its config is read from config/<modid>-<type>.toml under the working folder. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;

    /**
     * Forge passes a ModContainer here, not a mod id.
     */
    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveContainer(String modId) {
        activeModId = modId;
    }

    /** Loads the file now, writing it with the defaults and their comments where it is absent. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path file = Path.of("config", activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            config.load();
            spec.setConfig(config);
            config.save();
        }
    }
}
