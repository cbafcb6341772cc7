// Stand-in for the host (Minecraft).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public final class Objective
{
    private final String name;
    /**
     * Scores live here by holder name, unlike Minecraft, whose Scoreboard keeps them apart from
     * the objective.
     */
    final Map<String, Integer> scores = new HashMap<>();

    Objective(String name) { this.name = name; }
    public String getName() { return name; }
}
