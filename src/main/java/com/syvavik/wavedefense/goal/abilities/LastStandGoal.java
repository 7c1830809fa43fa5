/*
 * Triggers once when the level-10 tank's health ratio drops under the threshold. It grants heavy
 * resistance, heals, pulls every nearby monster onto the tank, and plays a totem and lightning
 * display. canUse drains the cooldown before any check, and start does everything in one call
 * because canContinueToUse returns false.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.TankGuard;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.Monster;

/**
 * TankGuard level 10 — Last Stand.
 *
 * When this guard drops below 30 % HP:
 *   - Gains Resistance V for 5 s
 *   - Restores 40 % of max HP
 *   - Forces all monsters within 40 blocks to target the tank
 * Cooldown: 180 s.
 */
public class LastStandGoal extends Goal {

    private static final int    COOLDOWN     = 3600;
    private static final double TAUNT_RADIUS = 40.0;
    private static final float  HP_THRESHOLD = 0.3f;

    private final TankGuard tank;
    private int cooldown;

    public LastStandGoal(TankGuard tank) {
        this.tank = tank;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (tank.getUpgradeLevel() < 10) return false;
        // Ratio test, e.g. 29 of 100 HP gives 0.29 < 0.3 and fires, while exactly 30 HP does not.
        return tank.getHealth() / tank.getMaxHealth() < HP_THRESHOLD;
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        // Amplifier 4 is Resistance V for 100 ticks; the booleans make it non-ambient, with
        // visible particles and icon.
        tank.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 4, false, true, true));
        // Heals 40 % of max health, e.g. a tank with 100 max HP at 25 HP gains 40 and reaches 65;
        // heal does not go past max health.
        tank.heal(tank.getMaxHealth() * 0.4f);

        // Taunt every living Monster in range
        List<Monster> enemies = tank.level().getEntitiesOfClass(Monster.class,
                tank.getBoundingBox().inflate(TAUNT_RADIUS),
                LivingEntity::isAlive);

        for (Monster enemy : enemies) {
            // Each monster is retargeted three ways: as last attacker, through setTarget for
            // goal-driven AI, and through the ATTACK_TARGET memory for brain-driven mobs, written
            // only when the brain registers that memory.
            enemy.setLastHurtByMob(tank);
            enemy.setTarget(tank);
            Brain<?> brain = enemy.getBrain();
            if (brain.checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED))
                brain.setMemory(MemoryModuleType.ATTACK_TARGET, tank);
        }

        tank.level().playSound(null, tank.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.NEUTRAL, 1.0f, 1.0f);
        if (tank.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    tank.getX(), tank.getY() + 1.0, tank.getZ(),
                    60, 0.8, 1.0, 0.8, 0.3);
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(sl);
            if (bolt != null) {
                bolt.moveTo(tank.getX(), tank.getY(), tank.getZ());
                // Visual-only keeps the bolt from dealing damage or lighting fires, so it cannot
                // hurt the tank it strikes.
                bolt.setVisualOnly(true);
                sl.addFreshEntity(bolt);
            }
        }
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
