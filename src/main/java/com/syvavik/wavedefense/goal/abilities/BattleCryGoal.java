/*
 * Gives the tank and the living guards and players around it a short Speed, Strength and Glowing
 * burst, then waits out a cooldown. canUse decrements the cooldown before any other check, so it
 * drains even while the tank is under level 5 or alone. It then runs the same ally query that
 * start repeats, and each activation is a single start call because canContinueToUse returns
 * false.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.entity.guard.TankGuard;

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
 * TankGuard level 5+ — War Horn buff aura.
 *
 * Triggered when allies are present within 20 blocks.
 * Grants nearby guards, players and the tank itself:
 *   - Speed II for 6 s
 *   - Strength I for 6 s
 *   - Glowing for 6 s
 * Cooldown: 45 s.
 */
public class BattleCryGoal extends Goal {

    private static final int    COOLDOWN = 900;
    private static final double RADIUS   = 20.0;
    private static final int    DURATION = 120; // 6 s

    private final TankGuard tank;
    private int cooldown;

    public BattleCryGoal(TankGuard tank) {
        this.tank = tank;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (tank.getUpgradeLevel() < 5) return false;
        // inflate(RADIUS) grows the bounding box by 20 on every axis, so the search is a box
        // rather than a sphere: an ally 20 blocks out on both X and Z, about 28 blocks diagonally,
        // still counts.
        return !tank.level().getEntitiesOfClass(LivingEntity.class,
                tank.getBoundingBox().inflate(RADIUS),
                e -> e != tank && e.isAlive() && (e instanceof BaseGuard || e instanceof Player)
        ).isEmpty();
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        List<LivingEntity> allies = tank.level().getEntitiesOfClass(LivingEntity.class,
                tank.getBoundingBox().inflate(RADIUS),
                e -> e != tank && e.isAlive() && (e instanceof BaseGuard || e instanceof Player));

        // The query excludes the tank, so it is appended here to get the same buffs; the tank is
        // buffed even if every ally left range after canUse.
        allies.add(tank);

        for (LivingEntity ally : allies) {
            ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,  DURATION, 1));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST,    DURATION, 0));
            ally.addEffect(new MobEffectInstance(MobEffects.GLOWING,         DURATION, 0));
        }

        tank.level().playSound(null, tank.blockPosition(), SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 1.2f, 1.0f);

        if (tank.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    tank.getX(), tank.getY() + 1.5, tank.getZ(),
                    30, 1.0, 1.0, 1.0, 0.2);
        }

        // reducedTickDelay halves the count, rounding up, so 900 ticks becomes 450 idle canUse
        // checks.
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
