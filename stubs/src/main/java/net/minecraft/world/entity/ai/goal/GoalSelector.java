// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: starts goals by priority under the game's flag rule, ticks and stops them; between steps ticks only the goals that ask for every tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

        boolean canBeReplacedBy(WrappedGoal other) { return goal.isInterruptable() && other.priority < priority; }

        void stop() {
            if (running) { running = false; goal.stop(); }
        }
    }

    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void tick() {
        for (WrappedGoal w : availableGoals)
            if (w.running && !w.goal.canContinueToUse()) w.stop();
        lockedFlags.values().removeIf(w -> !w.running);

        for (WrappedGoal w : availableGoals) {
            if (w.running) continue;
            boolean free = w.goal.getFlags().stream()
                    .allMatch(f -> !lockedFlags.containsKey(f) || lockedFlags.get(f).canBeReplacedBy(w));
            if (!free || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                WrappedGoal holder = lockedFlags.put(f, w);
                if (holder != null) holder.stop();
            }
            w.running = true;
            w.goal.start();
        }

        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that ask for a tick every game tick. */
    public void tickRunningGoals(boolean tickAllRunning) {
        for (WrappedGoal w : availableGoals)
            if (w.running && (tickAllRunning || w.goal.requiresUpdateEveryTick())) w.goal.tick();
    }
}
