// Stand-in for the host (Minecraft).
package net.minecraft.core;

public final class RegistryAccess
{
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
