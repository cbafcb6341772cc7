// Stand-in for the host (GeckoLib).
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoEntity;

public record AnimatableInstanceCache(GeoEntity animatable) {}
