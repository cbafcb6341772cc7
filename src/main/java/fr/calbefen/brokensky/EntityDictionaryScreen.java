/*
 * Client screen that shows one entity card per page: a name, a type, a danger bar, a wrapped
 * description and a live entity preview. Story books read the player's brokensky_chapter3 score,
 * stored under the player's UUID. A score of 3 or more adds a fifth page, and 10 or more reveals
 * it; reference books stop at four pages. change keeps the page, the buttons and the preview in
 * step, while tick and onClose report progress to the server as commands.
 */
package fr.calbefen.brokensky;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;

/** Écran du Bestiaire. */
public final class EntityDictionaryScreen extends Screen {
    /**
     * Parallel arrays indexed by page 0 to 4; all of them must keep the same order and length.
     */
    private static final String[] NAMES = { "Herobrine II", "Calbefen", "Skybreaker", "Le Guetteur", "???" };
    private static final String[] TYPES = { "Observateur — non agressif", "Neutre", "Hostile", "Hostile", "Vous observe" };
    /**
     * Number of filled danger-bar segments out of 5.
     */
    private static final int[] DANGER = { 2, 1, 5, 4, 0 };
    private static final String[] DANGER_NAMES = { "Modéré", "Faible", "Mortel", "Très élevé", "Inconnu" };
    private static final String[] DESCRIPTIONS = {
        "Yeux blancs, peau ensanglantée. Observe, ouvre des portes et pose des blocs. Surprise possible au regard rapproché. N'attaque pas directement.",
        "Apparition de calbefen_gaming. Offre des cadeaux, change la météo et produit de faux bruits. Disparaît lorsque tu le regardes.",
        "Antagoniste du chapitre I. Poursuite et contact mortel. Tes morts fissurent le ciel. La Balise des dieux met fin à son retour.",
        "Antagoniste du chapitre II. Chasse bras tendus. Ses victimes voient leur peau se fissurer. La croix tier 2 permet de réparer la malédiction.",
        "Cette page n'était pas là auparavant. Aucune description. Aucun nom. Seulement cette silhouette... et l'impression qu'elle te reconnaît."
    };
    /**
     * finalPageTicks counts ticks spent on page 4 and restarts at each page change.
     * sawRevealedPage stays true once the revealed page has been drawn.
     */
    private int page, finalPageTicks; private boolean sawRevealedPage; private LivingEntity portrait; private Button previous, next; private final boolean story;
    public EntityDictionaryScreen() { this(true); }
    private EntityDictionaryScreen(boolean story) { super(Component.literal(story ? "livre..." : "stange_book")); this.story = story; }
    public static void open() { Minecraft.getInstance().gui.setScreen(new EntityDictionaryScreen()); }
    public static void openReference() { Minecraft.getInstance().gui.setScreen(new EntityDictionaryScreen(false)); }

    @Override protected void init() {
        // The card is at most 390 pixels wide with at least 6 pixels of margin; a 300-wide window
        // gives w 288 and x 6.
        int w = Math.min(390, width - 12), x = (width - w) / 2;
        previous = addRenderableWidget(Button.builder(Component.literal("<"), b -> change(-1)).bounds(x + 12, height - 28, 40, 20).build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> change(1)).bounds(x + w - 52, height - 28, 40, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Fermer"), b -> onClose()).bounds(width / 2 - 40, height - 28, 80, 20).build());
        // change(0) clamps the stored page and rebuilds the preview, so a re-run of init keeps the
        // current page.
        change(0);
    }

    private void change(int direction) {
        finalPageTicks = 0;
        // Clamping against the current count keeps the page valid; with 4 pages, page 3 plus 1
        // stays 3.
        page = Math.clamp(page + direction, 0, pageCount() - 1); previous.active = page > 0; next.active = page < pageCount() - 1;
        // Without a level, the previous preview is kept.
        if (minecraft.level == null) return;
        portrait = switch (page) {
            case 0 -> BrokenSky.HEROBRINE_II.get().create(minecraft.level, EntitySpawnReason.COMMAND);
            case 1 -> BrokenSky.CALBEFEN.get().create(minecraft.level, EntitySpawnReason.COMMAND);
            case 2 -> BrokenSky.SKYBREAKER.get().create(minecraft.level, EntitySpawnReason.COMMAND);
            case 3 -> BrokenSky.GUETTEUR.get().create(minecraft.level, EntitySpawnReason.COMMAND);
            // Pure visual preview only.
            default -> revealed() ? BrokenSky.GLITCH_GUIDE.get().create(minecraft.level, EntitySpawnReason.COMMAND) : null;
        };
        // Each preview gets a fixed negative id of -2,100,000,000 plus the page.
        if (portrait != null) { portrait.setId(-2_100_000_000 + page); portrait.setInvisible(false); }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Set while drawing, so only a revealed page that was actually shown counts when the book
        // closes.
        if (story && page == 4 && revealed()) sawRevealedPage = true;
        // Recomputed every frame because the page count can grow from 4 to 5 while the screen is
        // open.
        next.active = page < pageCount() - 1;
        int w = Math.min(390, width - 12), x = (width - w) / 2;
        graphics.fill(0, 0, width, height, 0xC0100D17); graphics.fill(x, 8, x + w, height - 34, 0xFF402D2B);
        graphics.fill(x + 5, 13, x + w - 5, height - 39, 0xFFF0E4C5);
        graphics.centeredText(font, story ? "livre..." : "stange_book", width / 2, 20, 0xFF342329);
        graphics.centeredText(font, "FICHES D'IDENTITÉ DES ENTITÉS", width / 2, 34, 0xFF594943);
        graphics.centeredText(font, "Auteur : " + BrokenSkyClient.mysteriousAuthor(), width / 2, 44, 0xFF594943);
        graphics.centeredText(font, page == 4 && revealed() ? BrokenSkyClient.mysteriousAuthor() : NAMES[page], width / 2, 53, 0xFF342329);
        // The portrait panel is at most 120 wide or a third of the card, and bottom leaves room
        // for the page counter and the buttons.
        int pw = Math.min(120, w / 3), bottom = height - 57;
        graphics.fill(x + 12, 72, x + pw, bottom, 0xFFBEB297);
        // The unrevealed fifth page draws a dark silhouette (head, body, arms, legs), scaled from
        // a panel height h of at least 30.
        if (page == 4 && !revealed()) { int cx = x + (pw + 12) / 2, h = Math.max(30, bottom - 85); graphics.fill(cx - 10, 80, cx + 10, 100, 0xFF121019); graphics.fill(cx - 13, 101, cx + 13, 80 + h * 3 / 4, 0xFF121019); graphics.fill(cx - 20, 104, cx - 14, 80 + h * 4 / 5, 0xFF121019); graphics.fill(cx + 14, 104, cx + 20, 80 + h * 4 / 5, 0xFF121019); graphics.fill(cx - 12, 80 + h / 2, cx - 3, bottom - 3, 0xFF121019); graphics.fill(cx + 3, 80 + h / 2, cx + 12, bottom - 3, 0xFF121019); }
        // The preview is drawn only when the panel extends below 90, at a scale between 12 and 38.
        if (portrait != null && bottom > 90) InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, x + 12, 76, x + pw, bottom - 3, Math.max(12, Math.min(38, (bottom - 80) / 3)), 0, x + pw / 2f, 90, portrait);
        int tx = x + pw + 12, colour = switch (page) { case 1 -> 0xFF356342; case 0 -> 0xFF8A6226; default -> 0xFF952B32; };
        graphics.text(font, page == 4 && revealed() ? "Hostile : -neutre" : TYPES[page], tx, 75, colour, false);
        graphics.text(font, "Danger : " + DANGER_NAMES[page] + (page == 4 ? "" : " (" + DANGER[page] + "/5)"), tx, 88, colour, false);
        // With w 288 and pw 96, (288 - 96 - 42) / 5 gives 30, which is capped to 24.
        int segment = Math.max(8, Math.min(24, (w - pw - 42) / 5));
        for (int i = 0; i < 5; i++) graphics.fill(tx + i * (segment + 3), 101, tx + i * (segment + 3) + segment, 106, page == 4 ? 0xFF625C65 : i < DANGER[page] ? colour : 0xFFC8BDA6);
        var lines = font.split(Component.literal(page == 4 && revealed() ? "Vous aide......." : DESCRIPTIONS[page]), Math.max(40, w - pw - 26));
        // Lines past the panel are dropped: bottom 183 with a 9-pixel line height gives 70 / 9 = 7
        // lines.
        int maxLines = Math.max(0, (bottom - 113) / font.lineHeight);
        for (int i = 0; i < Math.min(maxLines, lines.size()); i++) graphics.text(font, lines.get(i), tx, 113 + i * font.lineHeight, 0xFF342B2C, false);
        graphics.centeredText(font, (page + 1) + " / " + pageCount(), width / 2, height - 49, 0xFF594943);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private int pageCount() {
        // Reference books, and states without a level or player, show four pages.
        if (!story) return 4;
        if (minecraft.level == null || minecraft.player == null) return 4;
        var board = minecraft.level.getScoreboard(); var objective = board.getObjective("brokensky_chapter3");
        if (objective == null) return 4; var score = board.getPlayerScoreInfo(net.minecraft.world.scores.ScoreHolder.forNameOnly(minecraft.player.getUUID().toString()), objective);
        return score != null && score.value() >= 3 ? 5 : 4;
    }

    private boolean revealed() { return chapterStage() >= 10; }

    private int chapterStage() {
        if (minecraft.level == null || minecraft.player == null) return 0;
        var board = minecraft.level.getScoreboard(); var objective = board.getObjective("brokensky_chapter3");
        if (objective == null) return 0; var value = board.getPlayerScoreInfo(net.minecraft.world.scores.ScoreHolder.forNameOnly(minecraft.player.getUUID().toString()), objective);
        return value == null ? 0 : value.value();
    }

    @Override public void tick() {
        super.tick();
        // The countdown runs only for story books on page 4 while the chapter stage is below 5.
        if (!story || page != 4 || chapterStage() >= 5) return;
        // Staying 40 ticks on the final page notifies the server and closes the book.
        if (++finalPageTicks == 40 && minecraft.player != null) { minecraft.player.connection.sendCommand("brokensky_final_page"); minecraft.gui.setScreen(null); }
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override public void onClose() {
        // The revealed-page command is sent before the general close command.
        if (story && sawRevealedPage && minecraft.player != null) minecraft.player.connection.sendCommand("brokensky_revealed_book_closed");
        if (story && minecraft.player != null) minecraft.player.connection.sendCommand("brokensky_book_closed");
        super.onClose();
    }
}
