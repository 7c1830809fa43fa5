// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public boolean isInterruptable() { return true; }

    public void start() {}

    public void stop() {}

    public void tick() {}

    /** True for a goal whose tick must run every game tick, not only on the mob's every-other-tick goal step. */
    public boolean requiresUpdateEveryTick() { return false; }

    /** A tick count turned into goal steps, each of which is two ticks: halved, rounded up. */
    protected static int reducedTickDelay(int ticks) { return (ticks + 1) / 2; }

    public void setFlags(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }

    public EnumSet<Flag> getFlags() { return flags; }
}
