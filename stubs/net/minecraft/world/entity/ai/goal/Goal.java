// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Lacks the TARGET flag that Minecraft's Goal.Flag has.
 */
public abstract class Goal
{
    public enum Flag { MOVE, LOOK, JUMP }

    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean requiresUpdateEveryTick() { return false; }
    public void start() {}
    public void stop() {}
    public void tick() {}
    /**
     * Keeps this set; Minecraft copies it into its own.
     */
    public void setFlags(EnumSet<Flag> flags) { this.flags = flags; }
    public EnumSet<Flag> getFlags() { return flags; }
}
