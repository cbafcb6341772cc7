// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block
{
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");
    public static final Property<DoorHingeSide> HINGE = new Property<>("hinge");
    public static final Property<Boolean> OPEN = new Property<>("open"), POWERED = new Property<>("powered");

    public DoorBlock(String path) { super(path, true, false, null, Map.of(FACING, Direction.NORTH, HALF, DoubleBlockHalf.LOWER, HINGE, DoorHingeSide.LEFT, OPEN, false, POWERED, false)); }

    @Override public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player)
    {
        boolean open = !state.getValue(OPEN);
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        level.setBlock(pos, state.setValue(OPEN, open), UPDATE_ALL);
        // Sets the other half directly and plays no sound, where Minecraft changes the other half
        // through neighbour shape updates and plays the door sound.
        if (level.getBlockState(other).is(this)) level.setBlock(other, level.getBlockState(other).setValue(OPEN, open), UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }
}
