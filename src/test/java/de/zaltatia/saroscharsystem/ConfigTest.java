/*
 * Each test starts a ModServer with a given config text, where null means no file. The tests check
 * that the defaults are written out, that maxChars caps /createchar, that requireOpForCommands
 * hides all four commands from non-operators, and that invalid values fall back to the defaults.
 */
package de.zaltatia.saroscharsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/saroscharsystem-common.toml: maxChars and requireOpForCommands. */
class ConfigTest {
    @TempDir
    Path world;

    @Test
    void defaultsAreWrittenAndMaxCharsLimitsCreateChar() throws Exception {
        ModServer host = new ModServer(world, null);
        // Starting without a file writes the defaults, with maxChars set to 2.
        assertTrue(Files.readString(Path.of("config/saroscharsystem-common.toml")).contains("# Maximum number of characters a player can create\nmaxChars = 2"));
        ServerPlayer player = host.join("Limited");
        host.run(player, "/createchar Anna Lind 1990-01-01 female");
        host.run(player, "/char 1");
        // current-char.json is no character: the next one still gets ID 2.
        assertEquals(1, host.run(player, "/createchar Ben Lind 1988-05-05 male"));
        assertEquals("Character created with ID: 2", host.said(player));
        assertEquals(0, host.run(player, "/createchar Cleo Lind 2000-03-03 female"));
        assertEquals("You already have the maximum of 2 characters.", host.said(player));
        assertFalse(Files.exists(host.charFile(player, "3.json")));
    }

    @Test
    void requireOpForCommandsLeavesCommandsToOperators() throws Exception {
        // maxChars = 1 lets the operator create only one character.
        ModServer host = new ModServer(world, "requireOpForCommands = true\nmaxChars = 1\n");
        ServerPlayer player = host.join("Plain");
        ServerPlayer op = host.join("Op");
        host.server.getPlayerList().op(op.getGameProfile());
        // For a non-operator every command is rejected as unknown, exactly as if it were not
        // registered.
        for (String command : new String[] {"/createchar Anna Lind 1990-01-01 female", "/editchar 1", "/char 1", "/charinfo Op"}) {
            assertEquals(0, host.run(player, command));
            assertEquals("Unknown or incomplete command", host.said(player));
        }
        assertEquals(1, host.run(op, "/createchar Anna Lind 1990-01-01 female"));
        assertEquals(0, host.run(op, "/createchar Ben Lind 1988-05-05 male"));
        assertEquals("You already have the maximum of 1 characters.", host.said(op));
    }

    @Test
    void valueOutOfRangeFallsBackToDefault() throws Exception {
        // 0 lies below maxChars' allowed range and 3 is not a boolean, so both settings revert to
        // 2 and false.
        new ModServer(world, "maxChars = 0\nrequireOpForCommands = 3\n");
        assertEquals(2, Config.MAX_CHARS.get());
        assertEquals(false, Config.REQUIRE_OP_FOR_COMMANDS.get());
    }
}
