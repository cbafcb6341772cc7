// Stand-in for the host (blaze3d).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
