// Stand-in for the host (Forge).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ScreenEvent
{
    public static final class Init
    {
        public record Post(Screen getScreen, List<GuiEventListener> getListenersList)
        {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }

    public record BackgroundRendered(Screen getScreen, GuiGraphicsExtractor getGuiGraphics)
    {
        public static final EventBus<BackgroundRendered> BUS = new EventBus<>();
    }

    public static final class Render
    {
        public record Post(Screen getScreen, GuiGraphicsExtractor getGuiGraphics)
        {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
