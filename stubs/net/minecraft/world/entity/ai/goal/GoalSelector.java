// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Runs, by priority, the goals that can; a goal holds its flags against those after it. */
public final class GoalSelector
{
    private record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();
    private final Set<Goal> running = new HashSet<>();

    public void addGoal(int priority, Goal goal)
    {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void tick()
    {
        for (Entry entry : goals) if (running.contains(entry.goal) && !entry.goal.canContinueToUse()) { running.remove(entry.goal); entry.goal.stop(); }
        Set<Goal.Flag> taken = new HashSet<>();
        for (Entry entry : goals)
        {
            Goal goal = entry.goal;
            boolean free = Collections.disjoint(taken, goal.getFlags());
            if (running.contains(goal) && !free) { running.remove(goal); goal.stop(); }
            else if (!running.contains(goal) && free && goal.canUse()) { running.add(goal); goal.start(); }
            if (running.contains(goal)) taken.addAll(goal.getFlags());
        }
        // Every running goal ticks each time here, whatever requiresUpdateEveryTick says; in
        // Minecraft a goal without it ticks only on alternate ticks.
        for (Entry entry : goals) if (running.contains(entry.goal)) entry.goal.tick();
    }
}
