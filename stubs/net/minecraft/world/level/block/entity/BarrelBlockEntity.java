// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

public class BarrelBlockEntity extends ChestBlockEntity {}
