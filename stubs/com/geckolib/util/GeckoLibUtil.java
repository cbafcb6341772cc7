// Stand-in for the host (GeckoLib).
package com.geckolib.util;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil
{
    /**
     * Only wraps the entity, whereas GeckoLib's cache also keeps the entity's animation managers.
     */
    public static AnimatableInstanceCache createInstanceCache(GeoEntity animatable) { return new AnimatableInstanceCache(animatable); }
}
