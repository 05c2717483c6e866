/*
 * Shares one server and world across all tests, through a static @TempDir and @BeforeAll. Each
 * test joins its own player name, so every test works in a folder of its own. The tests cover the
 * chars folder made at start, /createchar output, /editchar showing and rewriting a field,
 * /charinfo listing and detail, tab completion, and the failure messages, which leave no
 * current-char.json behind.
 */
package de.zaltatia.saroscharsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start and /createchar, /editchar and /charinfo, each player with a folder of their own. */
class SarosCharSystemTest {
    /**
     * Static, so every test in the class uses this one world folder.
     */
    @TempDir
    static Path world;
    static ModServer host;

    @BeforeAll
    static void start() throws Exception {
        // The server is started once for the whole class.
        host = new ModServer(world, null);
    }

    /**
     * Creates Anna and then Ben, so the two characters get ids 1 and 2 in that order.
     */
    private ServerPlayer withTwoCharacters(String name) {
        ServerPlayer player = host.join(name);
        assertEquals(1, host.run(player, "/createchar Anna Lind 1990-01-01 female"));
        assertEquals(1, host.run(player, "/createchar Ben Lind 1988-05-05 male"));
        return player;
    }

    @Test
    void serverStartMakesCharsFolder() {
        // The folder exists right after start, before any player has joined.
        assertTrue(Files.isDirectory(world.resolve("data/chars")));
    }

    @Test
    void createCharWritesFileAndAnswersId() throws Exception {
        ServerPlayer player = host.join("Creator");
        assertEquals(1, host.run(player, "/createchar Anna Lind 1990-01-01 female"));
        assertEquals("Character created with ID: 1", host.said(player));
        // A new file holds only the four given fields. No id or state keys appear until a /char
        // switch saves into it.
        assertEquals("{\"first_name\":\"Anna\",\"last_name\":\"Lind\",\"birth_date\":\"1990-01-01\",\"gender\":\"female\"}",
                Files.readString(host.charFile(player, "1.json")));
    }

    @Test
    void editCharShowsThenRewritesOneField() throws Exception {
        ServerPlayer player = withTwoCharacters("Editor");
        assertEquals(1, host.run(player, "/editchar 2"));
        assertTrue(host.said(player).startsWith("Character ID: 2\nFirst Name: Ben\nLast Name: Lind\nBirth Date: 1988-05-05\nGender: male\n"));
        assertTrue(host.said(player).contains("/editchar 2 <property> <value>"));

        // The value "Lind Berg" is taken whole as one argument, and only 2.json is rewritten.
        assertEquals(1, host.run(player, "/editchar 2 lastname Lind Berg"));
        assertEquals("Updated last name to: Lind Berg", host.said(player));
        JsonObject data = host.read(player, "2.json");
        assertEquals("Lind Berg", data.get("last_name").getAsString());
        assertEquals("Ben", data.get("first_name").getAsString());
        assertEquals("Anna", host.read(player, "1.json").get("first_name").getAsString());
    }

    @Test
    void charInfoListsAndShowsCharacters() throws Exception {
        ServerPlayer player = withTwoCharacters("Lister");
        assertEquals(1, host.run(player, "/char 2"));
        // The console names the player in lower case as "lister", and the lookup still finds
        // Lister.
        assertEquals(1, host.run(null, "charinfo lister list"));
        assertTrue(host.said(null).contains("ID: 1\n  Name: Anna Lind\n  Birth Date: 1990-01-01\n  Gender: female\n\nID: 2 (Current)\n  Name: Ben Lind"));

        // An extra key is added by hand. It appears under Additional Information with its
        // underscore turned into a space and its first letter capitalised: favorite_color becomes
        // "Favorite color".
        JsonObject data = host.read(player, "1.json");
        data.addProperty("favorite_color", "blue");
        Files.writeString(host.charFile(player, "1.json"), data.toString());
        assertEquals(1, host.run(null, "charinfo Lister 1"));
        String said = host.said(null);
        assertTrue(said.contains("Character ID: 1\n--- Personal Information ---\nFirst Name: Anna\nLast Name: Lind\nFull Name: Anna Lind\n"));
        assertTrue(said.endsWith("--- Additional Information ---\nFavorite color: blue"));
    }

    @Test
    void tabCompletesIdsAndNames() {
        ServerPlayer player = withTwoCharacters("Tabber");
        ServerPlayer other = host.join("Tabless");
        // The ids offered come from the typing player's own folder, so a player without characters
        // gets an empty list.
        assertEquals(List.of("1", "2"), host.tab(player, "editchar "));
        assertEquals(List.of("Tabber", "Tabless"), host.tab(other, "charinfo Tab"));
        // "list" comes before the ids of the named player's characters.
        assertEquals(List.of("list", "1", "2"), host.tab(other, "charinfo Tabber "));
        assertEquals(List.of(), host.tab(other, "editchar "));
    }

    @Test
    void commandsFailOnUnknownPlayerIdOrSource() {
        ServerPlayer player = withTwoCharacters("Failer");
        ServerPlayer fresh = host.join("Fresh");
        // Each row holds the source's name (null for the console), the typed line and the exact
        // reply expected.
        String[][] failures = {
                {"Failer", "/editchar 3", "Character with ID 3 does not exist!"},
                {"Failer", "/editchar 3 gender x", "Character with ID 3 does not exist!"},
                {"Fresh", "/editchar 1", "No characters found! Please create one using /createchar."},
                {"Failer", "/editchar one", "Invalid integer 'one'"},
                {"Failer", "/editchar 1 height 2", "Unknown or incomplete command"},
                {null, "charinfo Nobody", "Player not found: Nobody"},
                {null, "charinfo Nobody list", "Player not found: Nobody"},
                {null, "charinfo Failer 3", "Character with ID 3 does not exist for Failer."},
                {null, "charinfo Failer", "Failer has no active character."},
                {null, "charinfo Fresh list", "Fresh has no characters."},
                {null, "createchar A B C D", "A player is required to run this command here"},
                {null, "editchar 1", "Error: A player is required to run this command here"},
                {null, "char 1", "Error: A player is required to run this command here"},
        };
        for (String[] failure : failures) {
            ServerPlayer source = failure[0] == null ? null : failure[0].equals("Fresh") ? fresh : player;
            assertEquals(0, host.run(source, failure[1]), failure[1]);
            assertEquals(failure[2], host.said(source), failure[1]);
        }
        // The /char attempt among the failures came from the console and was rejected, so no
        // pointer file was ever written.
        assertFalse(Files.exists(host.charFile(player, "current-char.json")));
    }
}
