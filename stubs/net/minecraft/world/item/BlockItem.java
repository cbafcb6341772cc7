// Stand-in for the host (Minecraft).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item
{
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    @Override public InteractionResult useOn(UseOnContext context)
    {
        BlockPos at = context.getClickedPos().relative(context.getClickedFace());
        // Only air is replaced and creative stacks shrink too; Minecraft also places into
        // replaceable blocks such as grass or water and spares creative stacks.
        if (!context.getLevel().getBlockState(at).isAir() || !context.getLevel().setBlock(at, block.defaultBlockState(), 3)) return InteractionResult.FAIL;
        context.getPlayer().getItemInHand(context.getHand()).shrink(1);
        return InteractionResult.SUCCESS;
    }
}
