/*
 * Once the melee guard is at upgrade level 5 or higher and any living monster is close by, it
 * strikes all nearby monsters at once for 1.5 times its attack damage. canUse counts down the
 * cooldown and checks for monsters, and start re-queries them, damages each one, plays effects and
 * resets the cooldown. Because canContinueToUse is false, each strike is one-shot.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.MeleeGuard;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;

/**
 * Melee L5 — periodic area strike. Damages all monsters within a 4-block radius.
 */
public class WhirlwindGoal extends Goal {
    private static final int COOLDOWN = 400;      // ~20s
    private static final float DMG_MULT = 1.5f;
    private static final double RADIUS = 4.0;

    private final MeleeGuard melee;
    private int cooldown;

    public WhirlwindGoal(MeleeGuard melee) {
        this.melee = melee;
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // Each poll during cooldown spends one count and skips the monster search.
        if (cooldown > 0) { cooldown--; return false; }
        if (melee.getUpgradeLevel() < 5) return false;
        List<Monster> nearby = melee.level().getEntitiesOfClass(
                Monster.class,
                melee.getBoundingBox().inflate(RADIUS),
                e -> e.isAlive());
        return !nearby.isEmpty();
    }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        // Monsters may have died or left since canUse; if none remain, start only plays the sound
        // and particles before resetting the cooldown.
        List<Monster> nearby = melee.level().getEntitiesOfClass(
                Monster.class,
                melee.getBoundingBox().inflate(RADIUS),
                e -> e.isAlive());
        // For example, an attack damage of 6 gives 9 damage to each monster in the area.
        float dmg = (float) melee.getAttributeValue(Attributes.ATTACK_DAMAGE) * DMG_MULT;
        for (Monster e : nearby) {
            // Every hit is credited to the guard as a mob attack, so the damage counts as coming
            // from it.
            e.hurt(melee.level().damageSources().mobAttack(melee), dmg);
        }
        melee.level().playSound(null, melee.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0f, 0.8f);
        if (melee.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    melee.getX(), melee.getY() + 0.8, melee.getZ(),
                    20, 2.0, 0.5, 2.0, 0.1);
        }
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
