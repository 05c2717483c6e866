/*
 * Registers /editchar, which shows or changes one of the player's stored character files in the
 * world's data/chars/<player UUID> folder. Given only a character ID, it prints the stored fields
 * and usage hints. Given a property keyword and a value, it rewrites that single field in the JSON
 * file. The ID argument gets tab completion from the file names in the same folder, filtered the
 * way /createchar counts characters. Both handlers resolve player, folder and file in the same
 * order and return 1 on success and 0 on any failure.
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
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class EditCharCommand {

    /**
     * getPlayerOrException throws for non-player sources, so suggestions are only built for
     * players.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_CHAR_NUMBERS = (context, builder) -> {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return suggestCharNumbers(context.getSource(), player, builder);
    };

    /**
     * The executes on the char_id node lets the ID alone show the character, and each of the four
     * literals leads to a value argument. firstname and lastname take greedyString, so the rest of
     * the line, spaces included, becomes the value, while birthdate and gender take one word.
     * integer() has no bounds, so zero or negative IDs parse and then fail the file-exists check.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("editchar")
                        .requires(Config::allows)
                        .then(Commands.argument("char_id", IntegerArgumentType.integer())
                                .suggests(SUGGEST_CHAR_NUMBERS)
                                .executes(ctx -> showCharacterInfo(ctx))
                                .then(Commands.literal("firstname")
                                        .then(Commands.argument("value", StringArgumentType.greedyString())
                                                .executes(ctx -> editCharacterProperty(ctx, "first_name", StringArgumentType.getString(ctx, "value")))))
                                .then(Commands.literal("lastname")
                                        .then(Commands.argument("value", StringArgumentType.greedyString())
                                                .executes(ctx -> editCharacterProperty(ctx, "last_name", StringArgumentType.getString(ctx, "value")))))
                                .then(Commands.literal("birthdate")
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(ctx -> editCharacterProperty(ctx, "birth_date", StringArgumentType.getString(ctx, "value")))))
                                .then(Commands.literal("gender")
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(ctx -> editCharacterProperty(ctx, "gender", StringArgumentType.getString(ctx, "value")))))
                        )
        );
    }

    /**
     * Reads <charId>.json and sends one chat line per known field; fields missing from the JSON
     * are skipped rather than printed as empty.
     */
    private int showCharacterInfo(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            int charId = IntegerArgumentType.getInteger(context, "char_id");
            Path charFolder = context.getSource().getServer().getWorldPath(new LevelResource("data/chars/" + player.getUUID()));

            // A missing folder means the player has no characters yet, which gets its own message
            // before the per-file check.
            if (!Files.exists(charFolder)) {
                context.getSource().sendFailure(Component.literal("No characters found! Please create one using /createchar."));
                return 0;
            }

            Path charFile = charFolder.resolve(charId + ".json");
            if (!Files.exists(charFile)) {
                context.getSource().sendFailure(Component.literal("Character with ID " + charId + " does not exist!"));
                return 0;
            }

            String charDataString = Files.readString(charFile);
            // Content that is not a JSON object makes getAsJsonObject throw, and the catch block
            // reports the message and prints the stack trace.
            JsonObject charData = JsonParser.parseString(charDataString).getAsJsonObject();
            
            // The false argument to sendSuccess keeps these lines to this source instead of also
            // broadcasting them to operators.
            context.getSource().sendSuccess(() -> Component.literal("Character ID: " + charId), false);
            if (charData.has("first_name")) {
                // A non-primitive value, such as a nested object, would make getAsString throw and
                // end in the catch block.
                context.getSource().sendSuccess(() -> Component.literal("First Name: " + charData.get("first_name").getAsString()), false);
            }
            if (charData.has("last_name")) {
                context.getSource().sendSuccess(() -> Component.literal("Last Name: " + charData.get("last_name").getAsString()), false);
            }
            if (charData.has("birth_date")) {
                context.getSource().sendSuccess(() -> Component.literal("Birth Date: " + charData.get("birth_date").getAsString()), false);
            }
            if (charData.has("gender")) {
                context.getSource().sendSuccess(() -> Component.literal("Gender: " + charData.get("gender").getAsString()), false);
            }
            
            context.getSource().sendSuccess(() -> Component.literal("\nTo edit a property, use: /editchar " + charId + " <property> <value>"), false);
            context.getSource().sendSuccess(() -> Component.literal("Available properties: firstname, lastname, birthdate, gender"), false);
            
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The property names the JSON key, chosen by the literal branch in register, so only
     * first_name, last_name, birth_date or gender are written here.
     */
    private int editCharacterProperty(CommandContext<CommandSourceStack> context, String property, String value) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            int charId = IntegerArgumentType.getInteger(context, "char_id");
            Path charFolder = context.getSource().getServer().getWorldPath(new LevelResource("data/chars/" + player.getUUID()));

            if (!Files.exists(charFolder)) {
                context.getSource().sendFailure(Component.literal("No characters found! Please create one using /createchar."));
                return 0;
            }

            Path charFile = charFolder.resolve(charId + ".json");
            if (!Files.exists(charFile)) {
                context.getSource().sendFailure(Component.literal("Character with ID " + charId + " does not exist!"));
                return 0;
            }

            String charDataString = Files.readString(charFile);
            JsonObject charData = JsonParser.parseString(charDataString).getAsJsonObject();

            // addProperty replaces an existing value or adds the key when an older file lacks it;
            // all other keys are kept as read.
            charData.addProperty(property, value);

            // The whole object is written back in compact form from toString, replacing the file's
            // previous contents and layout.
            Files.writeString(charFile, charData.toString());

            // Turns the JSON key into a readable label, e.g. last_name becomes "last name" in the
            // reply "Updated last name to: ...".
            String propertyName = property.replace("_", " ");
            context.getSource().sendSuccess(() -> Component.literal("Updated " + propertyName + " to: " + value), false);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Strips .json from each remaining name, so 1.json and 2.json suggest 1 and 2, in the unsorted
     * order Files.list returns them; SharedSuggestionProvider.suggest keeps only entries matching
     * what the player has typed.
     */
    private static CompletableFuture<Suggestions> suggestCharNumbers(CommandSourceStack source, ServerPlayer player, SuggestionsBuilder builder) {
        Path charFolder = source.getServer().getWorldPath(new LevelResource("data/chars/" + player.getUUID()));
        // Starts empty so that a missing folder still yields an empty suggestion list instead of
        // an error.
        List<String> suggestions = new ArrayList<>();

        try {
            if (Files.exists(charFolder)) {
                try (Stream<Path> files = Files.list(charFolder)) {
                    suggestions = files
                            .filter(path -> path.toString().endsWith(".json"))
                            .filter(path -> !path.getFileName().toString().contains("current"))
                            .map(path -> path.getFileName().toString().replace(".json", ""))
                            .collect(Collectors.toList());
                }
            }
        } catch (IOException e) {
            // The list stays empty on an IO error, because the assignment happens only after
            // collect completes.
            e.printStackTrace();
        }

        return SharedSuggestionProvider.suggest(suggestions, builder);
    }
}
