/*
 * Fires one fast, tight-spread, high-damage arrow at the level-3+ ranged guard's target while the
 * target is in line of sight, then starts a cooldown. canUse checks cooldown, level, target and
 * sight. start recomputes the aim from current positions and spawns the arrow in a single call.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.RangedGuard;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * RangedGuard level 3+ — Precision Shot.
 *
 * Fires a fast, accurate arrow with boosted damage at a visible target
 * after a 15-second cooldown.
 */
public class PrecisionShotGoal extends Goal {

    private static final int   COOLDOWN   = 300;
    private static final double BASE_DMG  = 17.5;

    private final RangedGuard ranged;
    private int cooldown;

    public PrecisionShotGoal(RangedGuard ranged) {
        this.ranged = ranged;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (ranged.getUpgradeLevel() < 3) return false;
        LivingEntity target = ranged.getTarget();
        return target != null && ranged.hasLineOfSight(target);
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        LivingEntity target = ranged.getTarget();
        if (target == null) return;

        Arrow arrow = new Arrow(ranged.level(), ranged, new ItemStack(Items.ARROW), null);
        arrow.setBaseDamage(BASE_DMG);

        double dx = target.getX() - ranged.getX();
        // Aims from the guard's eye height to one third of the way up the target's bounding box.
        double dy = target.getY() + target.getBbHeight() * 0.333 - ranged.getEyeY();
        double dz = target.getZ() - ranged.getZ();
        // Horizontal distance only, used for the lift in the shot, e.g. 20 blocks adds 2.6 blocks
        // of height; shoot normalises the vector, and its 0.5 inaccuracy spreads far less than the
        // volley's 1.5.
        double dist = Math.sqrt(dx * dx + dz * dz);

        // Aim slightly higher with distance to compensate for gravity
        arrow.shoot(dx, dy + dist * 0.13, dz, 2.0f, 0.5f);
        ranged.level().playSound(null, ranged.blockPosition(),
                SoundEvents.CROSSBOW_SHOOT, SoundSource.NEUTRAL, 1.0f,
                1.0f / (ranged.getRandom().nextFloat() * 0.2f + 0.9f));
        ranged.level().addFreshEntity(arrow);

        if (ranged.level() instanceof ServerLevel sl)
            sl.sendParticles(ParticleTypes.CRIT,
                    ranged.getX(), ranged.getEyeY(), ranged.getZ(),
                    5, 0.2, 0.2, 0.2, 0.1);

        // reducedTickDelay halves 300, so the cooldown lasts 150 idle canUse checks.
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
