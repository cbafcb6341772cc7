// Stand-in for the host (Minecraft).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items
{
    /** Sets fire to the air beside the face clicked. */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties())
    {
        @Override public InteractionResult useOn(UseOnContext context)
        {
            BlockPos at = context.getClickedPos().relative(context.getClickedFace());
            if (!context.getLevel().getBlockState(at).isAir()) return InteractionResult.FAIL;
            context.getLevel().setBlock(at, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
            return InteractionResult.SUCCESS;
        }
    });

    static
    {
        // Only blocks built with solid set get an item here, so torch and oak sign have none,
        // unlike Minecraft, where both are items.
        for (Block block : Block.REGISTRY.values()) if (block.solid()) register(block.name().getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item)
    {
        ForgeRegistries.ITEMS.register(Identifier.withDefaultNamespace(name), item);
        return item;
    }
}
