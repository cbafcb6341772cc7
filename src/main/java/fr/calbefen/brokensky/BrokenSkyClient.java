/*
 * Hooks the client side of the mod into the game: register() subscribes listeners that replace the
 * title screen, restyle the world selection screen, rewrite the author line of entity dictionary
 * tooltips, bind a renderer to each custom entity type, and add an overlay layer whose draw
 * callback polls scoreboard objectives to open the credits and other story screens. The poll keeps
 * its once-only flags in static fields and clears them whenever the client's connection object
 * changes. The humanoid entities share one renderer and one model that pick texture and pose
 * offsets by entity type, while the rest use GeckoLib renderers built from per-type resource
 * names.
 */
package fr.calbefen.brokensky;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.Random;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class BrokenSkyClient
{
    private static final Identifier MENU_BACKGROUND = Identifier.fromNamespaceAndPath("brokensky", "textures/gui/broken_sky_menu_background.png");
    /**
     * Connection seen on the previous poll, compared by identity, so joining any other connection
     * or dropping to none clears the three latches below.
     */
    private static Object creditsConnection;
    /**
     * Once-only latches for the stage-11 credits, the fly popup and the final credits; each is set
     * before its action runs, so later polls in the same state do nothing.
     */
    private static boolean creditsShown, flyShown, finalCreditsShown;
    private static final String AUTHOR_GLYPHS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*()_+-=[]{};:,.?/|~àéèêöüçΩΨΔΣλЖЯФ†‡∞≠±×÷";
    private BrokenSkyClient() {}

    public static void register()
    {
        // The layer draws nothing; its render callback serves only as a hook to poll the story
        // scoreboard each time the GUI layers are drawn.
        AddGuiOverlayLayersEvent.BUS.addListener(event -> event.getLayeredDraw().add(Identifier.fromNamespaceAndPath("brokensky", "story_credits"), (g, delta) -> checkStoryCredits()));
        GuetteurSkinCracks.register();
        GuetteurJumpscare.register();
        ItemTooltipEvent.BUS.addListener(event ->
        {
            if (event.getItemStack().getItem() instanceof EntityDictionaryItem)
            {
                // Replace the book's author line with a constantly shifting scrambled name
                event.getToolTip().removeIf(line -> line.getContents() instanceof TranslatableContents translated && translated.getKey().equals("book.byAuthor"));
                // Inserted at index 1, under the item name, or at 0 if the tooltip is empty;
                // removeIf above has already dropped every earlier byAuthor line, so exactly one
                // remains.
                event.getToolTip().add(Math.min(1, event.getToolTip().size()), Component.translatable("book.byAuthor", mysteriousAuthor()).withStyle(ChatFormatting.GRAY));
            }
        });
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(BrokenSkyClient::registerRenderers);
        // Both Init.Post listeners run after the screen's own init, so the widgets
        // prepareWorldSelection scans already exist.
        ScreenEvent.Init.Post.BUS.addListener(BrokenSkyClient::replaceTitleScreen);
        ScreenEvent.Init.Post.BUS.addListener(BrokenSkyClient::prepareWorldSelection);
        ScreenEvent.BackgroundRendered.BUS.addListener(BrokenSkyClient::styleWorldSelection);
    }

    /**
     * Opens the credits screen at most once per stage-11 visit, per connection, and the other
     * screens and messages that the story scores call for.
     */
    private static void checkStoryCredits()
    {
        Minecraft mc = Minecraft.getInstance();
        // Reset the shown flag whenever the client joins another connection
        if (creditsConnection != mc.getConnection())
        {
            creditsConnection = mc.getConnection();
            creditsShown = false;
            flyShown = false;
            finalCreditsShown = false;
        }
        // Placed after the reset so leaving a world still clears the latches even when there is no
        // player to read scores for.
        if (mc.player == null || mc.level == null) return;
        Scoreboard board = mc.level.getScoreboard();
        Objective objective = board.getObjective("brokensky_chapter3");
        if (objective == null) return;
        ReadOnlyScoreInfo score = board.getPlayerScoreInfo(ScoreHolder.forNameOnly(mc.player.getUUID().toString()), objective);
        // Stage 10 re-arms the credits, stage 11 shows them once
        if (score != null && score.value() == 10) creditsShown = false;
        if (!creditsShown && score != null && score.value() == 11)
        {
            creditsShown = true;
            // Sent with the latch already set, so the next poll in stage 11 neither resends the
            // command nor reopens the screen.
            mc.player.connection.sendCommand("brokensky_credits_seen");
            mc.execute(() -> mc.gui.setScreen(new BrokenSkyCreditsScreen()));
        }
        // Stage 16 waits on the village screen, which closes itself once the stage moves on.
        if (score != null && score.value() == 16) mc.execute(() -> { if (mc.gui.screen() == null) mc.gui.setScreen(new VillageLoadingScreen()); });
        // The fly message is shown once each time the server marks it pending.
        Objective updates = board.getObjective("brokensky_updates");
        // fly_pending is one fixed score holder, not a per-player one; a missing objective or
        // score counts as not pending.
        ReadOnlyScoreInfo fly = updates == null ? null : board.getPlayerScoreInfo(ScoreHolder.forNameOnly("fly_pending"), updates);
        // Any value other than 1 clears the latch, so the popup shows again the next time the
        // score returns to 1; values 1, 0, 1 across polls show it twice.
        if (fly == null || fly.value() != 1) flyShown = false;
        else if (!flyShown)
        {
            flyShown = true;
            FlyDesktopPopup.show();
            mc.player.connection.sendCommand("brokensky_fly_popup_seen");
        }
        // The final credits open once, at the end of the laboratory, until the server records them seen.
        Objective ending = board.getObjective("brokensky_final");
        // Keyed by the player's UUID like the chapter score; a missing brokensky_final score
        // blocks the final credits, and only a value of exactly 0 allows them.
        ReadOnlyScoreInfo seen = ending == null ? null : board.getPlayerScoreInfo(ScoreHolder.forNameOnly(mc.player.getUUID().toString()), ending);
        if (!finalCreditsShown && score != null && score.value() == 25 && seen != null && seen.value() == 0)
        {
            // Unlike creditsShown, no stage re-arms this latch; only a connection change does, so
            // the final credits open at most once per connection.
            finalCreditsShown = true;
            mc.player.connection.sendCommand("brokensky_final_credits_seen");
            mc.execute(() -> mc.gui.setScreen(new BrokenSkyCreditsScreen()));
        }
    }

    /**
     * Number of the 80 ms slot whose name is cached in authorText; Long.MIN_VALUE is never a real
     * slot, so the first call always builds a name.
     */
    private static long authorFrame = Long.MIN_VALUE;
    private static String authorText = "";

    static String mysteriousAuthor()
    {
        // A new 12-glyph name every 80 ms, stable within the same frame
        long frame = System.nanoTime() / 80_000_000L;
        if (frame != authorFrame)
        {
            // Seeding with the slot number makes the name depend only on the slot, so every
            // tooltip drawn in the same slot gets the same text; nanoTime 1_000_000_000 gives slot
            // 12, which holds until 1_040_000_000.
            Random random = new Random(frame);
            StringBuilder text = new StringBuilder(12);
            for (int i = 0; i < 12; i++) text.append(AUTHOR_GLYPHS.charAt(random.nextInt(AUTHOR_GLYPHS.length())));
            authorText = text.toString();
            authorFrame = frame;
        }
        return authorText;
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event)
    {
        // The guetteur uses its own GeckoLib renderer, the next five types share the humanoid
        // renderer, and each remaining type gets a Perfectland renderer whose string names both
        // its model and texture.
        event.registerEntityRenderer(BrokenSky.GUETTEUR.get(), GuetteurRenderer::new);
        event.registerEntityRenderer(BrokenSky.HEROBRINE_II.get(), BrokenSkyHumanoidRenderer::new);
        event.registerEntityRenderer(BrokenSky.CALBEFEN.get(), BrokenSkyHumanoidRenderer::new);
        event.registerEntityRenderer(BrokenSky.SKYBREAKER.get(), BrokenSkyHumanoidRenderer::new);
        event.registerEntityRenderer(BrokenSky.GLITCH_GUIDE.get(), BrokenSkyHumanoidRenderer::new);
        event.registerEntityRenderer(BrokenSky.STALKER.get(), BrokenSkyHumanoidRenderer::new);
        event.registerEntityRenderer(BrokenSky.WATCHER.get(), context -> new PerfectlandGeoRenderer(context, "watcher"));
        event.registerEntityRenderer(BrokenSky.SMILER.get(), context -> new PerfectlandGeoRenderer(context, "smiler"));
        event.registerEntityRenderer(BrokenSky.LOST_CHILD.get(), context -> new PerfectlandGeoRenderer(context, "lost_child"));
        event.registerEntityRenderer(BrokenSky.MIMIC_SHEEP.get(), context -> new PerfectlandGeoRenderer(context, "mimic_sheep"));
        event.registerEntityRenderer(BrokenSky.VISITOR.get(), context -> new PerfectlandGeoRenderer(context, "visitor"));
        event.registerEntityRenderer(BrokenSky.DOORLING.get(), context -> new PerfectlandGeoRenderer(context, "doorling"));
        event.registerEntityRenderer(BrokenSky.OVERLORD.get(), context -> new PerfectlandGeoRenderer(context, "overlord"));
        event.registerEntityRenderer(BrokenSky.CRAWLER.get(), context -> new PerfectlandGeoRenderer(context, "crawler"));
        event.registerEntityRenderer(BrokenSky.FALSE_ONE.get(), context -> new PerfectlandGeoRenderer(context, "false_one"));
        event.registerEntityRenderer(BrokenSky.KEEPER.get(), context -> new PerfectlandGeoRenderer(context, "keeper"));
    }
    private static void replaceTitleScreen(ScreenEvent.Init.Post event)
    {
        // Only vanilla title screens are replaced; the replacement extends Screen directly, and
        // the second test also keeps this listener from acting on it.
        if (!(event.getScreen() instanceof TitleScreen) || event.getScreen() instanceof BrokenSkyTitleScreen) return;
        Minecraft minecraft = Minecraft.getInstance();
        // The identity check skips the swap if a different screen is current by the time the task
        // runs.
        minecraft.execute(() ->
        {
            if (minecraft.gui.screen() == event.getScreen()) minecraft.gui.setScreen(new BrokenSkyTitleScreen());
        });
    }

    private static void prepareWorldSelection(ScreenEvent.Init.Post event)
    {
        if (!(event.getScreen() instanceof SelectWorldScreen)) return;
        for (GuiEventListener listener : event.getListenersList())
        {
            // The title label is found by matching its text against the screen title; only the
            // first match is restyled, then the method returns.
            if (listener instanceof StringWidget label && label.getMessage().equals(event.getScreen().getTitle()))
            {
                label.setMessage(Component.literal("BROKEN SKY — MONDES").withStyle((UnaryOperator<Style>) style -> style.withColor(0xe22d38)));
                label.setX(event.getScreen().width / 2 - label.getWidth() / 2);
                return;
            }
        }
    }

    private static void styleWorldSelection(ScreenEvent.BackgroundRendered event)
    {
        if (!(event.getScreen() instanceof SelectWorldScreen)) return;
        int width = event.getScreen().width;
        int height = event.getScreen().height;
        GuiGraphicsExtractor graphics = event.getGuiGraphics();
        // The whole 1536×1024 texture is stretched to the screen size, then darkened by a gradient
        // whose alpha rises toward the bottom.
        graphics.blit(RenderPipelines.GUI_TEXTURED, MENU_BACKGROUND, 0, 0, 0.0F, 0.0F, width, height, 1_536, 1_024, 1_536, 1_024);
        graphics.fillGradient(0, 0, width, height, 0x52050012, 0xa8000000);
        graphics.fill(0, 0, width, 2, 0xffe22d38);
        graphics.fill(0, height - 2, width, height, 0xff650a14);
        graphics.fill(0, 37, width, 39, 0xff3a0912);
        graphics.fill(0, height - 61, width, height - 59, 0xff3a0912);
    }

    /**
     * Title screen with three 200-pixel buttons centred at height/2 - 24, height/2 and height/2 +
     * 24; each target is opened with this screen as parent, so backing out returns here.
     */
    private static final class BrokenSkyTitleScreen extends Screen
    {
        private BrokenSkyTitleScreen()
        {
            super(Component.literal("Broken Sky"));
        }

        protected void init()
        {
            addRenderableWidget(Button.builder(Component.literal("JOUER"), button -> minecraft.gui.setScreen(new SelectWorldScreen(this))).bounds(width / 2 - 100, height / 2 - 24, 200, 20).build());
            addRenderableWidget(Button.builder(Component.literal("MULTIJOUEUR"), button -> minecraft.gui.setScreen(new JoinMultiplayerScreen(this))).bounds(width / 2 - 100, height / 2, 200, 20).build());
            addRenderableWidget(Button.builder(Component.literal("PARAMÈTRES"), button -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, false))).bounds(width / 2 - 100, height / 2 + 24, 200, 20).build());
        }
        public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
        {
            graphics.blit(RenderPipelines.GUI_TEXTURED, MENU_BACKGROUND, 0, 0, 0.0F, 0.0F, width, height, 1_536, 1_024, 1_536, 1_024);
            graphics.fillGradient(0, 0, width, height, 0x35060012, 0x98000000);
        }
        /**
         * Returning false stops Esc from closing the title screen.
         */
        public boolean shouldCloseOnEsc()
        {
            return false;
        }
    }

    /**
     * Shared by the five humanoid types: the player model layer wrapped in HorrorHumanoidModel,
     * with a 0.55 shadow radius.
     */
    private static final class BrokenSkyHumanoidRenderer<T extends Monster> extends HumanoidMobRenderer<T, HumanoidRenderState, HumanoidModel<HumanoidRenderState>>
    {
        private BrokenSkyHumanoidRenderer(EntityRendererProvider.Context context)
        {
            super(context, new HorrorHumanoidModel(context.bakeLayer(ModelLayers.PLAYER)), 0.55F);
        }
        @Override
        public HumanoidRenderState createRenderState()
        {
            return new HumanoidRenderState();
        }
        @Override
        public Identifier getTextureLocation(HumanoidRenderState state)
        {
            // The glitch guide flickers to a cracked skin roughly one time in five
            if (state.entityType == BrokenSky.GLITCH_GUIDE.get()) return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/" + (System.nanoTime() / 140_000_000L % 5L == 0L ? "skin_cracks_4.png" : "varnik.png"));
            if (state.entityType == BrokenSky.HEROBRINE_II.get()) return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/herobrine_ii.png");
            if (state.entityType == BrokenSky.CALBEFEN.get()) return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/varnik.png");
            // Any type not tested above, such as the stalker, gets the shared perfectland texture;
            // the skybreaker reaches the last line only because this test excludes it.
            if (state.entityType != BrokenSky.SKYBREAKER.get()) return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/perfectland_entity.png");
            return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/skybreaker.png");
        }
    }

    private static final class HorrorHumanoidModel extends HumanoidModel<HumanoidRenderState>
    {
        HorrorHumanoidModel(ModelPart root)
        {
            super(root);
        }
        @Override
        public void setupAnim(HumanoidRenderState s)
        {
            // Offsets below are added to the pose super.setupAnim has just computed, so they stay
            // small adjustments on top of the vanilla walk and look animation.
            super.setupAnim(s);
            if (s.isPassenger || s.isVisuallySwimming || s.isFallFlying || s.deathTime > 0.0F) return;
            float t = s.ageInTicks;
            // Capped at 1 so the skybreaker's lean tops out at 0.035 + 0.2 = 0.235 radians.
            float movement = Math.min(1.0F, s.walkAnimationSpeed);
            // Slow sine with a period of about 2π / 0.065 ≈ 97 ticks.
            float breath = (float) Math.sin(t * 0.065F);
            // Same phase the vanilla humanoid walk uses for limb swing, so the skybreaker's body
            // twist follows its steps.
            float stride = s.walkAnimationPos * 0.6662F;
            if (s.entityType == BrokenSky.GLITCH_GUIDE.get())
            {
                // Changes only every 100 ms: floor yields the slot number, and multiplying by 17
                // before sin scatters neighbouring slots, so the head jumps sideways by up to 0.8
                // and holds still between jumps.
                float glitch = (float) Math.sin(Math.floor(System.nanoTime() / 100_000_000D) * 17.0D);
                head.x += glitch * 0.8F; head.zRot += glitch * 0.12F; rightArm.zRot -= 0.15F; leftArm.xRot += glitch * 0.18F; body.yRot += glitch * 0.05F;
            }
            else if (s.entityType == BrokenSky.HEROBRINE_II.get())
            {
                head.zRot += 0.025F + 0.018F * (float) Math.sin(t * 0.035F);
                body.xRot += 0.025F + 0.008F * breath;
                rightArm.xRot *= 0.35F;
                leftArm.xRot *= 0.35F;
                rightArm.zRot -= 0.025F;
                leftArm.zRot += 0.025F;
            }
            else if (s.entityType == BrokenSky.CALBEFEN.get())
            {
                float drift = 0.025F * (float) Math.sin(t * 0.05F);
                head.zRot += drift; body.zRot += drift * 0.4F; rightArm.xRot *= 0.5F; leftArm.xRot *= 0.5F; rightArm.zRot -= 0.1F + 0.025F * breath; leftArm.zRot += 0.1F + 0.025F * breath; rightLeg.xRot *= 0.65F; leftLeg.xRot *= 0.65F;
            }
            else if (s.entityType == BrokenSky.SKYBREAKER.get())
            {
                // Lean grows with speed from 0.035 radians at rest to 0.235 at full speed; the
                // head tilts back by 65% of it, partly cancelling the lean for the head.
                float lean = 0.035F + 0.2F * movement;
                body.xRot += lean; head.xRot -= lean * 0.65F; head.zRot += 0.018F * (float) Math.sin(t * 0.08F);
                rightArm.xRot -= 0.18F * movement; leftArm.xRot -= 0.18F * movement; rightArm.zRot -= 0.06F + 0.04F * movement; leftArm.zRot += 0.06F + 0.04F * movement; body.yRot += 0.045F * movement * (float) Math.sin(stride);
            }
        }
    }

    private static final class GuetteurRenderer extends GeoEntityRenderer<BrokenSky.GuetteurEntity, LivingEntityRenderState>
    {
        private GuetteurRenderer(EntityRendererProvider.Context context)
        {
            super(context, new GuetteurModel());
        }
    }

    private static final class GuetteurModel extends GeoModel<BrokenSky.GuetteurEntity>
    {
        public Identifier getModelResource(GeoRenderState state)
        {
            return Identifier.fromNamespaceAndPath("brokensky", "guetteur");
        }
        public Identifier getTextureResource(GeoRenderState state)
        {
            return Identifier.fromNamespaceAndPath("brokensky", "textures/entity/guetteur.png");
        }
        @Override
        public Identifier getAnimationResource(BrokenSky.GuetteurEntity entity)
        {
            return Identifier.fromNamespaceAndPath("brokensky", "guetteur");
        }
    }

    private static final class PerfectlandGeoRenderer extends GeoEntityRenderer<BrokenSky.PerfectlandEntity, LivingEntityRenderState>
    {
        private PerfectlandGeoRenderer(EntityRendererProvider.Context context, String textureName)
        {
            super(context, new PerfectlandGeoModel(textureName));
            // Width scaled by 0.98 and height by 1.08, so these entities render slightly narrower
            // and taller.
            withScale(0.98F, 1.08F);
        }
    }

    private static final class PerfectlandGeoModel extends GeoModel<BrokenSky.PerfectlandEntity>
    {
        /**
         * Every Perfectland type shares this one animation set; only model and texture differ.
         */
        private static final Identifier ANIMATIONS = Identifier.fromNamespaceAndPath("brokensky", "perfectland");
        private final Identifier model, texture;

        private PerfectlandGeoModel(String textureName)
        {
            // Built once per renderer; for "watcher" the model is brokensky:watcher and the
            // texture brokensky:textures/entity/watcher.png.
            model = Identifier.fromNamespaceAndPath("brokensky", textureName);
            texture = Identifier.fromNamespaceAndPath("brokensky", "textures/entity/" + textureName + ".png");
        }
        public Identifier getModelResource(GeoRenderState renderState)
        {
            return model;
        }
        public Identifier getTextureResource(GeoRenderState renderState)
        {
            return texture;
        }
        @Override
        public Identifier getAnimationResource(BrokenSky.PerfectlandEntity animatable)
        {
            return ANIMATIONS;
        }
    }
}
