// Stand-in for the host (Minecraft).
package net.minecraft;

public enum ChatFormatting { GRAY, RED, WHITE, DARK_PURPLE, OBFUSCATED }
