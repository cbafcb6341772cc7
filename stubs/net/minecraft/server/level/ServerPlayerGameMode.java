// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/** What the server does with a player's clicks. */
public final class ServerPlayerGameMode
{
    private final ServerPlayer player;
    private GameType type = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return type; }
    public void setGameModeForPlayer(GameType type) { this.type = type; }

    public InteractionResult useItem(ServerPlayer player, ServerLevel level, ItemStack stack, InteractionHand hand) { return stack.use(level, player, hand); }

    public InteractionResult useItemOn(ServerPlayer player, ServerLevel level, ItemStack stack, InteractionHand hand, BlockPos pos, Direction face)
    {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        if (PlayerInteractEvent.RightClickBlock.BUS.post(event)) return InteractionResult.FAIL;
        // Sneaking does not skip the block's use here, unlike Minecraft, where a sneaking player
        // holding an item skips it.
        if (event.getUseBlock() != Result.DENY)
        {
            BlockState state = level.getBlockState(pos);
            InteractionResult used = state.getBlock().useWithoutItem(state, level, pos, player);
            if (used != InteractionResult.PASS) return used;
        }
        return event.getUseItem() == Result.DENY ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, pos, face));
    }

    public boolean destroyBlock(BlockPos pos)
    {
        ServerLevel level = player.level();
        // No game mode check here, unlike Minecraft, where adventure and spectator rules can
        // refuse the break.
        if (BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player))) return false;
        return level.destroyBlock(pos, true, player);
    }
}
