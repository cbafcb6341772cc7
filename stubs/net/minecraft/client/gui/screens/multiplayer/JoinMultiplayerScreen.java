// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.ChildScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends ChildScreen
{
    /**
     * Empty here, with no server list.
     */
    public JoinMultiplayerScreen(Screen parent) { super(Component.literal("Play Multiplayer"), parent); }
}
