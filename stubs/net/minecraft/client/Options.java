// Stand-in for the host (Minecraft).
package net.minecraft.client;

public final class Options {}
