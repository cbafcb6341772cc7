// Stand-in for the host (Minecraft).
package net.minecraft.network.protocol;

public interface Packet<T> {}
