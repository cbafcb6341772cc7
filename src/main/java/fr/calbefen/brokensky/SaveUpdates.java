/*
 * Brings each player's save up to revision 26 and keeps a client-side flag for a pending fly
 * popup. Once a second, the tick listener runs refresh for every living, loaded player. Refresh
 * applies the one-time update when the stored revision is lower, or every time when forced by
 * /brokensky actualiser. Each refresh then rebuilds the "brokensky_updates" objective on the
 * client and sends a fly_pending score of 1 only at stage 15 while the popup is not yet marked
 * seen. The popup command records that it was seen.
 */
package fr.calbefen.brokensky;

import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class SaveUpdates {
    /**
     * Players whose stored revision is lower get the update once; raising this value reapplies it
     * to every save.
     */
    private static final int REVISION = 26;

    private static Objective objective(ServerPlayer p) {
        var board = p.level().getServer().getScoreboard(); var obj = board.getObjective("brokensky_updates");
        if (obj == null) obj = board.addObjective("brokensky_updates", ObjectiveCriteria.DUMMY, Component.literal("Mises à jour"), ObjectiveCriteria.RenderType.INTEGER, false, null);
        return obj;
    }

    /**
     * The holder name is the UUID with the key appended directly, such as the UUID followed by
     * revision, so these entries stay apart from the plain-UUID entries that other objectives use.
     */
    private static ScoreAccess score(ServerPlayer p, String key) { return p.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID() + key), objective(p)); }

    private static void refresh(ServerPlayer p, boolean force) {
        if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) return;
        int stage = ChapterThree.get(p, ""); var revision = score(p, "revision");
        if (force || revision.get() < REVISION) {
            // From stage 13 on, a player with no rift book anywhere in the inventory has their
            // brokensky_rift_book score reset to 0, but only if that objective exists.
            if (stage >= 13) {
                boolean hasBook = false; for (int i = 0; i < p.getInventory().getContainerSize() && !hasBook; i++) hasBook = p.getInventory().getItem(i).is(BrokenSky.RIFT_BOOK.get());
                var given = p.level().getServer().getScoreboard().getObjective("brokensky_rift_book");
                if (!hasBook && given != null) p.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID().toString()), given).set(0);
            }
            // Only a forced refresh clears fly_seen, which lets the popup show again.
            if (force) score(p, "fly_seen").set(0);
            revision.set(REVISION); ChapterThree.sync(p);
            StorySync.chat(p, Component.literal("Broken Sky mis à jour — ta progression et ton monde sont conservés."));
        }
        // Removing and then adding rebuilds the objective on the client before the score is sent.
        var obj = objective(p); p.connection.send(new ClientboundSetObjectivePacket(obj, 1));
        p.connection.send(new ClientboundSetObjectivePacket(obj, 0));
        // fly_pending is sent straight to the client and never stored on the server scoreboard.
        p.connection.send(new ClientboundSetScorePacket("fly_pending", obj.getName(), stage == 15 && score(p, "fly_seen").get() == 0 ? 1 : 0, Optional.empty(), Optional.empty()));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        if (event.server().getTickCount() % 20 != 0) return;
        for (var player : event.server().getPlayerList().getPlayers()) if (player.isAlive() && player.connection.hasClientLoaded() && !player.isChangingDimension()) refresh(player, false);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("brokensky").then(Commands.literal("actualiser").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // Reports the failure here, because refresh would otherwise return silently.
            if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) { ctx.getSource().sendFailure(Component.literal("Active d'abord /brokensky systeme on.")); return 0; }
            refresh(p, true); return 1;
        })));
        // Marks fly_seen only at stage 15 in the chapter four world, but always returns 1.
        event.getDispatcher().register(Commands.literal("brokensky_fly_popup_seen").executes(ctx -> { ServerPlayer p = ctx.getSource().getPlayerOrException(); if (ChapterThree.get(p, "") == 15 && p.level().dimension().equals(ChapterFour.WORLD)) score(p, "fly_seen").set(1); return 1; }));
    }
}
