// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container
{
    private final ItemStack[] items = new ItemStack[27];
    { clearContent(); }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * Stores the stack as given, with no stack-size clamping as in Minecraft.
     */
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
