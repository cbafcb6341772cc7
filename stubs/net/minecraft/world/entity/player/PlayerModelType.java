// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.player;

public enum PlayerModelType { WIDE, SLIM }
