// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.npc.villager;

public enum VillagerProfession { NONE, LIBRARIAN }
