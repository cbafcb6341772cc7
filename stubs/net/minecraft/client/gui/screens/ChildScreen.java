// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A menu opened from another, to which it returns when closed. */
public abstract class ChildScreen extends Screen
{
    private final Screen parent;

    protected ChildScreen(Component title, Screen parent) { super(title); this.parent = parent; }

    public Screen parent() { return parent; }
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
