// Stand-in for the host (Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerInteractEvent
{
    public static final class RightClickBlock
    {
        public static final EventBus<RightClickBlock> BUS = new EventBus<>();
        private final Player player;
        private final InteractionHand hand;
        private final BlockPos pos;
        private Result useBlock = Result.DEFAULT, useItem = Result.DEFAULT;

        /**
         * Built without the hit result that Forge's event carries.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { this.player = player; this.hand = hand; this.pos = pos; }

        public Player getEntity() { return player; }
        public Level getLevel() { return player.level(); }
        public BlockPos getPos() { return pos; }
        public ItemStack getItemStack() { return player.getItemInHand(hand); }
        public Result getUseBlock() { return useBlock; }
        public Result getUseItem() { return useItem; }
        public void setUseBlock(Result result) { useBlock = result; }
        public void setUseItem(Result result) { useItem = result; }
    }
}
