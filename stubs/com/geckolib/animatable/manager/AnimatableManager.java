// Stand-in for the host (GeckoLib).
package com.geckolib.animatable.manager;

public final class AnimatableManager
{
    public static final class ControllerRegistrar {}
}
