// Stand-in for the host (Minecraft).
package net.minecraft.world.scores.criteria;

public final class ObjectiveCriteria
{
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType { INTEGER }
}
