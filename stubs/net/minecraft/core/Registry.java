// Stand-in for the host (Minecraft).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T>
{
    Identifier getKey(T value);
}
