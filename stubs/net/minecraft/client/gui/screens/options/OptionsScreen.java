// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends ChildScreen
{
    /**
     * Ignores options and inGame and shows no controls.
     */
    public OptionsScreen(Screen parent, Options options, boolean inGame) { super(Component.literal("Options"), parent); }
}
