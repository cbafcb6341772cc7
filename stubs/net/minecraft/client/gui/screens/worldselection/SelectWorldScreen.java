// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends ChildScreen
{
    public SelectWorldScreen(Screen parent) { super(Component.literal("Select World"), parent); }

    /**
     * Only the title is shown, with no world list.
     */
    @Override protected void init() { addRenderableWidget(new StringWidget(width / 2 - font.width(getTitle().getString()) / 2, 8, font.width(getTitle().getString()), 9, getTitle())); }
}
