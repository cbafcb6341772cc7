/*
 * Runs a per-player scripted sequence whose stage and timers are dummy scores in one scoreboard
 * objective, each holder named by the player's UUID plus a suffix. Commands fired by book screens
 * move a player into the sequence. A qualifying book close starts stage 1, the final page jumps to
 * stage 6, and /brokensky say starts the ending dialogue at stage 10. Every 20 server ticks, tick
 * counts down the _wait or _ending_wait score, plays each step's messages, sounds, titles or
 * effects, and advances the stage, with sync pushing the stage score to the client. Login and
 * logout hooks keep OPENED current and turn away players whose _depart score is set.
 */
package fr.calbefen.brokensky;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brokensky")
public final class ChapterThree {
    /**
     * UUIDs whose book opening qualified the player to begin. It is held only in memory, so it is
     * empty after a restart. An entry is consumed by brokensky_book_closed or dropped on logout.
     */
    private static final Set<UUID> OPENED = ConcurrentHashMap.newKeySet();

    /**
     * Creates the dummy integer objective on first use, so callers never get null; every score
     * this class reads or writes lives under it.
     */
    private static Objective objective(ServerPlayer p) {
        ServerScoreboard b = p.level().getServer().getScoreboard();
        Objective o = b.getObjective("brokensky_chapter3");
        if (o == null) o = b.addObjective("brokensky_chapter3", ObjectiveCriteria.DUMMY, Component.literal("Chapitre III"), ObjectiveCriteria.RenderType.INTEGER, false, null);
        return o;
    }

    /**
     * Holder name is the UUID string followed by suffix, e.g. "_wait". A missing entry is created
     * at 0, so a player never seen before reads stage 0.
     */
    static int get(ServerPlayer p, String suffix) {
        return p.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID() + suffix), objective(p)).get();
    }

    /**
     * The empty suffix holds the stage itself; the other suffixes hold the countdowns and flags.
     */
    static void set(ServerPlayer p, String suffix, int value) {
        p.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID() + suffix), objective(p)).set(value);
    }

    /**
     * Marks the player only when the system is on, bodyBreachState is 2 and the stage is still 0;
     * brokensky_book_closed requires this mark before starting stage 1.
     */
    static void opened(ServerPlayer p) {
        if (BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()
                && BrokenSky.HorrorDirector.bodyBreachState(p.level()) == 2
                && get(p, "") == 0) OPENED.add(p.getUUID());
    }

    /**
     * Any positive stage counts, including the ending stages 10 to 12.
     */
    static boolean started(ServerPlayer p) { return get(p, "") > 0; }

    /**
     * Jumps straight to stage 10 without resetting _corruption_told or _ending_wait, which the
     * stage 10 countdown checks.
     */
    static void reborn(ServerPlayer p) {
        set(p, "", 10);
        sync(p);
    }

    /**
     * Sends the objective as remove (mode 1) then add (mode 0), so the client holds a fresh copy
     * before the score packet. That packet carries the stage under the bare UUID string, the same
     * holder get uses with an empty suffix.
     */
    static void sync(ServerPlayer p) {
        p.connection.send(new ClientboundSetObjectivePacket(objective(p), 1));
        p.connection.send(new ClientboundSetObjectivePacket(objective(p), 0));
        p.connection.send(new ClientboundSetScorePacket(p.getUUID().toString(), "brokensky_chapter3", get(p, ""), Optional.empty(), Optional.empty()));
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("brokensky")
                .then(Commands.literal("say").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Each failed precondition reports an error and returns 0 before any score is
                    // changed.
                    if (!p.level().dimension().equals(AppleRitual.REBORN)) { ctx.getSource().sendFailure(Component.literal("Dimension requise : brokensky:survival_reborn (monde recréé après la pomme).")); return 0; }
                    if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) { ctx.getSource().sendFailure(Component.literal("Active d'abord /brokensky systeme on.")); return 0; }
                    // A positive _ending_wait means a dialogue countdown is still running, so a
                    // repeat is refused rather than restarting it.
                    if (get(p, "_ending_wait") > 0) { ctx.getSource().sendFailure(Component.literal("Le dialogue est déjà en cours.")); return 0; }
                    set(p, "", 10);
                    set(p, "_corruption_told", 0);
                    sync(p);
                    // Runs the revealed-book command with the same source. With the stage now 10
                    // and _corruption_told reset to 0, its guard passes and the first dialogue
                    // line plays at once.
                    return event.getDispatcher().execute("brokensky_revealed_book_closed", ctx.getSource());
                })));

        event.getDispatcher().register(Commands.literal("brokensky_credits_seen").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // Only stage 11, reached when the ending dialogue finishes, moves to 12; any other
            // stage is left alone, yet the command still returns 1.
            if (get(p, "") == 11) {
                set(p, "", 12);
                sync(p);
            }
            return 1;
        }));

        event.getDispatcher().register(Commands.literal("brokensky_revealed_book_closed").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // Fires once per dialogue: the flag goes from 0 to 1, and an _ending_wait of 11 makes
            // tick send the next line on its eleventh stage 10 pass.
            if (get(p, "") == 10 && get(p, "_corruption_told") == 0 && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) {
                set(p, "_corruption_told", 1);
                set(p, "_ending_wait", 11);
                WelcomeMessages.say(p, "Aïe, ton monde original est corrompu, à cause de Skybreaker... On va essayer de le retrouver.");
                p.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("brokensky", "original_world_voice"))), SoundSource.VOICE, p.getX(), p.getY(), p.getZ(), 0.8f, 1.0f, 0));
            }
            return 1;
        }));

        event.getDispatcher().register(Commands.literal("brokensky_final_page").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // Accepted only at stage 3 or 4 for a player with no _depart mark. It skips stage 5
            // and starts stage 6 with a 30-pass wait before the voice line.
            if (get(p, "") >= 3 && get(p, "") <= 4 && get(p, "_depart") == 0 && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) {
                set(p, "", 6);
                set(p, "_wait", 30);
                sync(p);
            }
            return 1;
        }));

        // Fails only when the source is not a player; no score changes.
        event.getDispatcher().register(Commands.literal("brokensky_finish_confirmed").executes(ctx -> { ctx.getSource().getPlayerOrException(); return 1; }));

        event.getDispatcher().register(Commands.literal("brokensky_book_closed").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // OPENED.remove runs first, so a close always consumes the mark, even when a later
            // check fails and the chapter does not start.
            if (OPENED.remove(p.getUUID()) && get(p, "") == 0 && BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() && BrokenSky.HorrorDirector.bodyBreachState(p.level()) == 2) {
                set(p, "", 1);
                set(p, "_wait", 30);
                sync(p);
            }
            return 1;
        }));
    }

    /**
     * Dropping the mark on logout keeps an opened book from carrying into a later session.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { OPENED.remove(event.getEntity().getUUID()); }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Reading _depart creates it at 0 for new players, so only a nonzero mark refuses the
        // login.
        if (event.getEntity() instanceof ServerPlayer p && get(p, "_depart") != 0) {
            p.connection.disconnect(Component.literal("Tu as choisi de finir le ciel et de partir. Ce monde est fermé pour ce joueur."));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        // Each countdown unit below is one pass, or 20 ticks. A wait of N acts on the Nth pass: 3
        // is read as 3 and then 2 (each decremented), and the step fires when it reads 1. A wait
        // of 0 fires on the first pass.
        if (event.server().getTickCount() % 20 != 0) return;
        for (ServerPlayer p : event.server().getPlayerList().getPlayers()) {
            int stage = get(p, "");
            // With the system off, no stage advances; only the scene effects this class added are
            // stripped.
            if (!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()) {
                clearSceneEffects(p);
                continue;
            }
            // At the first expiry with the flag at 1, the second voice line plays and the wait
            // restarts at 10. At the next expiry, with the flag at 2, the player moves to stage
            // 11. Once the wait reaches 0 it is no longer counted.
            if (stage == 10 && get(p, "_ending_wait") > 0) {
                int left = get(p, "_ending_wait") - 1;
                set(p, "_ending_wait", left);
                if (left == 0 && get(p, "_corruption_told") == 1) {
                    WelcomeMessages.say(p, "Pour l'invoquer, on aura besoin de Varnel. Pour l'invoquer... quer, quer, quer, quer, quer, quer...");
                    p.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("brokensky", "varnel_invocation_voice"))), SoundSource.VOICE, p.getX(), p.getY(), p.getZ(), 0.8f, 1.0f, 0));
                    set(p, "_corruption_told", 2);
                    set(p, "_ending_wait", 10);
                } else if (left == 0 && get(p, "_corruption_told") == 2) {
                    set(p, "", 11);
                    sync(p);
                }
            }
            // stage 5 : reprise vers la page finale, sauf si le joueur est parti.
            if (stage == 5) {
                // A departed player is skipped for the rest of this pass, including the sync
                // further down.
                if (get(p, "_depart") != 0) continue;
                set(p, "", 6);
                set(p, "_wait", 30);
                // Updating the local copy lets this same pass enter the stage 6 countdown, so the
                // 30 is already lowered to 29.
                stage = 6;
            }
            // Reapplied on every pass at stages 7 and 8, so an effect that was removed or changed
            // in between comes back within one pass.
            if (stage == 7 || stage == 8) applySceneEffects(p);
            if (stage == 8) {
                int remaining = get(p, "_wait");
                if (remaining > 1) { set(p, "_wait", remaining - 1); continue; }
                // If enter returns false, the stage stays 8 and _wait stays at 1, so the move is
                // retried on every later pass until it succeeds.
                if (ParadDimension.enter(p)) {
                    clearSceneEffects(p);
                    set(p, "", 9);
                    sync(p);
                }
                continue;
            }
            // Stage 6 plays the voice line and sets up stage 7 with a 10-pass wait. Stage 7 floods
            // chat and sets up stage 8 with a 5-pass wait.
            if (stage == 6 || stage == 7) {
                int remaining = get(p, "_wait");
                if (remaining > 1) { set(p, "_wait", remaining - 1); continue; }
                if (stage == 6) {
                    applySceneEffects(p);
                    WelcomeMessages.say(p, "Tu as réussi à arriver jusqu'à maintenant ? Bien joué, mon créateur sera fier.......");
                    p.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("brokensky", "chapter3_voice"))), SoundSource.VOICE, p.getX(), p.getY(), p.getZ(), 0.8f, 1.0f, 0));
                    set(p, "", 7);
                    set(p, "_wait", 10);
                } else {
                    for (int line = 0; line < 20; line++) {
                        StringBuilder text = new StringBuilder(20);
                        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!?#%&+*=ΩΨЖ†";
                        for (int c = 0; c < 20; c++) text.append(alphabet.charAt(p.getRandom().nextInt(alphabet.length())));
                        p.sendSystemMessage(Component.literal(text.toString()).withStyle(ChatFormatting.OBFUSCATED));
                    }
                    set(p, "", 8);
                    set(p, "_wait", 5);
                }
                sync(p);
                continue;
            }
            // Stages that reach this point, including 0, 4 and the ending stages, are resent on
            // every pass.
            sync(p);
            // Stages 1 to 3 are the opening beats, each followed by a 3-pass wait. Stage 3 leaves
            // the player at 4, which this tick never advances; only brokensky_final_page moves
            // them on.
            if (stage >= 1 && stage < 4) {
                int wait = get(p, "_wait");
                if (wait > 1) { set(p, "_wait", wait - 1); continue; }
                if (stage == 1) {
                    p.level().playSound(null, p.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0f, 0.7f);
                    p.sendSystemMessage(Component.literal("Tu pensais avoir vu toutes les entités ?"));
                } else if (stage == 2) {
                    p.sendSystemMessage(Component.literal("Quelqu'un vient d'ajouter une page."));
                    // 60 ticks, about three seconds, with ambient and particles off.
                    p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false));
                } else {
                    // Fade-in, stay and fade-out in ticks are sent before the texts so the title
                    // uses these timings.
                    p.connection.send(new ClientboundSetTitlesAnimationPacket(15, 80, 25));
                    p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("LA PAGE MANQUANTE")));
                    p.connection.send(new ClientboundSetTitleTextPacket(Component.literal("CHAPITRE III")));
                }
                set(p, "", stage + 1);
                set(p, "_wait", 3);
                sync(p);
            }
        }
    }

    /**
     * Gives infinite (-1) amplifier-255 slowness, blindness and darkness with particles hidden. An
     * effect that already matches is left as is, so it is not reset every pass.
     */
    private static void applySceneEffects(ServerPlayer p) {
        for (Holder<MobEffect> effect : List.of(MobEffects.SLOWNESS, MobEffects.BLINDNESS, MobEffects.DARKNESS)) {
            MobEffectInstance current = p.getEffect(effect);
            if (current == null || current.getAmplifier() != 255 || !current.isInfiniteDuration()) {
                p.addEffect(new MobEffectInstance(effect, -1, 255, false, false));
            }
        }
    }

    /**
     * Acts only from stage 7, where the scene effects begin. It removes an effect only when it
     * still has amplifier 255 and infinite duration, so same-type effects from elsewhere are kept.
     */
    private static void clearSceneEffects(ServerPlayer p) {
        if (get(p, "") < 7) return;
        for (Holder<MobEffect> effect : List.of(MobEffects.SLOWNESS, MobEffects.BLINDNESS, MobEffects.DARKNESS)) {
            MobEffectInstance current = p.getEffect(effect);
            if (current != null && current.getAmplifier() == 255 && current.isInfiniteDuration()) p.removeEffect(effect);
        }
    }
}
