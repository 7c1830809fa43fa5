// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RangedAttackGoal: closes to attack radius, then shoots on an interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private int attackTime;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackInterval, float attackRadius) {
        this.rangedAttackMob = rangedAttackMob;
        this.mob = (Mob) rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        attackTime = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        boolean inRange = mob.distanceToSqr(target) <= attackRadius * attackRadius && mob.hasLineOfSight(target);
        // The game keeps walking until the target has been seen for 5 ticks.
        if (inRange) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(target, speedModifier);
        if (--attackTime <= 0 && inRange) {
            // Power is fixed at 1.0 here, where the game scales it from 0.1 to 1 with distance
            // over attackRadius.
            rangedAttackMob.performRangedAttack(target, 1.0f);
            attackTime = attackInterval;
        }
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }
}
