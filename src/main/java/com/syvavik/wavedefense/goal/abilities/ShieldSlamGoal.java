/*
 * Once the tank is at upgrade level 3 or higher and its current target is within 6 blocks, it hits
 * that target for 1.5 times its attack damage and applies a short Slowness. canUse gates the
 * attack on the cooldown, the level and the range, and start performs the hit and resets the
 * cooldown. The attack is one-shot because canContinueToUse is false.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.TankGuard;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Tank L3 — periodic heavy shield bash. Damages + slows target.
 */
public class ShieldSlamGoal extends Goal {
    private static final int COOLDOWN = 400;   // ~20s
    private static final double RANGE = 6.0;
    private static final float DMG_MULT = 1.5f;

    private final TankGuard tank;
    private int cooldown;

    public ShieldSlamGoal(TankGuard tank) {
        this.tank = tank;
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // Each poll during cooldown spends one count, so the remaining checks are skipped until it
        // reaches zero.
        if (cooldown > 0) { cooldown--; return false; }
        if (tank.getUpgradeLevel() < 3) return false;
        LivingEntity tgt = tank.getTarget();
        // distanceTo measures between entity positions, not hitbox edges.
        return tgt != null && tank.distanceTo(tgt) <= RANGE;
    }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        LivingEntity tgt = tank.getTarget();
        // The target can clear between canUse and start; returning here leaves the cooldown unset,
        // so the goal may fire on the next poll.
        if (tgt == null) return;
        // For example, an attack damage of 8 gives 8 × 1.5 = 12 damage.
        float dmg = (float) tank.getAttributeValue(Attributes.ATTACK_DAMAGE) * DMG_MULT;
        tgt.hurt(tank.level().damageSources().mobAttack(tank), dmg);
        tgt.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
        tank.level().playSound(null, tank.blockPosition(), SoundEvents.SHIELD_BLOCK,
                SoundSource.NEUTRAL, 1.5f, 0.7f);
        if (tank.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, tgt.getX(), tgt.getY() + 0.5, tgt.getZ(),
                    8, 0.3, 0.3, 0.3, 0.1);
        }
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
