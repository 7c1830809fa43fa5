// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal: swims up in water; the flat world has no water, so it never runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
        // Never runs in this stub, unlike Minecraft's, which runs in water.
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() { return false; }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }
}
