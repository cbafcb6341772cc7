// Stand-in for the host (Minecraft).
package net.minecraft.util;

public interface ProblemReporter
{
    ProblemReporter DISCARDING = new ProblemReporter() {};
}
