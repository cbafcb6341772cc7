// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen
{
    public DeathScreen() { super(Component.literal("You Died!")); }

    @Override protected void init()
    {
        // There is one Respawn button, usable at once, unlike the game's.
        addRenderableWidget(Button.builder(Component.literal("Respawn"), button -> { minecraft.player.respawn(); minecraft.gui.setScreen(null); }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
    }
    @Override public boolean shouldCloseOnEsc() { return false; }
}
