/*
 * Once the healer reaches level 10 and another living guard or player is near, gives them and the
 * healer Absorption, Resistance and Glowing in one burst, then waits out a cooldown. canUse counts
 * the cooldown down before its other checks and runs the same ally query that start repeats.
 * canContinueToUse returning false makes each activation a single start call.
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
 * HealerGuard level 10 — Divine Shield.
 *
 * Grants all guards and nearby players within 24 blocks, and the healer itself:
 *   - Resistance I for 10 s
 *   - Absorption (amplifier = guard upgrade level - 1) for 10 s
 *   - Glowing so players can track protected allies
 * Cooldown: 120 s.
 */
public class DivineShieldGoal extends Goal {

    private static final int    COOLDOWN = 2400;
    private static final int    DURATION = 200; // 10 s
    private static final double RADIUS   = 24.0;

    private final HealerGuard healer;
    private int cooldown;

    public DivineShieldGoal(HealerGuard healer) {
        this.healer = healer;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (healer.getUpgradeLevel() < 10) return false;
        // Guards and players are found through the same box, grown 24 blocks on each axis, so
        // horizontal reach runs to about 34 blocks at the corners and stops at the box edges.
        return !healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive() && (e instanceof BaseGuard || e instanceof Player)
        ).isEmpty();
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        List<LivingEntity> allies = healer.level().getEntitiesOfClass(LivingEntity.class,
                healer.getBoundingBox().inflate(RADIUS),
                e -> e != healer && e.isAlive() && (e instanceof BaseGuard || e instanceof Player));

        // The query leaves the healer out, so it is appended to be shielded too.
        allies.add(healer);

        // The Absorption amplifier follows upgrade level; because canUse needs level 10, it is at
        // least 9, e.g. level 10 gives amplifier 9, ten steps of 4 HP, so 40 absorption HP.
        int absAmp = Math.max(0, healer.getUpgradeLevel() - 1);

        for (LivingEntity ally : allies) {
            ally.addEffect(new MobEffectInstance(MobEffects.ABSORPTION,        DURATION, absAmp));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DURATION, 0));
            ally.addEffect(new MobEffectInstance(MobEffects.GLOWING,           DURATION, 0));
        }

        healer.level().playSound(null, healer.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.NEUTRAL, 1.2f, 1.3f);
        if (healer.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    healer.getX(), healer.getY() + 1.0, healer.getZ(),
                    40, 1.0, 1.0, 1.0, 0.15);
        }
        // reducedTickDelay halves 2400, so the cooldown lasts 1200 idle canUse checks.
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
