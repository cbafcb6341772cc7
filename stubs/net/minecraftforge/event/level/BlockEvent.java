// Stand-in for the host (Forge).
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class BlockEvent
{
    public record BreakEvent(Level getLevel, BlockPos getPos, BlockState getState, Player getPlayer)
    {
        public static final EventBus<BreakEvent> BUS = new EventBus<>();
    }
}
