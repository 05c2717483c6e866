/*
 * Implements the read-only /charinfo command, which shows character data stored as JSON files in
 * the world's data/chars/<player UUID> folder. The player is looked up among online players by a
 * case-insensitive name match, so offline players are reported as not found. With only a player
 * name, it shows the character named by current-char.json; with "list", it summarises every
 * numbered file; with a number, it shows that file. The first and last forms both end in
 * showCharacterInfoWithId. Each handler catches exceptions, reports them as a failure and returns
 * 0, and returns 1 on success.
 */
package de.zaltatia.saroscharsystem.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import de.zaltatia.saroscharsystem.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps no instance state; the two suggestion providers are static and the handlers work only from
 * the command context.
 */
public class CharInfoCommand {
    // Suggests the names of online players
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_ONLINE_PLAYERS = (context, builder) -> {
        var server = context.getSource().getServer();
        // SharedSuggestionProvider.suggest keeps only the names that match what the user has
        // already typed for this argument.
        return SharedSuggestionProvider.suggest(
                server.getPlayerList().getPlayers().stream()
                        .map(player -> player.getGameProfile().name()),
                builder);
    };

    // Suggests the character numbers of the given player
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_CHAR_NUMBERS = (context, builder) -> {
        try {
            // Inside completion for charId, the already parsed playerName argument is read back. A
            // lookup error is turned into empty suggestions by the catch below, so tab completion
            // keeps working.
            String playerName = StringArgumentType.getString(context, "playerName");
            var server = context.getSource().getServer();

            // Find the player
            ServerPlayer targetPlayer = null;
            for (ServerPlayer serverPlayer : server.getPlayerList().getPlayers()) {
                // The same linear, case-insensitive scan the handlers use: the first online match
                // wins, and a player who is offline gets no number suggestions.
                if (serverPlayer.getGameProfile().name().equalsIgnoreCase(playerName)) {
                    targetPlayer = serverPlayer;
                    break;
                }
            }

            if (targetPlayer != null) {
                return suggestCharNumbers(context.getSource(), targetPlayer.getUUID(), builder);
            } else {
                return Suggestions.empty();
            }
        } catch (Exception e) {
            return Suggestions.empty();
        }
    };

    /**
     * The three registrations share the charinfo literal and the playerName argument, so the
     * dispatcher merges them into one tree. "charinfo <name>" runs the current-character view,
     * "charinfo <name> list" runs the listing, and "charinfo <name> <charId>" shows one file. The
     * literal "list" and the integer argument sit side by side under the name. Any int is
     * accepted, including 0 and negatives.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Show current character info
        dispatcher.register(
                Commands.literal("charinfo")
                        .requires(Config::allows)
                        .then(Commands.argument("playerName", StringArgumentType.word())
                                .suggests(SUGGEST_ONLINE_PLAYERS)
                                .executes(ctx -> showCurrentCharacterInfo(ctx))
                        )
        );

        // Show all characters for a player
        dispatcher.register(
                Commands.literal("charinfo")
                        .requires(Config::allows)
                        .then(Commands.argument("playerName", StringArgumentType.word())
                                .then(Commands.literal("list")
                                        .executes(ctx -> listPlayerCharacters(ctx))
                                )
                        )
        );

        // Show specific character info
        dispatcher.register(
                Commands.literal("charinfo")
                        .requires(Config::allows)
                        .then(Commands.argument("playerName", StringArgumentType.word())
                                .then(Commands.argument("charId", IntegerArgumentType.integer())
                                        .suggests(SUGGEST_CHAR_NUMBERS)
                                        .executes(ctx -> showCharacterInfo(ctx))
                                )
                        )
        );
    }

    /**
     * Prints a short block for each numbered character file of an online player. The block whose
     * number equals the id in current-char.json is marked as current. The method returns 0 when
     * the player is offline, has no folder or has no valid numbered files.
     */
    private int listPlayerCharacters(CommandContext<CommandSourceStack> context) {
        try {
            String playerName = StringArgumentType.getString(context, "playerName");
            var server = context.getSource().getServer();

            // Find the player
            ServerPlayer targetPlayer = null;
            for (ServerPlayer serverPlayer : server.getPlayerList().getPlayers()) {
                if (serverPlayer.getGameProfile().name().equalsIgnoreCase(playerName)) {
                    targetPlayer = serverPlayer;
                    break;
                }
            }

            if (targetPlayer == null) {
                // Offline players end here even if their character folder exists, because the UUID
                // is only taken from an online player.
                context.getSource().sendFailure(Component.literal("Player not found: " + playerName));
                return 0;
            }

            UUID playerUUID = targetPlayer.getUUID();
            // The folder is keyed by UUID, so the typed name serves only to find the online
            // player.
            Path charFolder = server.getWorldPath(new LevelResource("data/chars/" + playerUUID));

            // Check if character folder exists
            if (!Files.exists(charFolder)) {
                context.getSource().sendFailure(Component.literal(playerName + " has no characters."));
                return 0;
            }

            // Get current character ID if any
            int currentCharId = -1;
            // currentCharId stays -1 when current-char.json is absent. Only ids above 0 are listed
            // below, so -1 then never marks a character as current.
            Path currentCharFile = charFolder.resolve("current-char.json");
            if (Files.exists(currentCharFile)) {
                String currentCharData = Files.readString(currentCharFile);
                JsonObject json = JsonParser.parseString(currentCharData).getAsJsonObject();
                // If the id field is missing, get returns null and getAsInt throws. That failure,
                // or invalid JSON, ends the whole listing in the outer catch before anything is
                // printed.
                currentCharId = json.get("id").getAsInt();
            }

            // Get all character files
            List<Integer> charIds = new ArrayList<>();
            try (Stream<Path> files = Files.list(charFolder)) {
                // Ids are parsed from file names: "3.json" gives 3. Names containing "current",
                // names that are not numbers, and numbers of 0 or below are all dropped.
                // Files.list gives no defined order, so characters appear in directory order, not
                // sorted.
                charIds = files
                        .filter(path -> path.toString().endsWith(".json"))
                        .filter(path -> !path.getFileName().toString().contains("current")) // Exclude the current-char.json file
                        .map(path -> {
                            String fileName = path.getFileName().toString();
                            // Extract just the number part by removing the .json extension
                            fileName = fileName.replace(".json", "");
                            try {
                                return Integer.parseInt(fileName);
                            } catch (NumberFormatException e) {
                                // Return -1 for files whose name is not a number
                                return -1;
                            }
                        })
                        .filter(id -> id > 0) // Filter out invalid IDs
                        .collect(Collectors.toList());
            }

            // This branch is reached when the folder exists but holds only current-char.json or
            // files that are not valid ids.
            if (charIds.isEmpty()) {
                context.getSource().sendFailure(Component.literal(playerName + " has no characters."));
                return 0;
            }

            // Display header
            context.getSource().sendSuccess(() ->
                    Component.literal("=== Characters of " + playerName + " ===")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

            // Display each character
            for (int charId : charIds) {
                Path charFile = charFolder.resolve(charId + ".json");
                // Re-checks existence because the file could vanish between listing and reading; a
                // missing file is skipped without a message.
                if (Files.exists(charFile)) {
                    String charDataString = Files.readString(charFile);
                    JsonObject charData = JsonParser.parseString(charDataString).getAsJsonObject();

                    // For example, with files 1.json and 2.json and current-char.json holding
                    // {"id":2}, only the block for ID 2 gets " (Current)".
                    boolean isCurrentChar = (charId == currentCharId);

                    // Show character ID and status
                    context.getSource().sendSuccess(() -> {
                        Component idLabel = Component.literal("ID: ").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
                        Component idValue = Component.literal(String.valueOf(charId)).withStyle(ChatFormatting.YELLOW);

                        if (isCurrentChar) {
                            return idLabel.copy().append(idValue)
                                    .append(Component.literal(" (Current)")
                                            .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                        } else {
                            return idLabel.copy().append(idValue);
                        }
                    }, false);

                    // Show important character details if they exist
                    if (charData.has("first_name") && charData.has("last_name")) {
                        // A name field that holds a JSON object makes getAsString throw. That
                        // aborts the listing partway, after the lines for earlier characters have
                        // already been sent.
                        String firstName = charData.get("first_name").getAsString();
                        String lastName = charData.get("last_name").getAsString();

                        context.getSource().sendSuccess(() -> {
                            Component label = Component.literal("  Name: ").withStyle(ChatFormatting.GRAY);
                            Component value = Component.literal(firstName + " " + lastName).withStyle(ChatFormatting.WHITE);
                            return label.copy().append(value);
                        }, false);
                    } else {
                        // Display the name parts individually if only one of them exists
                        if (charData.has("first_name")) {
                            String firstName = charData.get("first_name").getAsString();
                            context.getSource().sendSuccess(() -> {
                                Component label = Component.literal("  First Name: ").withStyle(ChatFormatting.GRAY);
                                Component value = Component.literal(firstName).withStyle(ChatFormatting.WHITE);
                                return label.copy().append(value);
                            }, false);
                        }

                        if (charData.has("last_name")) {
                            String lastName = charData.get("last_name").getAsString();
                            context.getSource().sendSuccess(() -> {
                                Component label = Component.literal("  Last Name: ").withStyle(ChatFormatting.GRAY);
                                Component value = Component.literal(lastName).withStyle(ChatFormatting.WHITE);
                                return label.copy().append(value);
                            }, false);
                        }
                    }

                    // Only these four fields are summarised here; any other keys appear only in
                    // the single-character view.
                    if (charData.has("birth_date")) {
                        String birthDate = charData.get("birth_date").getAsString();
                        context.getSource().sendSuccess(() -> {
                            Component label = Component.literal("  Birth Date: ").withStyle(ChatFormatting.GRAY);
                            Component value = Component.literal(birthDate).withStyle(ChatFormatting.WHITE);
                            return label.copy().append(value);
                        }, false);
                    }

                    if (charData.has("gender")) {
                        String gender = charData.get("gender").getAsString();
                        context.getSource().sendSuccess(() -> {
                            Component label = Component.literal("  Gender: ").withStyle(ChatFormatting.GRAY);
                            Component value = Component.literal(gender).withStyle(ChatFormatting.WHITE);
                            return label.copy().append(value);
                        }, false);
                    }

                    // Add an empty line between characters
                    context.getSource().sendSuccess(() -> Component.literal(""), false);
                }
            }

            // Add a hint about how to see detailed info
            context.getSource().sendSuccess(() ->
                    Component.literal("Use /charinfo " + playerName + " <charId> for details")
                            .withStyle(ChatFormatting.AQUA), false);

            // Returns 1 even if every file vanished during the loop, in which case only the header
            // and the hint are shown.
            return 1;
        } catch (Exception e) {
            // getMessage() can be null, in which case the player sees "Error: null"; the full
            // stack trace goes to standard error.
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the active id from current-char.json and checks that the matching file exists before
     * handing off. It gives separate messages for a missing folder, a missing current-char.json
     * and a missing character file.
     */
    private int showCurrentCharacterInfo(CommandContext<CommandSourceStack> context) {
        try {
            String playerName = StringArgumentType.getString(context, "playerName");
            var server = context.getSource().getServer();

            // Find the player
            ServerPlayer targetPlayer = null;
            for (ServerPlayer serverPlayer : server.getPlayerList().getPlayers()) {
                if (serverPlayer.getGameProfile().name().equalsIgnoreCase(playerName)) {
                    targetPlayer = serverPlayer;
                    break;
                }
            }

            if (targetPlayer == null) {
                context.getSource().sendFailure(Component.literal("Player not found: " + playerName));
                return 0;
            }

            UUID playerUUID = targetPlayer.getUUID();
            Path charFolder = server.getWorldPath(new LevelResource("data/chars/" + playerUUID));

            // Check if character folder exists
            if (!Files.exists(charFolder)) {
                context.getSource().sendFailure(Component.literal(playerName + " has no characters."));
                return 0;
            }

            // Learn current character ID
            Path currentCharFile = charFolder.resolve("current-char.json");
            if (!Files.exists(currentCharFile)) {
                context.getSource().sendFailure(Component.literal(playerName + " has no active character."));
                return 0;
            }

            // Read current character ID
            String currentCharData = Files.readString(currentCharFile);
            JsonObject json = JsonParser.parseString(currentCharData).getAsJsonObject();
            // A current-char.json without an id field makes getAsInt fail on null, which reaches
            // the generic error message below.
            int currentCharId = json.get("id").getAsInt();

            // Check that the current character's file exists
            Path charFile = charFolder.resolve(currentCharId + ".json");
            if (!Files.exists(charFile)) {
                context.getSource().sendFailure(Component.literal(
                        "Current character with ID " + currentCharId + " does not exist for " + playerName + ".")
                );
                return 0;
            }

            // Now call showCharacterInfoWithId with an existing character ID
            return showCharacterInfoWithId(context, playerName, targetPlayer, currentCharId);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shared renderer for one character. It reads <charId>.json, compares charId with the id in
     * current-char.json, then sends a header, the player name, the id, the fixed personal fields
     * in a set order, and finally every other key as additional information. The caller must
     * already have found the online player.
     */
    private int showCharacterInfoWithId(CommandContext<CommandSourceStack> context, String playerName, ServerPlayer targetPlayer, int charId) {
        try {
            UUID playerUUID = targetPlayer.getUUID();
            // The folder is rebuilt from the UUID here rather than passed in, so both callers
            // reach the same path.
            Path charFolder = context.getSource().getServer().getWorldPath(new LevelResource("data/chars/" + playerUUID));

            // Check if character file exists
            Path charFile = charFolder.resolve(charId + ".json");
            if (!Files.exists(charFile)) {
                context.getSource().sendFailure(Component.literal(
                        "Character with ID " + charId + " does not exist for " + playerName + ".")
                );
                return 0;
            }

            // Read character data
            String charDataString = Files.readString(charFile);
            JsonObject charData = JsonParser.parseString(charDataString).getAsJsonObject();

            // Check if this is the current character
            Path currentCharFile = charFolder.resolve("current-char.json");
            boolean isCurrent;
            // A missing current-char.json simply means no character is marked current; it is not
            // an error here, unlike in showCurrentCharacterInfo.
            if (Files.exists(currentCharFile)) {
                String currentCharData = Files.readString(currentCharFile);
                JsonObject currentJson = JsonParser.parseString(currentCharData).getAsJsonObject();
                int currentCharId = currentJson.get("id").getAsInt();
                isCurrent = (charId == currentCharId);
            } else {
                isCurrent = false;
            }

            // Header
            context.getSource().sendSuccess(() ->
                    Component.literal("=== Character Information ===")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

            // Display player name
            context.getSource().sendSuccess(() -> {
                Component playerLabel = Component.literal("Player: ").withStyle(ChatFormatting.YELLOW);
                return playerLabel.copy().append(Component.literal(playerName).withStyle(ChatFormatting.WHITE));
            }, false);

            // Display character ID and if it's the current character
            context.getSource().sendSuccess(() -> {
                Component idLabel = Component.literal("Character ID: ").withStyle(ChatFormatting.YELLOW);
                Component idValue = Component.literal(String.valueOf(charId)).withStyle(ChatFormatting.WHITE);

                if (isCurrent) {
                    return idLabel.copy().append(idValue)
                            .append(Component.literal(" (Current)")
                                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                } else {
                    return idLabel.copy().append(idValue);
                }
            }, false);

            // Display personal information section header
            context.getSource().sendSuccess(() ->
                    Component.literal("--- Personal Information ---")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

            // Display common character details in a consistent order
            if (charData.has("first_name")) {
                context.getSource().sendSuccess(() -> {
                    Component label = Component.literal("First Name: ").withStyle(ChatFormatting.YELLOW);
                    Component value = Component.literal(charData.get("first_name").getAsString()).withStyle(ChatFormatting.WHITE);
                    return label.copy().append(value);
                }, false);
            }

            if (charData.has("last_name")) {
                context.getSource().sendSuccess(() -> {
                    Component label = Component.literal("Last Name: ").withStyle(ChatFormatting.YELLOW);
                    Component value = Component.literal(charData.get("last_name").getAsString()).withStyle(ChatFormatting.WHITE);
                    return label.copy().append(value);
                }, false);
            }

            // The full name is sent in addition to the separate first and last name lines, so
            // both-name files show three name lines.
            if (charData.has("first_name") && charData.has("last_name")) {
                context.getSource().sendSuccess(() -> {
                    Component label = Component.literal("Full Name: ").withStyle(ChatFormatting.YELLOW);
                    Component value = Component.literal(
                            charData.get("first_name").getAsString() + " " +
                                    charData.get("last_name").getAsString()).withStyle(ChatFormatting.WHITE);
                    return label.copy().append(value);
                }, false);
            }

            if (charData.has("birth_date")) {
                context.getSource().sendSuccess(() -> {
                    Component label = Component.literal("Birth Date: ").withStyle(ChatFormatting.YELLOW);
                    Component value = Component.literal(charData.get("birth_date").getAsString()).withStyle(ChatFormatting.WHITE);
                    return label.copy().append(value);
                }, false);
            }

            if (charData.has("gender")) {
                context.getSource().sendSuccess(() -> {
                    Component label = Component.literal("Gender: ").withStyle(ChatFormatting.YELLOW);
                    Component value = Component.literal(charData.get("gender").getAsString()).withStyle(ChatFormatting.WHITE);
                    return label.copy().append(value);
                }, false);
            }

            // Display any additional fields that might exist in the character data
            boolean hasAdditionalInfo = false;
            // Gson's JsonObject keeps insertion order, so extra fields appear in the order they
            // were written in the file.
            for (String key : charData.keySet()) {
                // Skip already displayed fields and internal data fields
                if (!key.equals("first_name") && !key.equals("last_name") &&
                        !key.equals("birth_date") && !key.equals("gender") &&
                        !key.equals("id") && !key.equals("x") && !key.equals("y") &&
                        !key.equals("z") && !key.equals("health") && !key.equals("hunger") &&
                        !key.equals("experience") && !key.equals("effects") &&
                        !key.equals("inventory")) {

                    // On first additional field, display a header
                    if (!hasAdditionalInfo) {
                        context.getSource().sendSuccess(() ->
                                Component.literal("--- Additional Information ---")
                                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
                        hasAdditionalInfo = true;
                    }

                    // Format key (e.g., "favorite_color" to "Favorite color")
                    String displayKey = key.replace("_", " ");
                    // Underscores become spaces and only the first character is uppercased, so
                    // "eye_Colour_2" gives "Eye Colour 2". A key that is an empty string would
                    // make substring(0, 1) throw, which ends the command in the outer catch after
                    // earlier lines were sent.
                    final String formattedKey = displayKey.substring(0, 1).toUpperCase() + displayKey.substring(1);

                    try {
                        // Try to read the value as a string
                        final String value = charData.get(key).getAsString();
                        context.getSource().sendSuccess(() -> {
                            Component label = Component.literal(formattedKey + ": ").withStyle(ChatFormatting.YELLOW);
                            Component valueComp = Component.literal(value).withStyle(ChatFormatting.WHITE);
                            return label.copy().append(valueComp);
                        }, false);
                    } catch (Exception e) {
                        // Otherwise, just stringify whatever it is
                        context.getSource().sendSuccess(() -> {
                            Component label = Component.literal(formattedKey + ": ").withStyle(ChatFormatting.YELLOW);
                            Component valueComp = Component.literal(charData.get(key).toString()).withStyle(ChatFormatting.WHITE);
                            return label.copy().append(valueComp);
                        }, false);
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Handles the numeric form of the command. No folder check is made here, so a player without
     * any characters gets the helper's "does not exist" message, not "has no characters".
     */
    private int showCharacterInfo(CommandContext<CommandSourceStack> context) {
        try {
            String playerName = StringArgumentType.getString(context, "playerName");
            // The charId is used as given; 0 or a negative number only matches a file with that
            // exact name, such as "0.json".
            int charId = IntegerArgumentType.getInteger(context, "charId");
            var server = context.getSource().getServer();

            // Find the player
            ServerPlayer targetPlayer = null;
            for (ServerPlayer serverPlayer : server.getPlayerList().getPlayers()) {
                if (serverPlayer.getGameProfile().name().equalsIgnoreCase(playerName)) {
                    targetPlayer = serverPlayer;
                    break;
                }
            }

            if (targetPlayer == null) {
                context.getSource().sendFailure(Component.literal("Player not found: " + playerName));
                return 0;
            }

            // Use the helper method with the specific character ID
            return showCharacterInfoWithId(context, playerName, targetPlayer, charId);
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Offers the stems of all .json file names except those containing "current". Unlike
     * listPlayerCharacters, the stems are not parsed as numbers, so a non-numeric file name is
     * suggested too.
     */
    private static CompletableFuture<Suggestions> suggestCharNumbers(CommandSourceStack source, UUID playerUUID, SuggestionsBuilder builder) {
        Path charFolder = source.getServer().getWorldPath(new LevelResource("data/chars/" + playerUUID));
        List<String> suggestions = new ArrayList<>();

        try {
            // A missing folder, or an I/O error while listing, leaves the list empty, so no
            // suggestions are offered instead of the completion failing.
            if (Files.exists(charFolder)) {
                try (Stream<Path> files = Files.list(charFolder)) {
                    suggestions = files
                            .filter(path -> path.toString().endsWith(".json"))
                            .filter(path -> !path.getFileName().toString().contains("current")) // Exclude the current-char.json file
                            .map(path -> path.getFileName().toString().replace(".json", ""))
                            .collect(Collectors.toList());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stems are offered as text and filtered against the digits already typed; the order
        // follows the directory listing.
        return SharedSuggestionProvider.suggest(suggestions, builder);
    }
}
