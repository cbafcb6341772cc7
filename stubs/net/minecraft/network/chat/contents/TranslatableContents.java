// Stand-in for the host (Minecraft).
package net.minecraft.network.chat.contents;

import java.util.List;

public record TranslatableContents(String getKey, List<Object> args) {}
