// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT }
