/*
 * Runs a per-player ritual whose stage lives in a dummy scoreboard objective, keyed by the
 * player's UUID text. prepareRoom builds an altar room once, and a diamond block at MARKER stops
 * it from being built again. On each server tick, a lit fire on the altar summons a guide for the
 * nearest stage-0 player. A countdown then hands out the apple, and that moves the player from
 * stage 1 to stage 2. Eating the apple (canEat, then consume) sets stage 3, tick kills the player
 * and sets stage 4, and once the player is alive again rebirth moves them to REBORN and sets stage
 * 5.
 */
package fr.calbefen.brokensky;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the class to the Forge event bus, so the static tick method receives server tick
 * events.
 */
@Mod.EventBusSubscriber(modid = "brokensky")
public final class AppleRitual {
    /**
     * Key of the rebirth dimension, used by canEat to refuse the apple and by rebirth as the
     * destination.
     */
    static final ResourceKey<Level> REBORN = ResourceKey.create(Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("brokensky", "survival_reborn"));
    /**
     * Sits directly on top of the netherrack that prepareRoom places, so fire lit here with the
     * chest's flint and steel starts the summoning.
     */
    private static final BlockPos FLAME = new BlockPos(200, 68, 86);
    // Block placed once the ritual room has been built
    private static final BlockPos MARKER = new BlockPos(192, -59, 80);

    /**
     * Creates the objective the first time it is needed. The holder name is the UUID string plus
     * the suffix: "" holds the stage and "_wait" holds the countdown. A holder that is new reads
     * 0, which means stage 0.
     */
    private static ScoreAccess score(ServerPlayer player, String suffix) {
        var board = player.level().getServer().getScoreboard();
        var objective = board.getObjective("brokensky_apple");
        if (objective == null) {
            objective = board.addObjective("brokensky_apple", ObjectiveCriteria.DUMMY, Component.literal("Rituel"),
                    ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        return board.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getUUID() + suffix), objective);
    }

    /**
     * UPDATE_CLIENTS sends the change to clients but triggers no neighbour updates.
     */
    private static void put(ServerLevel level, int x, int y, int z, net.minecraft.world.level.block.Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Chunk (12, 5) contains both MARKER and the room. getChunkNow returns null instead of loading
     * the chunk, so the build waits until that chunk is already loaded.
     */
    static void prepareRoom(ServerLevel level) {
        if (level.getChunkSource().getChunkNow(192 >> 4, 80 >> 4) == null
                || level.getBlockState(MARKER).is(Blocks.DIAMOND_BLOCK)) {
            return;
        }
        // Clears a box from x 196 to 202, z 81 to 91 and y 65 to 70.
        for (int x = 196; x <= 202; x++) {
            for (int z = 81; z <= 91; z++) {
                for (int y = 65; y <= 70; y++) {
                    put(level, x, y, z, Blocks.AIR);
                }
            }
        }
        // Lays a 3x3 gold floor centred on the altar column at x 200, z 86.
        for (int x = 199; x <= 201; x++) {
            for (int z = 85; z <= 87; z++) {
                put(level, x, 65, z, Blocks.GOLD_BLOCK);
            }
        }
        put(level, 200, 66, 86, Blocks.MOSSY_COBBLESTONE);
        put(level, 200, 67, 86, Blocks.NETHERRACK);
        // Places torches on the four corner gold blocks of the altar floor.
        for (int x : new int[]{199, 201}) for (int z : new int[]{85, 87}) put(level, x, 66, z, Blocks.TORCH);
        BlockPos chest = new BlockPos(196, 65, 81);
        put(level, 196, 65, 81, Blocks.CHEST);
        // Only fills the chest if a chest block entity is actually present at that position.
        if (level.getBlockEntity(chest) instanceof ChestBlockEntity inventory) {
            inventory.setItem(13, new ItemStack(Items.FLINT_AND_STEEL));
            inventory.setChanged();
        }
        // The marker is placed last, so the build is skipped from now on only after every other
        // block has been set.
        level.setBlock(MARKER, Blocks.DIAMOND_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Runs three checks in order and stops at the first failure, which sends its own message and
     * returns false.
     */
    static boolean canEat(ServerPlayer player) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) {
            player.sendSystemMessage(Component.literal("Le système Broken Sky est désactivé."));
            return false;
        }
        if (player.level().getServer().isHardcore()) {
            player.sendSystemMessage(Component.literal("Cette pomme nécessite un monde non hardcore pour permettre la réapparition."));
            return false;
        }
        if (player.level().getServer().getLevel(REBORN) == null) {
            player.sendSystemMessage(Component.literal("La dimension de renaissance n'est pas disponible. La pomme n'a pas été consommée."));
            return false;
        }
        return true;
    }

    /**
     * Turns on keepInventory in every level, so the forced death at stage 3 does not drop the
     * player's items.
     */
    static void consume(ServerPlayer player) {
        var server = player.level().getServer();
        for (var level : server.getAllLevels()) level.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
        score(player, "").set(3);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) {
            return;
        }
        MinecraftServer server = event.server();
        ServerLevel paradise = server.getLevel(ParadDimension.KEY);
        // Runs every fifth tick, and only once the room exists and fire is burning at FLAME.
        if (paradise != null && server.getTickCount() % 5 == 0
                && paradise.getChunkSource().getChunkNow(192 >> 4, 80 >> 4) != null
                && paradise.getBlockState(MARKER).is(Blocks.DIAMOND_BLOCK)
                && paradise.getBlockState(FLAME).is(Blocks.FIRE)) {
            ServerPlayer nearest = null;
            // A starting value of 100 is a squared distance, so only players strictly within 10
            // blocks of the altar point count. For example, a player 6 and 8 blocks away gives 36
            // + 64 = 100, which is not below 100, so that player is excluded.
            double best = 100;
            for (var player : paradise.players()) {
                double distance = player.distanceToSqr(200.5, 66, 86.5);
                if (player.isAlive() && score(player, "").get() == 0 && distance < best) {
                    nearest = player;
                    best = distance;
                }
            }
            if (nearest != null) summon(nearest, paradise);
        }
        // Covers every online player in any dimension, because the later stages apply wherever the
        // player is.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int stage = score(player, "").get();
            // Lowers the countdown once every 20 ticks. Starting from 17, the apple comes after 17
            // decrements, and it is dropped at the player's feet if the inventory is full.
            if (stage == 1 && server.getTickCount() % 20 == 0) {
                var wait = score(player, "_wait");
                wait.set(wait.get() - 1);
                if (wait.get() <= 0) {
                    ItemStack apple = new ItemStack(BrokenSky.GLITCH_APPLE.get());
                    if (!player.getInventory().add(apple)) player.drop(apple, false);
                    score(player, "").set(2);
                }
            } else if (stage == 3 && player.isAlive() && player.connection.hasClientLoaded()
                    && !player.isChangingDimension()) {
                score(player, "").set(4);
                player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
                // If the player survives the damage, the stage goes back to 2 instead of
                // advancing.
                if (player.isAlive()) {
                    score(player, "").set(2);
                    player.sendSystemMessage(Component.literal("La mort du rituel a été empêchée."));
                }
            } else if (stage == 4 && player.isAlive() && player.connection.hasClientLoaded()
                    && !player.isChangingDimension()) {
                rebirth(player);
            }
        }
    }

    /**
     * Nothing changes if creating or adding the guide fails. Only after a successful spawn is the
     * fire removed and the player moved to stage 1. That also takes them out of the stage-0
     * search, so the summoning does not repeat.
     */
    private static void summon(ServerPlayer player, ServerLevel level) {
        GlitchGuideEntity actor = BrokenSky.GLITCH_GUIDE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (actor == null) return;
        actor.setPos(200.5, 65, 90.5);
        actor.setYRot(180);
        if (!level.addFreshEntity(actor)) {
            return;
        }
        level.setBlock(FLAME, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        score(player, "").set(1);
        score(player, "_wait").set(17);
        WelcomeMessages.say(player, """
                Alors tu m'as trouvé. Je vais te laisser, pour la première fois depuis 3967 mondes, la vie sauve. \
                Mange cette pomme.""");
        // The sound goes only to this player, played at their own position with volume 0.8, pitch
        // 1 and seed 0.
        player.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("brokensky", "ritual_guide"))),
                SoundSource.VOICE, player.getX(), player.getY(), player.getZ(), 0.8F, 1, 0));
    }

    /**
     * Tests 25 columns on a 5x5 grid spaced 16 blocks apart: i = 0 gives (-32, -32), i = 12 gives
     * (0, 0) and i = 24 gives (32, 32). It returns the first top block that stands on solid ground
     * with no fluid and has two air blocks for the player.
     */
    private static BlockPos safeSpawn(ServerLevel level) {
        for (int i = 0; i < 25; i++) {
            int x = ((i % 5) - 2) * 16, z = ((i / 5) - 2) * 16;
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            if (level.getBlockState(top.below()).isSolidRender() && level.getFluidState(top.below()).isEmpty()
                    && level.getBlockState(top).isAir() && level.getBlockState(top.above()).isAir()) return top;
        }
        // As a fallback, it builds a 5x5 stone platform around the origin at a height of at least
        // 70, or 2 above the origin column's top, whichever is higher.
        int y = Math.max(70, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0) + 2);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) put(level, x, y - 1, z, Blocks.STONE);
        return new BlockPos(0, y, 0);
    }

    /**
     * Teleports the player to the centre of the chosen block and makes that spot their forced
     * respawn point in REBORN. It then sets stage 5, so this step runs only once. The first
     * message is sent as an overlay (the action bar).
     */
    private static void rebirth(ServerPlayer player) {
        ServerLevel level = player.level().getServer().getLevel(REBORN);
        if (level == null) return;
        BlockPos pos = safeSpawn(level);
        player.teleportTo(level, pos.getX() + .5, pos.getY(), pos.getZ() + .5, Set.of(), 0, 0, true);
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(REBORN, pos, 0, 0), true), false);
        score(player, "").set(5);
        ChapterThree.reborn(player);
        player.connection.send(new ClientboundSystemChatPacket(Component.literal("Page mise à jour"), true));
        player.sendSystemMessage(Component.literal("Page mise à jour — consulte la page mystérieuse de ton livre."));
    }
}
