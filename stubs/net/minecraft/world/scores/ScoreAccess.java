// Stand-in for the host (Minecraft).
package net.minecraft.world.scores;

public interface ScoreAccess
{
    int get();
    void set(int value);
}
