// Stand-in for the host (Minecraft): the client of a singleplayer game.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ScreenEvent;

public final class Minecraft
{
    private static Minecraft instance;
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final Font font = new Font();
    /**
     * The gui-scaled size is fixed at 427 by 240, whereas the game's follows the real window and
     * the gui scale option.
     */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(soundManager);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final LayeredDraw layers = new LayeredDraw();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    public LocalPlayer player;
    public ClientLevel level;
    /** The last frame drawn. */
    public GuiGraphicsExtractor frame;

    public static Minecraft getInstance() { return instance; }

    /** Starts the client of a loaded mod: its overlay layers and renderers, then the title screen. */
    public static Minecraft start()
    {
        Minecraft mc = instance = new Minecraft();
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(mc.layers));
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        providers.forEach((type, provider) -> mc.entityRenderDispatcher.renderers.put(type, provider.create(context)));
        for (PlayerModelType type : PlayerModelType.values()) mc.entityRenderDispatcher.players.put(type, new AvatarRenderer<>(context, type == PlayerModelType.SLIM));
        EntityRenderersEvent.AddLayers.BUS.post(new EntityRenderersEvent.AddLayers(mc.entityRenderDispatcher.players));
        mc.musicManager.startPlaying(SimpleSoundInstance.forMusic(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("music.menu"))));
        mc.gui.setScreen(new TitleScreen());
        return mc;
    }

    /** Joins the game as the given player, through a new connection. */
    public void join(ServerPlayer serverPlayer)
    {
        level = new ClientLevel(serverPlayer.level().dimension());
        connection = new ClientPacketListener(serverPlayer, level);
        player = new LocalPlayer(level, serverPlayer, connection);
        level.addEntity(player);
        serverPlayer.connection.client = connection::handle;
        gui.setScreen(null);
    }

    public ClientPacketListener getConnection() { return connection; }
    public void execute(Runnable task) { tasks.add(task); }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** One client tick: the queued tasks, the screen's tick, then one frame. */
    public void tick()
    {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (player != null && !player.isAlive() && !(gui.screen() instanceof DeathScreen)) gui.setScreen(new DeathScreen());
        if (gui.screen() != null) gui.screen().tick();
        frame = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        Screen screen = gui.screen();
        // Overlay layers draw only when no screen is open, whereas the game draws its HUD beneath
        // a screen shown over the world.
        if (screen == null)
        {
            layers.render(frame, 0);
            return;
        }
        screen.extractBackground(frame, 0, 0, 0);
        ScreenEvent.BackgroundRendered.BUS.post(new ScreenEvent.BackgroundRendered(screen, frame));
        screen.extractRenderState(frame, 0, 0, 0);
        ScreenEvent.Render.Post.BUS.post(new ScreenEvent.Render.Post(screen, frame));
    }
}
