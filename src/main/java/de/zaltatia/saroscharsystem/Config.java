/*
 * Builds the mod's config spec from two values, a character limit and an operator toggle, and
 * provides the permission check that each command tree passes to requires().
 */
package de.zaltatia.saroscharsystem;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue MAX_CHARS = BUILDER
            .comment("Maximum number of characters a player can create")
            .defineInRange("maxChars", 2, 1, Integer.MAX_VALUE);

    public static final ForgeConfigSpec.BooleanValue REQUIRE_OP_FOR_COMMANDS = BUILDER
            .comment("Should commands require operator permissions?")
            .define("requireOpForCommands", false);

    public static final ForgeConfigSpec SPEC;

    static
    {
        // SPEC has to be built after both values are defined, because static initializers run in
        // source order; the mod constructor then registers it.
        SPEC = BUILDER.build();
    }

    /** The requirement of every command: with requireOpForCommands, operators (level 2) only. */
    public static boolean allows(CommandSourceStack source)
    {
        return !REQUIRE_OP_FOR_COMMANDS.get() || source.hasPermission(2);
    }
}
