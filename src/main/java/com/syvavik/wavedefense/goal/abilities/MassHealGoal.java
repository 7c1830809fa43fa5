/*
 * Heals every living guard and player around the level-3+ healer at once, but only when at least
 * one of them is below the health threshold. canUse drains the cooldown, then looks for a wounded
 * ally. start re-queries without the health filter, so allies at full health are included, and
 * heal caps each at max. The healer never heals itself, because both queries exclude it.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.entity.guard.HealerGuard;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * HealerGuard level 3+ — Mass Heal.
 *
 * Passively activates when an ally (guard or player) within 24 blocks is below 95 % HP.
 * Heals every guard and player within range for
 * (upgradeLevel * 3) HP instantly. Cooldown: 30 s.
 */
public class MassHealGoal extends Goal {

    private static final int    COOLDOWN      = 600;
    private static final float  HEAL_THRESHOLD = 0.95f;
    private static final double RADIUS        = 24.0;

    private final HealerGuard healer;
    private int cooldown;

    public MassHealGoal(HealerGuard healer) {
        this.healer = healer;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (healer.getUpgradeLevel() < 3) return false;
        return !healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive()
                        && (e instanceof BaseGuard || e instanceof Player)
                        && e.getHealth() < e.getMaxHealth() * HEAL_THRESHOLD
        ).isEmpty();
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        // Scales with level, which canUse guarantees is at least 3: level 3 heals 9 HP, level 5
        // heals 15.
        float healAmt = 3.0f * healer.getUpgradeLevel();
        List<LivingEntity> allies = healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive()
                        && (e instanceof BaseGuard || e instanceof Player));

        for (LivingEntity ally : allies) {
            ally.heal(healAmt);
            // Sparkles and hearts on healed ally
            if (healer.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.INSTANT_EFFECT,
                        ally.getX(), ally.getY() + 1.0, ally.getZ(),
                        15, 0.4, 0.6, 0.4, 0.0);
                sl.sendParticles(ParticleTypes.HEART,
                        ally.getX(), ally.getY() + 1.6, ally.getZ(),
                        5, 0.4, 0.3, 0.4, 0.0);
            }
        }

        healer.level().playSound(null, healer.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 0.7f, 1.2f);
        // reducedTickDelay halves 600, so the cooldown lasts 300 idle canUse checks.
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
