/*
 * Keeps one overworld countdown, keyed by the dimension identifier in the brokensky_titan_gate
 * objective, that opens Chapter II. While the level's bodyBreachState is not 2, tick starts the
 * count at 201 once it finds a player there who has not started Chapter III and whose world is
 * saved, then lowers it by one per call. When it steps from 2 to 1, those players see the Chapter
 * II title. From then on active reports true, so 0 means not started and 1 means open.
 */
package fr.calbefen.brokensky;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

final class ChapterTwoGate {
    /**
     * Each dimension gets its own entry, named by its identifier, which defaults to 0.
     */
    private static ScoreAccess score(ServerLevel level) {
        ServerScoreboard board = level.getServer().getScoreboard();
        Objective objective = board.getObjective("brokensky_titan_gate");
        if (objective == null) {
            objective = board.addObjective("brokensky_titan_gate", ObjectiveCriteria.DUMMY, Component.literal("Chapitre II"), ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        return board.getOrCreatePlayerScore(ScoreHolder.forNameOnly(level.dimension().identifier().toString()), objective);
    }

    static boolean active(ServerLevel level) {
        return level.dimension().equals(Level.OVERWORLD) && BrokenSky.HorrorDirector.bodyBreachState(level) != 2 && score(level).get() == 1;
    }

    static void start(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        // Only a fresh 0 starts the count, so a gate already running or open is not reset.
        if (score(level).get() == 0) score(level).set(201);
    }

    static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            if (!level.dimension().equals(Level.OVERWORLD) || BrokenSky.HorrorDirector.bodyBreachState(level) == 2) continue;
            ScoreAccess value = score(level);
            int remaining = value.get();
            if (remaining == 0) {
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    // The first qualifying player in the level starts the count, and break ends
                    // the scan.
                    if (player.level() == level && !ChapterThree.started(player) && BrokenSky.HorrorDirector.isWorldSaved(player)) { start(level); break; }
                }
                continue;
            }
            // 1 is the resting open state and is never lowered further.
            if (remaining <= 1) continue;
            value.set(remaining - 1);
            // remaining is the value before the decrement, so the title goes out on the pass that
            // stores 1; starting from 201, that is the 200th call.
            if (remaining == 2) {
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    if (player.level() == level && !ChapterThree.started(player)) {
                        player.connection.send(new ClientboundSetTitlesAnimationPacket(15, 100, 25));
                        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("La malédiction du titan")));
                        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("CHAPITRE II")));
                    }
                }
            }
        }
    }
}
