/*
 * Drives /char end to end through ModServer on a temporary world. The test creates two characters,
 * sets a distinct state with play, and compares state() snapshots after each switch. It covers the
 * first switch keeping the live state, a never-played character being reset, round trips between
 * both characters, the exact saved JSON, /charinfo marking the active character, and a switch to a
 * missing id changing nothing.
 */
package de.zaltatia.saroscharsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /char: the active character's state is saved into its file and the chosen one's is put on the player. */
class CharCommandTest {
    /**
     * JUnit gives each test method a fresh empty world folder.
     */
    @TempDir
    Path world;

    /** Position, health, food, level, effects and each filled slot, as one comparable text. */
    private static String state(ServerPlayer player) {
        // Example with no effects or items: "10.5,64.0,-10.5; health 12.0; food 15; level 0".
        List<String> parts = new ArrayList<>(List.of(player.getX() + "," + player.getY() + "," + player.getZ(),
                "health " + player.getHealth(), "food " + player.getFoodData().getFoodLevel(), "level " + player.experienceLevel));
        for (MobEffectInstance effect : player.getActiveEffects()) {
            parts.add(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect()) + " " + effect.getDuration() + " " + effect.getAmplifier());
        }
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) parts.add(slot + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
        }
        return String.join("; ", parts);
    }

    /**
     * z is set to -x, and every effect lasts 600 ticks at amplifier 1. The stack count is slot +
     * 3, so slot 0 gets 3 diamonds and slot 40 gets 43 bread.
     */
    private static void play(ServerPlayer player, double x, float health, int food, int level, String effect, String item, int slot) {
        player.teleportTo(x, 64, -x);
        player.setHealth(health);
        player.getFoodData().setFoodLevel(food);
        player.setExperienceLevels(level);
        player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.getValue(ResourceLocation.parse(effect)), 600, 1));
        player.getInventory().setItem(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(item)), slot + 3));
    }

    @Test
    void switchingKeepsEachCharactersState() throws Exception {
        // A null config deletes the config file, so the mod starts with its defaults.
        ModServer host = new ModServer(world, null);
        ServerPlayer player = host.join("Switcher");
        host.run(player, "/createchar Anna Lind 1990-01-01 female");
        host.run(player, "/createchar Ben Lind 1988-05-05 male");

        // The first /char keeps the present state: it becomes character 1's.
        play(player, 10.5, 12, 15, 7, "minecraft:speed", "minecraft:diamond", 0);
        String anna = state(player);
        // There is no current-char.json yet and 1.json has no inventory, so the load is skipped
        // and the player keeps Anna's state.
        assertEquals(1, host.run(player, "/char 1"));
        assertEquals("Character 1 is now active.", host.said(player));
        assertEquals(anna, state(player));

        // Character 2 was never played: no items or effects, level 0; nothing else was saved.
        assertEquals(1, host.run(player, "/char 2"));
        // 2.json holds only creation fields, so position, health and food stay, while level,
        // effects and items are reset.
        assertEquals("10.5,64.0,-10.5; health 12.0; food 15; level 0", state(player));
        play(player, -3, 6, 4, 2, "minecraft:poison", "minecraft:bread", 40);
        String ben = state(player);

        // This switch saves Ben into 2.json and loads Anna back from 1.json.
        assertEquals(1, host.run(player, "/char 1"));
        assertEquals(anna, state(player));
        assertEquals(1, host.run(player, "/char 2"));
        assertEquals(ben, state(player));
        assertEquals("{\"id\":2}", Files.readString(host.charFile(player, "current-char.json")));
        // The four creation fields come first and the saved fields follow in saveState's order. No
        // money key is written, because no money mod is loaded in this test.
        assertEquals("{\"first_name\":\"Anna\",\"last_name\":\"Lind\",\"birth_date\":\"1990-01-01\",\"gender\":\"female\",\"id\":1,"
                        + "\"x\":10.5,\"y\":64.0,\"z\":-10.5,\"health\":12.0,\"hunger\":15,\"experience\":7,"
                        + "\"effects\":[{\"effect\":\"minecraft:speed\",\"duration\":600,\"amplifier\":1}],"
                        + "\"inventory\":[{\"slot\":0,\"item\":\"minecraft:diamond\",\"count\":3}]}",
                Files.readString(host.charFile(player, "1.json")));

        // /charinfo shows the active character, marked, without the internal fields.
        assertEquals(1, host.run(null, "charinfo Switcher"));
        String said = host.said(null);
        assertTrue(said.contains("Character ID: 2 (Current)"));
        assertTrue(said.endsWith("Gender: male"), said);

        // A missing ID changes neither files nor player.
        String files = Files.readString(host.charFile(player, "1.json")) + Files.readString(host.charFile(player, "2.json"));
        // The missing file stops the command before the save step, so both files, the player and
        // the pointer stay as they were.
        assertEquals(0, host.run(player, "/char 3"));
        assertEquals("Character with ID 3 does not exist!", host.said(player));
        assertEquals(files, Files.readString(host.charFile(player, "1.json")) + Files.readString(host.charFile(player, "2.json")));
        assertEquals(ben, state(player));
        assertEquals("{\"id\":2}", Files.readString(host.charFile(player, "current-char.json")));
        assertFalse(Files.readString(host.charFile(player, "2.json")).contains("money"));
    }
}
