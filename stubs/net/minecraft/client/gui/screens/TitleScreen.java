// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen
{
    public TitleScreen() { super(Component.literal("Minecraft")); }
}
