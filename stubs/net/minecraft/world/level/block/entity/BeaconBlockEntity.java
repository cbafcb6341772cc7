// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.TagValueInput;

public class BeaconBlockEntity extends BlockEntity
{
    /**
     * Only a primary effect is kept, while Minecraft's beacon also has a secondary one.
     */
    public String primaryEffect;

    public CompoundTag saveCustomOnly(RegistryAccess registries)
    {
        CompoundTag tag = new CompoundTag();
        if (primaryEffect != null) tag.putString("primary_effect", primaryEffect);
        return tag;
    }
    public void loadCustomOnly(TagValueInput input) { primaryEffect = input.getString("primary_effect").orElse(null); }
}
