/*
 * Registers the /createchar command, which takes four single-word arguments and stores them as a
 * new JSON character file under the world's data/chars/<player UUID> folder. The command callback
 * reads the arguments and passes them to createCharacter. That method counts the player's existing
 * character files, refuses once the configured maximum is reached, and otherwise writes the next
 * numbered file. Results are reported in chat, and the command returns 1 on success and 0
 * otherwise.
 */
package de.zaltatia.saroscharsystem.commands;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.zaltatia.saroscharsystem.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class CreateCharCommand {

    /**
     * Every argument uses StringArgumentType.word(), so a name with spaces cannot be given here,
     * and executes sits only on the gender node, so all four arguments are required; the command
     * is offered only to sources that pass Config.allows.
     */
    public void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("createchar")
                        .requires(Config::allows)
                        .then(Commands.argument("first_name", StringArgumentType.word())
                                .then(Commands.argument("last_name", StringArgumentType.word())
                                        .then(Commands.argument("birth_date", StringArgumentType.word())
                                                .then(Commands.argument("gender", StringArgumentType.word())
                                                        .executes(ctx -> {
                                                            // getPlayerOrException throws for a non-player
                                                            // source such as the console, so characters can only
                                                            // be created by players.
                                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                                            String firstName = StringArgumentType.getString(ctx, "first_name");
                                                            String lastName = StringArgumentType.getString(ctx, "last_name");
                                                            String birthDate = StringArgumentType.getString(ctx, "birth_date");
                                                            String gender = StringArgumentType.getString(ctx, "gender");

                                                            return createCharacter(ctx.getSource(), player, firstName, lastName, birthDate, gender);
                                                        })))))
        );
    }

    /**
     * Returns the Brigadier result: 1 when the file is written, 0 when the limit is reached or any
     * exception occurs.
     */
    private int createCharacter(CommandSourceStack context, ServerPlayer player, String firstName, String lastName, String birthDate, String gender) {
        UUID playerUUID = player.getUUID();
        // Each player gets a folder named by their UUID inside the world save, so characters are
        // kept per world and per player.
        Path charFolder = context.getServer().getWorldPath(new LevelResource("data/chars/" + playerUUID));

        try {
            // Create the directory if it does not exist
            if (!Files.exists(charFolder)) {
                Files.createDirectories(charFolder);
            }

            // Determine the next available character ID
            long existingFiles;
            // Files.list keeps a directory handle open until the stream is closed, hence the
            // try-with-resources; files not ending in .json are ignored by the count.
            try (Stream<Path> files = Files.list(charFolder)) {
                existingFiles = files
                        .filter(p -> p.toString().endsWith(".json"))
                        .filter(p -> !p.getFileName().toString().contains("current")) // current-char.json is no character
                        .count();
            }
            int maxChars = Config.MAX_CHARS.get();
            // With MAX_CHARS at 3 and files 1.json, 2.json and 3.json, existingFiles is 3 and the
            // request is refused; with two files it passes.
            if (existingFiles >= maxChars) {
                context.sendFailure(Component.literal("You already have the maximum of " + maxChars + " characters."));
                return 0;
            }
            // The ID is the count of existing character files plus one, e.g. files 1.json and
            // 2.json give ID 3. IDs stay unique only while files are numbered 1..n with no gaps.
            int nextId = (int) existingFiles + 1;

            // Path for the new character file
            Path charFile = charFolder.resolve(nextId + ".json");

            // Create new character data in JSON format
            JsonObject charData = new JsonObject();
            // All four values are stored as plain strings; birth_date and gender are not checked
            // against any format.
            charData.addProperty("first_name", firstName);
            charData.addProperty("last_name", lastName);
            charData.addProperty("birth_date", birthDate);
            charData.addProperty("gender", gender);

            // Write character data to the file
            Files.writeString(charFile, charData.toString());

            player.sendSystemMessage(Component.literal("Character created with ID: " + nextId));
            return 1;
        } catch (Exception e) {
            // Any exception, such as an IO failure while creating the folder or writing the file,
            // is shown to the player with its message and yields 0; a folder created before the
            // failure stays in place.
            player.sendSystemMessage(Component.literal("Failed to create character: " + e.getMessage()));
            return 0;
        }
    }
}
