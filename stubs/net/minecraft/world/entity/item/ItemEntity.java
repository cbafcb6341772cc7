// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No pickup, merging or despawning happens here, unlike Minecraft's item entity.
 */
public class ItemEntity extends Entity
{
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
}
