// Stand-in for the host (Minecraft).
package net.minecraft.util;

public enum Prediction { SERVER_ONLY }
