// Stand-in for the host (GeckoLib).
package com.geckolib.renderer.base;

/** What GeckoLib adds to the game's render states. */
public interface GeoRenderState {}
