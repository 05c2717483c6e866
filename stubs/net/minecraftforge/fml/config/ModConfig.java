// Stand-in for Forge, which no registry here serves: only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * Forge also has CLIENT and SERVER types.
     */
    public enum Type { COMMON }
}
