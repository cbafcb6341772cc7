// Stand-in for the host (Minecraft).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container
{
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    void setChanged();
    void clearContent();
}
