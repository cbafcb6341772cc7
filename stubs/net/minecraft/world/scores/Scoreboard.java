// Stand-in for the host (Minecraft).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Objectives by name, each with its scores by holder name. */
public class Scoreboard
{
    private final Map<String, Objective> objectives = new HashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }
    /**
     * Criteria, display name, render type, auto-update flag and number format are ignored;
     * Minecraft keeps them on the new objective.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat)
    {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(name);
        objectives.put(name, objective);
        return objective;
    }
    public void removeObjective(Objective objective) { objectives.remove(objective.getName()); }

    public ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective)
    {
        Integer value = objective.scores.get(holder.getScoreboardName());
        return value == null ? null : () -> value;
    }
    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective)
    {
        String name = holder.getScoreboardName();
        objective.scores.putIfAbsent(name, 0);
        return new ScoreAccess()
        {
            public int get() { return objective.scores.getOrDefault(name, 0); }
            public void set(int value) { objective.scores.put(name, value); }
        };
    }
}
