// Stand-in for the host (blaze3d).
package com.mojang.blaze3d.vertex;

public final class PoseStack {}
