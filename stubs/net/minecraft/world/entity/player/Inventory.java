// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/** 36 main slots, 4 armour slots and the offhand. */
public class Inventory {
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() {
        clearContent();
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }
}
