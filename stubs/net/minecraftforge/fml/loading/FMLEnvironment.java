// Stand-in for the host (Forge).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment
{
    public static Dist dist = Dist.DEDICATED_SERVER;
}
