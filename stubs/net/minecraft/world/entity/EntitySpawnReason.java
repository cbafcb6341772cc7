// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

public enum EntitySpawnReason { COMMAND, EVENT, TRIGGERED }
