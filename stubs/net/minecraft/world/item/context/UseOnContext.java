// Stand-in for the host (Minecraft).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record UseOnContext(Player getPlayer, InteractionHand getHand, BlockPos getClickedPos, Direction getClickedFace)
{
    /**
     * Needs a player here, while Minecraft's context may carry none.
     */
    public Level getLevel() { return getPlayer.level(); }
}
