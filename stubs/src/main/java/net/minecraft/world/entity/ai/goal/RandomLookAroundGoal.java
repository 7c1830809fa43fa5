// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal: now and then turns a random way for a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() { return mob.getRandom().nextFloat() < 0.02f; }

    @Override
    public boolean canContinueToUse() { return lookTime > 0; }

    @Override
    public void start() {
        lookTime = 20 + mob.getRandom().nextInt(20);
        // Turns the body at once; the game eases the head via look control.
        mob.setYRot(mob.getRandom().nextFloat() * 360f);
    }

    @Override
    public void tick() { lookTime--; }
}
