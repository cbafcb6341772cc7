// Stand-in for the host (Forge).
package net.minecraftforge.common.util;

public enum Result { DENY, DEFAULT, ALLOW }
