/*
 * Grants Regeneration II to the healer and to every living guard or player near it, once the
 * healer is at upgrade level 5 or higher. canUse counts down the cooldown and then checks that at
 * least one ally is in range, and start applies the effect, particles and sound in a single call.
 * Because canContinueToUse is false, each activation is one-shot. The cooldown field is the only
 * state kept between calls.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Healer L5 — periodically grants Regeneration to nearby allies.
 * No attack path — pure support aura.
 */
public class RegenerationAuraGoal extends Goal {
    /**
     * Counted in canUse calls rather than raw ticks; reducedTickDelay at the end of start scales
     * this value to how often the goal is polled.
     */
    private static final int COOLDOWN = 900;   // ~45s
    private static final int DURATION = 160;   // ~8s regen per use
    private static final double RADIUS = 24.0;

    private final HealerGuard healer;
    private int cooldown;

    public RegenerationAuraGoal(HealerGuard healer) {
        this.healer = healer;
        // With no flags claimed, the aura never blocks movement, looking or targeting goals and
        // can run alongside them.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // Each poll during cooldown spends one count and reports not ready, so the level and ally
        // checks are skipped until it reaches zero.
        if (cooldown > 0) { cooldown--; return false; }
        if (healer.getUpgradeLevel() < 5) return false;
        List<LivingEntity> allies = healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive()
                        && (e instanceof BaseGuard
                            || e instanceof Player));
        return !allies.isEmpty();
    }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        // The allies are searched again because they may have moved or died since canUse. If the
        // list is now empty, only the healer is buffed.
        List<LivingEntity> allies = healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive()
                        && (e instanceof BaseGuard
                            || e instanceof Player));
        // The predicate excludes the healer, so adding it here buffs it exactly once.
        allies.add(healer);
        for (LivingEntity ally : allies) {
            // Amplifier 1 means Regeneration II, lasting DURATION (160) ticks.
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, DURATION, 1));
            if (healer.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.HEART, ally.getX(), ally.getY() + 1.0, ally.getZ(),
                        8, 0.5, 0.5, 0.5, 0.0);
            }
        }
        healer.level().playSound(null, healer.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.NEUTRAL, 1.0f, 0.8f);
        if (healer.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HEART, healer.getX(), healer.getY() + 1.5, healer.getZ(),
                    20, 1.5, 1.0, 1.5, 0.1);
        }
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
