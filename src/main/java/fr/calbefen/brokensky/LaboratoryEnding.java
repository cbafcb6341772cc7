/*
 * Runs the closing scene in the laboratory dimension and tracks whether each player has seen the
 * final credits. While the stage read from the first listed player is 24, the server tick listener
 * counts ticks once every player is alive, loaded and in the lab with the scientist present. It
 * posts a chat line at tick 40 and moves the story to stage 25 at tick 160. From stage 25, each
 * player's flag on the "brokensky_final" objective is pushed to their client every 20 server
 * ticks, and a command sets that flag to 1.
 */
package fr.calbefen.brokensky;

import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class LaboratoryEnding {
    /**
     * Looks the objective up by name and creates it only when it is absent, so later calls reuse
     * the same one; as a dummy objective, it changes only when code such as the credits command
     * sets it.
     */
    static Objective objective(ServerPlayer p) {
        var board = p.level().getServer().getScoreboard();
        var obj = board.getObjective("brokensky_final");
        if (obj == null) {
            obj = board.addObjective("brokensky_final", ObjectiveCriteria.DUMMY,
                    Component.literal("Fin"), ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        return obj;
    }

    /**
     * Sends this player's own credits flag to their client only; the score holder is the player's
     * UUID string, so a rename does not lose it.
     */
    static void sync(ServerPlayer p) {
        var obj = objective(p);
        var holder = ScoreHolder.forNameOnly(p.getUUID().toString());
        // getOrCreatePlayerScore makes an entry on first read, so a player who never ran the
        // credits command reads 0.
        int seen = p.level().getServer().getScoreboard().getOrCreatePlayerScore(holder, obj).get();
        // Method 1 removes the objective on the client and method 0 adds it, so the pair rebuilds
        // the client's copy before the score arrives, whether or not the client already had one.
        p.connection.send(new ClientboundSetObjectivePacket(obj, 1));
        p.connection.send(new ClientboundSetObjectivePacket(obj, 0));
        p.connection.send(new ClientboundSetScorePacket(p.getUUID().toString(), obj.getName(), seen, Optional.empty(), Optional.empty()));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post e) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        var players = e.server().getPlayerList().getPlayers();
        if (players.isEmpty()) return;
        // Stage and counter are read from the first listed player, so that player's values drive
        // the scene for everyone.
        var origin = players.getFirst();
        int stage = ChapterThree.get(origin, "");
        if (stage != 24 && stage != 25) return;
        if (stage == 24) {
            // The counter pauses without resetting while anyone is dead, still loading, between
            // dimensions or outside the lab.
            if (players.stream().anyMatch(p -> !p.isAlive() || !p.connection.hasClientLoaded() || p.isChangingDimension() || !p.level().dimension().equals(SimulationReveal.LAB))) return;
            var lab = e.server().getLevel(SimulationReveal.LAB);
            if (lab == null || SimulationReveal.ensureScientist(lab) == null) return;
            // The counter is stored through ChapterThree instead of a field, so it stays with the
            // player's story values; at 20 ticks per second, the chat line comes after about two
            // seconds of counted ticks and stage 25 after about eight.
            int t = ChapterThree.get(origin, "_lab_ending_ticks") + 1;
            ChapterThree.set(origin, "_lab_ending_ticks", t);
            if (t == 40) StorySync.message(origin, Component.literal("<Scientifique> Alors, sujet numéro 666, on a fait un bon voyage ?"));
            if (t >= 160) {
                ChapterThree.set(origin, "", 25);
                ChapterThree.sync(origin);
                // Pushes every player's flag at once instead of waiting for the periodic resend.
                for (ServerPlayer p : players) sync(p);
            }
            return;
        }
        // Reached only at stage 25: resends once per second and skips clients that are still
        // loading.
        if (e.server().getTickCount() % 20 != 0) return;
        for (ServerPlayer p : players) if (p.connection.hasClientLoaded()) sync(p);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.literal("brokensky_final_credits_seen").executes(c -> {
            ServerPlayer p = c.getSource().getPlayerOrException();
            // Returns 0 and changes nothing outside stage 25 or outside the lab; running it again
            // only rewrites 1.
            if (ChapterThree.get(p, "") != 25 || !p.level().dimension().equals(SimulationReveal.LAB)) return 0;
            p.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID().toString()), objective(p)).set(1);
            sync(p);
            return 1;
        }));
    }
}
