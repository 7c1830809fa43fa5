/*
 * Delivers a single heavy hit to the level-3+ melee guard's target when it is close, then starts a
 * cooldown. canUse counts the cooldown down and checks range. start reads the target again, deals
 * the damage directly and arms the cooldown.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.MeleeGuard;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * MeleeGuard level 3+ — Mortal Strike.
 *
 * Deals a massive hit (2.5× attack damage) on the current target when:
 *   - Target is within 4 blocks
 *   - Cooldown of 15 s has elapsed
 */
public class MortalStrikeGoal extends Goal {

    private static final int   COOLDOWN     = 300;
    private static final float DMG_MULT     = 2.5f;
    private static final double RANGE       = 4.0;

    private final MeleeGuard melee;
    private int cooldown;

    public MortalStrikeGoal(MeleeGuard melee) {
        this.melee = melee;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (melee.getUpgradeLevel() < 3) return false;
        LivingEntity target = melee.getTarget();
        // distanceTo measures between entity positions, not hitboxes, so a large target can touch
        // the guard and still be out of range.
        return target != null && melee.distanceTo(target) <= RANGE;
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        LivingEntity target = melee.getTarget();
        // Returning here leaves cooldown at zero, so canUse may pass again on the next check.
        if (target == null) return;

        // Uses the current attribute value, so active modifiers count: 8 attack damage becomes 20,
        // or 40 while a berserker rage doubling is applied.
        float dmg = (float)(melee.getAttributeValue(Attributes.ATTACK_DAMAGE)) * DMG_MULT;
        target.hurt(melee.level().damageSources().mobAttack(melee), dmg);

        melee.level().playSound(null, melee.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.NEUTRAL, 1.0f, 0.9f);
        if (melee.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CRIT,
                    target.getX(), target.getY() + 1.0, target.getZ(),
                    15, 0.3, 0.5, 0.3, 0.2);
        }
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
