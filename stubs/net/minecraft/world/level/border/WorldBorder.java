// Stand-in for the host (Minecraft).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public final class WorldBorder
{
    /**
     * Fixed here, while Minecraft's border can be resized.
     */
    public boolean isWithinBounds(BlockPos pos) { return Math.abs(pos.getX()) < 29_999_984 && Math.abs(pos.getZ()) < 29_999_984; }
}
