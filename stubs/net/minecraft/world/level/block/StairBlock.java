// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class StairBlock extends Block
{
    public static final Property<Direction> FACING = new Property<>("facing");

    /**
     * Carries only facing, while Minecraft stairs also have half, shape and waterlogged.
     */
    public StairBlock(String path) { super(path, true, false, null, Map.of(FACING, Direction.NORTH)); }
}
