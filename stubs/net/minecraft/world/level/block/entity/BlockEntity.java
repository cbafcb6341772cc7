// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

public class BlockEntity
{
    public int changes;
    public void setChanged() { changes++; }
}
