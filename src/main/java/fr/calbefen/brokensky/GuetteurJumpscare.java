/*
 * Draws a full-screen scare on the client, driven by scores the server sets in the
 * "brokensky_scare" objective. register hooks two draw paths into render: the post-render of any
 * open screen, and a HUD layer that draws only when no screen is open. render keeps static state
 * across frames: the last trigger value consumed, the start time, the playing sound and a mob used
 * as the portrait. A new "trigger" score starts a scare of the type given by "kind". The scare
 * runs for a fixed time with shake, zoom and a final fade to black. This state is reset whenever
 * the client connection object changes.
 */
package fr.calbefen.brokensky;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ScreenEvent;

public final class GuetteurJumpscare {
    private static final Identifier FACE = Identifier.fromNamespaceAndPath("brokensky",
            "textures/gui/guetteur_jumpscare.png");

    /**
     * Connection seen on the last frame, compared by reference; a different object resets the
     * scare state so values from an earlier world carry over nowhere.
     */
    private static Object connection;
    /**
     * Trigger score that last started a scare; a scare fires only when the trigger differs from
     * it, so after a reset a trigger of 0 never fires.
     */
    private static int consumed;
    /**
     * System.nanoTime of the current scare's start; 0 means no scare is running or it was cut off.
     */
    private static long started;
    private static SimpleSoundInstance sound;
    private static Monster portrait;
    /**
     * 1 selects Herobrine II, 2 Skybreaker, and any other value the Guetteur, for portrait, sound,
     * duration and shake alike.
     */
    private static int kind;

    public static void register() {
        // The death-screen flag decides which scare kinds are armed.
        ScreenEvent.Render.Post.BUS.addListener(event -> render(event.getGuiGraphics(),
                event.getScreen() instanceof DeathScreen));
        AddGuiOverlayLayersEvent.BUS.addListener(event -> event.getLayeredDraw()
                .add(Identifier.fromNamespaceAndPath("brokensky", "encounter_scare"),
                        (g, delta) -> {
                            // With a screen open, the screen render event draws the scare instead.
                            if (Minecraft.getInstance().gui.screen() == null) render(g, false);
                        }));
    }

    private static void render(GuiGraphicsExtractor g, boolean death) {
        Minecraft mc = Minecraft.getInstance();
        if (connection != mc.getConnection()) {
            connection = mc.getConnection();
            consumed = 0;
            started = 0;
            portrait = null;
        }
        if (mc.player == null || mc.level == null) {
            started = 0;
            portrait = null;
            if (sound != null) {
                mc.getSoundManager().stop(sound);
                sound = null;
            }
            return;
        }
        Scoreboard board = mc.level.getScoreboard();
        Objective objective = board.getObjective("brokensky_scare");
        if (objective == null) return;
        ReadOnlyScoreInfo trigger = board.getPlayerScoreInfo(ScoreHolder.forNameOnly("trigger"), objective);
        if (trigger == null) return;
        int token = trigger.value();
        ReadOnlyScoreInfo type = board.getPlayerScoreInfo(ScoreHolder.forNameOnly("kind"), objective);
        int incoming = type == null ? 0 : type.value();
        // Kind 1 needs a living player with no death screen; every other kind needs the death
        // screen open and a dead player. Unarmed frames return before the token check, so the
        // token stays unconsumed and fires once the condition holds.
        boolean armed = incoming == 1 ? mc.player.isAlive() && !death : death && !mc.player.isAlive();
        // Leaving the armed state mid-scare stops the sound and clears started, so that scare does
        // not resume until the trigger changes again.
        if (!armed) {
            if (sound != null) {
                mc.getSoundManager().stop(sound);
                sound = null;
            }
            started = 0;
            return;
        }
        // For example, a trigger going from 3 to 4 starts one scare; later frames that still read
        // 4 only animate it.
        if (token != consumed) {
            consumed = token;
            started = System.nanoTime();
            kind = incoming;
            portrait = kind == 1
                    ? new BrokenSky.HerobrineIIEntity(BrokenSky.HEROBRINE_II.get(), mc.level)
                    : kind == 2
                            ? new BrokenSky.SkybreakerEntity(BrokenSky.SKYBREAKER.get(), mc.level)
                            : new BrokenSky.GuetteurEntity(BrokenSky.GUETTEUR.get(), mc.level);
            portrait.setId(-2_099_999_999);
            portrait.setNoAi(true);
            sound = kind == 1
                    ? SimpleSoundInstance.forUI(SoundEvent.createVariableRangeEvent(
                            Identifier.fromNamespaceAndPath("brokensky", "herobrine_scare")), 1.0f, 0.75f)
                    : kind == 2
                            ? SimpleSoundInstance.forUI(SoundEvent.createVariableRangeEvent(
                                    Identifier.fromNamespaceAndPath("brokensky", "skybreaker_scare")),
                                    1.0f, 0.85f)
                            : SimpleSoundInstance.forUI(BrokenSky.GUETTEUR_ROAR.get(), 0.72f, 0.80f);
            mc.getSoundManager().play(sound);
        }
        // Also reached when the scare was cut off earlier; started stays 0 until a new token
        // arrives.
        if (started == 0) return;

        double elapsed = (System.nanoTime() - started) / 1_000_000_000d;
        double duration = kind == 1 ? 0.70 : kind == 2 ? 1.50 : 1.35;
        // Past the duration, started is left set, so every later frame returns here until the next
        // token.
        if (elapsed >= duration) {
            if (sound != null) {
                mc.getSoundManager().stop(sound);
                sound = null;
            }
            return;
        }

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        g.fill(0, 0, w, h, kind == 2 ? 0xFF_240005 : 0xFF_050305); // dark red or near-black backdrop

        // Squared falloff over 0.8 s: at 0 s it is 1, at 0.4 s 0.25, and from 0.8 s on 0.
        double envelope = Math.pow(Math.max(0, 1 - elapsed / 0.80), 2);
        // Peak shake is 2.5% of the scaled height, capped at 10. With h = 240 that is 6 pixels,
        // scaled to 1.5 for kind 1 or 7.5 for kind 2.
        double amplitude = Math.min(10, h * 0.025) * envelope * (kind == 1 ? 0.25 : kind == 2 ? 1.25 : 1);
        int dx = (int) (amplitude * (Math.sin(elapsed * 83) + 0.35 * Math.sin(elapsed * 137)));
        int dy = (int) (amplitude * 0.65 * Math.sin(elapsed * 101));

        // Kind 1 stays at 1.55 times the height. Other kinds zoom from 1.35h to 1.8h over the
        // first 0.16 s, so with h = 240 the size goes from 324 to 432.
        int size = (int) (h * (kind == 1 ? 1.55 : 1.35 + 0.45 * Math.min(1, elapsed / 0.16)));
        if (portrait != null) {
            float offset = (kind == 0 ? 2.696875f : 1.75f) - portrait.getBbHeight() / 2.0f;
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, dx, dy, w + dx, h + dy, size, offset,
                    w / 2.0f + dx + (float) (envelope * 2 * Math.sin(elapsed * 53)), h / 2.0f + dy, portrait);
        }
        if (kind == 2) g.fill(0, 0, w, h, 0x30_6F0000);

        // Fades to black over the last 0.25 s. For kind 1 (0.70 s) the fade starts at 0.45 s, and
        // at 0.575 s alpha is 255 * 0.125 / 0.25 = 127, shifted into the top byte of an otherwise
        // black colour.
        if (elapsed > duration - 0.25) {
            int alpha = (int) (255 * (elapsed - duration + 0.25) / 0.25);
            g.fill(0, 0, w, h, alpha << 24);
        }
    }
}
