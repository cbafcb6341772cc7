// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block
{
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<BedPart> PART = new Property<>("part");

    public BedBlock(String path) { super(path, true, false, null, Map.of(FACING, Direction.NORTH, PART, BedPart.FOOT)); }

    @Override public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player)
    {
        // Sleeps at once with no night, monster or dimension check, unlike Minecraft.
        player.startSleeping(pos);
        return InteractionResult.SUCCESS;
    }
}
