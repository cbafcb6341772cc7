// Stand-in for the host (Minecraft).
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
