// Stand-in for the host (Minecraft).
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty)
{
    public static final FluidState EMPTY = new FluidState(true), WATER = new FluidState(false);
}
