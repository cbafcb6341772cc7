// Stand-in for the host (Minecraft).
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty)
{
    public static final VoxelShape EMPTY = new VoxelShape(true), BLOCK = new VoxelShape(false);
}
