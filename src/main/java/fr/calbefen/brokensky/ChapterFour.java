/*
 * Drives a story stage held in ChapterThree's per-player values, where the key "" holds the stage
 * number. opened moves a player in the true_world dimension from stage 13 to 14 and arms a 40-tick
 * countdown. The server tick handler counts that down on the first listed player and sets stage 15
 * when it reaches zero. From stage 13 on, the same handler gives each player one written rift book
 * and records the gift in a scoreboard objective. enter builds a cleared landing pad with a sign
 * in true_world and teleports every online player onto it.
 */
package fr.calbefen.brokensky;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class ChapterFour {
    /**
     * Dimension key checked by opened and resolved by enter; enter returns false when the server
     * has no level under it.
     */
    static final ResourceKey<Level> WORLD = ResourceKey.create(Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("brokensky", "true_world"));

    /**
     * Acts only when the horror system is on, the player is in WORLD and the stage is exactly 13,
     * so calls after the first do nothing. Both values are written before sync runs, so the synced
     * data holds the countdown and the new stage together.
     */
    static void opened(ServerPlayer player) {
        if (BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() && player.level().dimension().equals(WORLD)
                && ChapterThree.get(player, "") == 13) {
            ChapterThree.set(player, "_rift_ticks", 40);
            ChapterThree.set(player, "", 14);
            ChapterThree.sync(player);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        var players = event.server().getPlayerList().getPlayers();
        if (players.isEmpty() || !BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        // The shared stage logic reads and writes the first player in the server's list, not each
        // player separately.
        ServerPlayer origin = players.getFirst();
        int stage = ChapterThree.get(origin, "");
        // Below stage 13 neither the book handout nor the countdown runs.
        if (stage < 13) return;

        // Books are checked once every 20 server ticks rather than on every tick.
        if (event.server().getTickCount() % 20 == 0) {
            var scoreboard = event.server().getScoreboard();
            var objective = scoreboard.getObjective("brokensky_rift_book");
            // Creates the dummy objective on first use so the per-player flags are kept on the
            // scoreboard.
            if (objective == null) objective = scoreboard.addObjective("brokensky_rift_book", ObjectiveCriteria.DUMMY, Component.literal("Livre de la brèche"), ObjectiveCriteria.RenderType.INTEGER, false, null);
            for (ServerPlayer player : players) {
                // Dead players and players whose client has not finished loading are skipped;
                // their flag stays 0, so a later pass retries them.
                if (!player.isAlive() || !player.connection.hasClientLoaded()) continue;
                // The score holder is the player's UUID string, so the flag follows the account
                // rather than the display name.
                var given = scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getUUID().toString()), objective);
                if (given.get() != 0) continue;
                ItemStack book = new ItemStack(BrokenSky.RIFT_BOOK.get());
                // The author is "zel" followed by the first 8 hex digits of a random UUID with its
                // dashes removed, so each copy gets a different author.
                String author = "zel" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(Filterable.passThrough("Trouve-moi"), author, 0, List.of(Filterable.passThrough(Component.literal("trouve moi dans la brèche"))), true));
                // With a full inventory the book is dropped at the player instead; either way the
                // flag becomes 1, so the book is given only once.
                if (!player.getInventory().add(book)) player.drop(book, false, Prediction.SERVER_ONLY);
                given.set(1);
            }
        }
        if (stage == 14) {
            // Clamped at 0 so the counter never goes negative; when origin is the player opened
            // ran on, 40 counts down to 0 on the 40th tick and the stage becomes 15.
            int left = Math.max(0, ChapterThree.get(origin, "_rift_ticks") - 1);
            ChapterThree.set(origin, "_rift_ticks", left);
            if (left == 0) {
                ChapterThree.set(origin, "", 15);
                ChapterThree.sync(origin);
            }
        }
    }

    static boolean enter(ServerPlayer origin) {
        MinecraftServer server = origin.level().getServer();
        ServerLevel level = server.getLevel(WORLD);
        if (level == null) return false;
        BlockPos spawn = findLanding(level);
        // The sign sits three blocks along +z from the landing spot, inside the cleared area.
        BlockPos signPos = spawn.offset(0, 0, 3);
        // Clears a 5 by 7 area around spawn (x from -2 to 2, z from -2 to 4) with grass underfoot
        // and two air blocks of headroom, so the pad is walkable even when findLanding fell back
        // to an estimated height.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 4; z++) {
            BlockPos feet = spawn.offset(x, 0, z);
            level.setBlock(feet.below(), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(feet, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(feet.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(signPos, Blocks.OAK_SIGN.defaultBlockState(), Block.UPDATE_ALL);
        // The text goes on both faces, then the block update is sent so clients show it.
        if (level.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
            SignText text = SignText.EMPTY.asMutable().setLine(0, Component.literal("Ce n'est pas ici.")).asImmutable();
            sign.setText(text, SignTextSlot.FRONT);
            sign.setText(text, SignTextSlot.BACK);
            sign.setChanged();
            level.sendBlockUpdated(signPos, level.getBlockState(signPos), level.getBlockState(signPos), Block.UPDATE_ALL);
        }
        // Loops over a copy of the player list while teleporting, and lands each player at the
        // block centre, +0.5 on x and z.
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) StorySync.teleport(player, level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0F, true);
        return true;
    }

    /**
     * Probes a 5 by 5 grid of columns 16 blocks apart centred on (4096, 4096): i = 0 gives (4064,
     * 4064), i = 12 gives (4096, 4096) and i = 24 gives (4128, 4128). A column is accepted when
     * the block below its top is solid and holds no fluid, and the two blocks above are air.
     */
    private static BlockPos findLanding(ServerLevel level) {
        for (int i = 0; i < 25; i++) {
            int x = 4096 + ((i % 5) - 2) * 16;
            int z = 4096 + ((i / 5) - 2) * 16;
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            if (!level.getBlockState(top.below()).isSolidRender() || !level.getFluidState(top.below()).isEmpty() || !level.getBlockState(top).isAir() || !level.getBlockState(top.above()).isAir()) continue;
            return top;
        }
        // If no column qualifies, uses the centre column two blocks above its surface, but never
        // lower than y 75.
        return new BlockPos(4096, Math.max(75, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 4096, 4096) + 2), 4096);
    }
}
