// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {}
