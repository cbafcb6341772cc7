// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** 36 slots, the hotbar first (0 to 8). */
public final class Inventory
{
    private final ItemStack[] items = new ItemStack[36];
    private int selected;
    { Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }
    /** Puts the stack in the first free slot; false when there is none. */
    public boolean add(ItemStack stack)
    {
        for (int slot = 0; slot < items.length; slot++) if (items[slot].isEmpty()) { items[slot] = stack; return true; }
        return false;
    }
}
