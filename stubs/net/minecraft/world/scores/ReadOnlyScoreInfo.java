// Stand-in for the host (Minecraft).
package net.minecraft.world.scores;

public interface ReadOnlyScoreInfo
{
    int value();
}
