// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.RegistryAccess;

/**
 * Lacks Minecraft's type and level.
 */
public record VillagerData(VillagerProfession profession)
{
    public VillagerData withProfession(RegistryAccess registries, VillagerProfession profession) { return new VillagerData(profession); }
}
