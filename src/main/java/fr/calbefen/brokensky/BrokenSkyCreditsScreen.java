/*
 * Full-screen credits that fade the view to black over 60 ticks, then show one title-and-text card
 * every 70 ticks from tick 80 while the built-in credits music plays. tick advances the counter
 * that drives both the card chosen in extractRenderState and the moment the exit button appears;
 * init starts the music only the first time, and removed stops it.
 */
package fr.calbefen.brokensky;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public final class BrokenSkyCreditsScreen extends Screen
{
    /**
     * Each row is a title and a body; the row count sets how long the sequence runs and when the
     * exit button appears.
     */
    private static final String[][] CREDITS =
    {
        { "BROKEN SKY", "Merci d'avoir suivi cette histoire." },
        { "Créateur et direction du projet", "varnik" },
        { "Univers, scénario et dialogues", "varnik" },
        { "Entités et mécaniques d'horreur", "varnik" },
        { "Textures, dessins et identité visuelle", "moth lantern" },
        { "Modèles 3D et animations", "moth lantern" },
        { "Programmation et systèmes de jeu", "moth lantern" },
        { "Chapitres et rituels", "varnik & moth lantern" },
        { "Ambiance, mise en scène et effets visuels", "moth lantern & varnik" },
        { "Équilibrage, tests et corrections", "varnik & moth lantern" },
        { "Merci aux bêta-testeurs", "Pour vos retours et votre courage." },
        { "Son du Guetteur", "hollowBellTones — Freesound 537883 (CC0)" },
        { "Musique de fin", "Musique intégrée de Minecraft — crédits d'origine conservés" },
        { "Merci d'avoir joué à Broken Sky", "varnik & moth lantern" }
    };
    /**
     * Ticks since the screen first opened; init does not reset it, so a resize keeps the position
     * in the sequence.
     */
    private int ticks;
    /**
     * When true, an overlay covers all but the bottom 58 pixels, where both buttons sit.
     */
    private boolean confirm;
    private boolean sent;
    private Button finish, cancel;
    private SimpleSoundInstance music;
    public BrokenSkyCreditsScreen() { super(Component.literal("Broken Sky — Crédits")); }
    protected void init()
    {
        finish = addRenderableWidget(Button.builder(Component.literal("Retour au jeu"), b -> onClose()).bounds(width / 2 - 110, height - 52, 220, 20).build());
        cancel = addRenderableWidget(Button.builder(Component.literal("Annuler"), b ->
        {
            confirm = false;
            cancel.visible = false;
            finish.setMessage(Component.literal("Finir le ciel et partir"));
        }).bounds(width / 2 - 50, height - 28, 100, 20).build());
        finish.visible = false;
        cancel.visible = false;
        // Guarded so a re-init after a resize does not restart the track; the game's current music
        // is stopped first so the two do not overlap.
        if (music == null)
        {
            minecraft.getMusicManager().stopPlaying();
            music = SimpleSoundInstance.forMusic(SoundEvents.MUSIC_CREDITS.value());
            minecraft.getSoundManager().play(music);
        }
    }
    @Override public void tick()
    {
        // The exit button appears once every credit card has been shown
        ticks++; finish.visible = ticks >= 80 + CREDITS.length * 70;
    }
    /**
     * Left empty so no standard screen background is drawn; the black fill is the only backdrop.
     */
    public void extractBackground(GuiGraphicsExtractor g, int x, int y, float partialTick) {}
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick)
    {
        // Fade to black over 60 ticks, then one credit card every 70 ticks
        int alpha = Math.min(255, (int) ((ticks + partialTick) * 255 / 60));
        // alpha goes in the top byte of black; at tick 30 it is 30 × 255 / 60 = 127.
        g.fill(0, 0, width, height, alpha << 24);
        if (ticks >= 80)
        {
            // Clamped so the last card stays up; tick 220 gives (220 - 80) / 70 = 2.
            int index = Math.min(CREDITS.length - 1, (ticks - 80) / 70);
            g.centeredText(font, CREDITS[index][0], width / 2, height / 2 - 25, 0xffe6d5b5);
            // Body wraps to the screen width less 40, never narrower than 120, at 12 pixels per
            // line.
            List<FormattedCharSequence> lines = font.split(Component.literal(CREDITS[index][1]), Math.max(120, width - 40));
            int y = height / 2;
            for (FormattedCharSequence line : lines)
            {
                g.centeredText(font, line, width / 2, y, 0xffffffff);
                y += 12;
            }
        }
        if (confirm)
        {
            g.fill(0, 0, width, height - 58, 0xff000000);
            g.centeredText(font, "Quitter définitivement ce monde ?", width / 2, height / 2 - 25, 0xffffcccc);
            g.textWithWordWrap(font, Component.literal("Ce joueur ne pourra plus rejoindre cette sauvegarde. Les autres joueurs et les autres mondes ne sont pas concernés. La sauvegarde ne sera pas supprimée."), 20, height / 2, Math.max(100, width - 40), 0xffffffff, false);
        }
        // Called last so the buttons draw over the cards and the overlay.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
    public boolean shouldCloseOnEsc()
    {
        return true;
    }
    public boolean isPauseScreen()
    {
        return !sent;
    }
    @Override public void removed()
    {
        if (music != null) minecraft.getSoundManager().stop(music); super.removed();
    }
}
