/*
 * Switches a player between saved characters. It checks that the player's folder under
 * data/chars/<uuid> exists and that the chosen <id>.json exists. It then writes the player's live
 * state into the character named by current-char.json, puts the chosen file's state onto the
 * player, sets the money balance when MoneyCompat is available, and finally points
 * current-char.json at the chosen id. saveState writes the keys that loadState reads back, so both
 * must change together. Any exception thrown on the way is reported as "Error: " plus its message
 * and gives 0.
 */
package de.zaltatia.saroscharsystem.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import de.zaltatia.saroscharsystem.Config;
import de.zaltatia.saroscharsystem.compat.MoneyCompat;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Registers /char <char_id>, which saves the player's state into the active character's file,
 * puts the chosen character's saved state on the player and records it in current-char.json.
 */
public class CharCommand {

    /**
     * The node is offered only to sources that Config.allows accepts. The argument is an unbounded
     * integer, so 0 or a negative id still parses and then only needs a matching file.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("char")
                        .requires(Config::allows)
                        .then(Commands.argument("char_id", IntegerArgumentType.integer())
                                .executes(ctx -> switchCharacter(ctx)))
        );
    }

    /**
     * Returns 0 when the folder or file is absent, before anything is changed, or on a read or
     * write error.
     */
    private static int switchCharacter(CommandContext<CommandSourceStack> context) {
        try {
            // From the console this throws before anything is read. The catch below turns it into
            // "Error: A player is required to run this command here".
            ServerPlayer player = context.getSource().getPlayerOrException();
            int charId = IntegerArgumentType.getInteger(context, "char_id");
            Path charFolder = context.getSource().getServer().getWorldPath(new LevelResource("data/chars/" + player.getUUID()));

            // Both existence checks return before any file or the player is touched.
            if (!Files.exists(charFolder)) {
                context.getSource().sendFailure(Component.literal("No characters found! Please create one using /createchar."));
                return 0;
            }

            // A charId of 3 resolves to 3.json in the same folder as current-char.json.
            Path charFile = charFolder.resolve(charId + ".json");
            if (!Files.exists(charFile)) {
                context.getSource().sendFailure(Component.literal("Character with ID " + charId + " does not exist!"));
                return 0;
            }

            // Save the player's state into the active character, keeping the keys already there.
            boolean hadActiveChar = false;
            Path currentCharFile = charFolder.resolve("current-char.json");
            if (Files.exists(currentCharFile)) {
                // The file must hold an object with an integer "id". Otherwise this throws before
                // anything has been written, and the switch fails with 0.
                int currentCharId = JsonParser.parseString(Files.readString(currentCharFile)).getAsJsonObject().get("id").getAsInt();
                Path activeFile = charFolder.resolve(currentCharId + ".json");
                // If the file for the active id is gone, nothing is saved and hadActiveChar stays
                // false. The chosen character is then loaded only if it was played before.
                if (Files.exists(activeFile)) {
                    JsonObject activeData = JsonParser.parseString(Files.readString(activeFile)).getAsJsonObject();
                    saveState(player, currentCharId, activeData);
                    // Gson keeps insertion order and replaces existing keys in place. The file
                    // therefore lists the creation fields first and the saved ones after them, in
                    // saveState's order.
                    Files.writeString(activeFile, activeData.toString());
                    hadActiveChar = true;
                }
            }

            // Read after saving, since the chosen character may be the active one. A character
            // never played starts empty, unless it is the player's first: then it takes the
            // player's present state.
            JsonObject charData = JsonParser.parseString(Files.readString(charFile)).getAsJsonObject();
            // Trace: after /char 1 the pointer is 1, so /char 2 saves into 1.json and sets
            // hadActiveChar. The bare 2.json then leaves position, health and hunger as they are,
            // but sets level 0, empties the inventory and removes effects.
            if (hadActiveChar || charData.has("inventory")) {
                loadState(player, charData);
            }
            if (MoneyCompat.isAvailable()) {
                // A character without a saved balance gets MoneyCompat's start amount instead of
                // keeping the previous character's balance.
                MoneyCompat.setActiveBalance(player, charData.has("money") ? charData.get("money").getAsDouble() : MoneyCompat.getStartMoney());
            }

            // The pointer is written only after the load, and it holds nothing but the id that the
            // next switch reads back.
            JsonObject current = new JsonObject();
            current.addProperty("id", charId);
            Files.writeString(currentCharFile, current.toString());

            context.getSource().sendSuccess(() -> Component.literal("Character " + charId + " is now active."), false);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only the experience level is stored, not progress within the level. Health is a float and
     * hunger an int food level.
     */
    private static void saveState(ServerPlayer player, int charId, JsonObject charData) {
        charData.addProperty("id", charId);
        charData.addProperty("x", player.getX());
        charData.addProperty("y", player.getY());
        charData.addProperty("z", player.getZ());
        charData.addProperty("health", player.getHealth());
        charData.addProperty("hunger", player.getFoodData().getFoodLevel());
        charData.addProperty("experience", player.experienceLevel);

        // Each active effect keeps only its registry key, its remaining duration in ticks and its
        // amplifier, which is all loadState passes back to the constructor.
        JsonArray effects = new JsonArray();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            JsonObject effectData = new JsonObject();
            effectData.addProperty("effect", BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect()).toString());
            effectData.addProperty("duration", effect.getDuration());
            effectData.addProperty("amplifier", effect.getAmplifier());
            effects.add(effectData);
        }
        charData.add("effects", effects);

        // Only filled slots are written, each with its slot number.
        JsonArray inventory = new JsonArray();
        Inventory playerInventory = player.getInventory();
        // Every slot up to getContainerSize is scanned, so the slot numbers written here index the
        // same inventory that loadState fills.
        for (int slot = 0; slot < playerInventory.getContainerSize(); slot++) {
            ItemStack stack = playerInventory.getItem(slot);
            if (!stack.isEmpty()) {
                JsonObject slotData = new JsonObject();
                slotData.addProperty("slot", slot);
                slotData.addProperty("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                slotData.addProperty("count", stack.getCount());
                inventory.add(slotData);
            }
        }
        charData.add("inventory", inventory);

        if (MoneyCompat.isAvailable()) {
            // The key is written only while the money mod is present, so without it no "money" key
            // appears.
            charData.addProperty("money", MoneyCompat.getActiveBalance(player));
        }
    }

    /**
     * Position, health and hunger are set where saved; experience, inventory and effects are
     * replaced, so a character with none of them saved starts at level 0, empty and unaffected.
     */
    private static void loadState(ServerPlayer player, JsonObject charData) {
        // All three coordinates are needed; a file with only some of them leaves the player where
        // they stand.
        if (charData.has("x") && charData.has("y") && charData.has("z")) {
            player.teleportTo(charData.get("x").getAsDouble(), charData.get("y").getAsDouble(), charData.get("z").getAsDouble());
        }
        if (charData.has("health")) {
            player.setHealth(charData.get("health").getAsFloat());
        }
        if (charData.has("hunger")) {
            player.getFoodData().setFoodLevel(charData.get("hunger").getAsInt());
        }
        player.setExperienceLevels(charData.has("experience") ? charData.get("experience").getAsInt() : 0);

        Inventory playerInventory = player.getInventory();
        // Clearing first makes every slot missing from the saved list end empty, rather than
        // keeping the previous character's items.
        playerInventory.clearContent();
        if (charData.has("inventory")) {
            for (JsonElement element : charData.getAsJsonArray("inventory")) {
                JsonObject slotData = element.getAsJsonObject();
                // Example: {"slot":0,"item":"minecraft:diamond","count":3} puts three diamonds
                // into slot 0.
                playerInventory.setItem(slotData.get("slot").getAsInt(), new ItemStack(
                        BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(slotData.get("item").getAsString())),
                        slotData.get("count").getAsInt()));
            }
        }

        // Effects are dropped even when the file has no "effects" key, so a never-played character
        // starts unaffected.
        player.removeAllEffects();
        if (charData.has("effects")) {
            for (JsonElement element : charData.getAsJsonArray("effects")) {
                JsonObject effectData = element.getAsJsonObject();
                player.addEffect(new MobEffectInstance(
                        BuiltInRegistries.MOB_EFFECT.getValue(ResourceLocation.parse(effectData.get("effect").getAsString())),
                        effectData.get("duration").getAsInt(),
                        effectData.get("amplifier").getAsInt()));
            }
        }
    }
}
