// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks
{
    /** One block per colour, for the families the game has in sixteen colours. */
    public record Dyed<B extends Block>(B white, B purple, B red) {}

    /**
     * Water and fire are plain blocks here with no flow, spreading or burning, and water has no
     * levels.
     */
    public static final Block AIR = new Block("air", false, false), WATER = new Block("water", false, false), FIRE = new Block("fire", false, false), TORCH = new Block("torch", false, false);
    public static final Block STONE = new Block("stone"), DIRT = new Block("dirt"), GRASS_BLOCK = new Block("grass_block"), BEDROCK = new Block("bedrock"), NETHERRACK = new Block("netherrack");
    public static final Block COBBLESTONE = new Block("cobblestone"), MOSSY_COBBLESTONE = new Block("mossy_cobblestone"), STONE_BRICKS = new Block("stone_bricks"), CRACKED_STONE_BRICKS = new Block("cracked_stone_bricks"), CHISELED_STONE_BRICKS = new Block("chiseled_stone_bricks");
    public static final Block POLISHED_ANDESITE = new Block("polished_andesite"), POLISHED_BLACKSTONE = new Block("polished_blackstone"), CRYING_OBSIDIAN = new Block("crying_obsidian"), DEEPSLATE_BRICKS = new Block("deepslate_bricks"), DEEPSLATE_TILES = new Block("deepslate_tiles");
    public static final Block QUARTZ_BLOCK = new Block("quartz_block"), SMOOTH_QUARTZ = new Block("smooth_quartz"), CHISELED_QUARTZ_BLOCK = new Block("chiseled_quartz_block"), QUARTZ_BRICKS = new Block("quartz_bricks"), QUARTZ_PILLAR = new Block("quartz_pillar");
    public static final Block GOLD_BLOCK = new Block("gold_block"), IRON_BLOCK = new Block("iron_block"), DIAMOND_BLOCK = new Block("diamond_block"), EMERALD_BLOCK = new Block("emerald_block"), AMETHYST_BLOCK = new Block("amethyst_block");
    public static final Block OAK_PLANKS = new Block("oak_planks"), SPRUCE_PLANKS = new Block("spruce_planks"), DARK_OAK_PLANKS = new Block("dark_oak_planks"), OAK_LOG = new Block("oak_log"), BOOKSHELF = new Block("bookshelf"), SEA_LANTERN = new Block("sea_lantern");
    public static final Block CRAFTING_TABLE = new Block("crafting_table"), FURNACE = new Block("furnace"), LECTERN = new Block("lectern", true, false), BREWING_STAND = new Block("brewing_stand", true, false), LANTERN = new Block("lantern", true, false);
    public static final Block GLASS = new Block("glass", true, false), TINTED_GLASS = new Block("tinted_glass", true, false), BARRIER = new Block("barrier", true, false), IRON_BARS = new Block("iron_bars", true, false), OAK_FENCE = new Block("oak_fence", true, false);
    public static final Block COBBLESTONE_WALL = new Block("cobblestone_wall", true, false), STONE_BRICK_WALL = new Block("stone_brick_wall", true, false), QUARTZ_SLAB = new Block("quartz_slab", true, false);
    /**
     * Stairs, slabs, walls, fences and bars all collide as full cubes here, since collision only
     * checks solid, unlike their shaped collision in Minecraft.
     */
    public static final StairBlock STONE_BRICK_STAIRS = new StairBlock("stone_brick_stairs"), DARK_OAK_STAIRS = new StairBlock("dark_oak_stairs"), QUARTZ_STAIRS = new StairBlock("quartz_stairs");
    public static final DoorBlock OAK_DOOR = new DoorBlock("oak_door"), BIRCH_DOOR = new DoorBlock("birch_door");
    public static final Block CHEST = new Block("chest", true, false, ChestBlockEntity::new, Map.of()), BARREL = new Block("barrel", true, true, BarrelBlockEntity::new, Map.of()), OAK_SIGN = new Block("oak_sign", false, false, SignBlockEntity::new, Map.of());
    public static final Block BEACON = new Block("beacon", true, false, BeaconBlockEntity::new, Map.of())
    {
        @Override public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player)
        {
            player.openMenu(level.getBlockEntity(pos));
            return InteractionResult.SUCCESS;
        }
    };
    /**
     * Only white, purple and red exist here, unlike Minecraft, which has sixteen colours of
     * stained glass, carpet and bed.
     */
    public static final Dyed<Block> STAINED_GLASS = new Dyed<>(new Block("white_stained_glass", true, false), new Block("purple_stained_glass", true, false), new Block("red_stained_glass", true, false));
    public static final Dyed<Block> CARPET = new Dyed<>(new Block("white_carpet", true, false), new Block("purple_carpet", true, false), new Block("red_carpet", true, false));
    public static final Dyed<BedBlock> BED = new Dyed<>(new BedBlock("white_bed"), new BedBlock("purple_bed"), new BedBlock("red_bed"));
}
