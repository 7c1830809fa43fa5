/*
 * Once the ranged guard is at upgrade level 5 or higher and has a target, it fires three arrows at
 * that target in one burst. canUse only checks the cooldown, the level and whether a target
 * exists, not the distance. start computes one aim vector and launches every arrow along it with
 * random inaccuracy, then resets the cooldown.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.RangedGuard;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Ranged L5 — fires a volley of 3 arrows toward the target with random spread.
 */
public class VolleyGoal extends Goal {
    private static final int COOLDOWN = 500;    // ~25s
    private static final double BASE_DMG = 7.0;
    private static final int ARROWS = 3;
    private static final float SPREAD = 5.0f;

    private final RangedGuard ranged;
    private int cooldown;

    public VolleyGoal(RangedGuard ranged) {
        this.ranged = ranged;
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (ranged.getUpgradeLevel() < 5) return false;
        // No range or line-of-sight check is made, so a volley can fire at any distance the target
        // is held.
        return ranged.getTarget() != null;
    }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        LivingEntity tgt = ranged.getTarget();
        // If the target is gone, this returns before the cooldown is set, so the goal can retry on
        // the next poll.
        if (tgt == null) return;
        double dx = tgt.getX() - ranged.getX();
        // The aim runs from eye to eye, so a target higher up tilts the shot upward.
        double dy = tgt.getEyeY() - ranged.getEyeY();
        double dz = tgt.getZ() - ranged.getZ();
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        float velocity = 1.6f;

        for (int i = 0; i < ARROWS; i++) {
            // The fourth argument is the weapon stack, left null here.
            Arrow arrow = new Arrow(ranged.level(), ranged, new ItemStack(Items.ARROW), null);
            arrow.setBaseDamage(BASE_DMG);
            // Aim slightly upward in proportion to horizontal distance to offset arrow drop
            arrow.shoot(dx, dy + horizDist * 0.2, dz, velocity, SPREAD);
            ranged.level().addFreshEntity(arrow);
        }
        ranged.level().playSound(null, ranged.blockPosition(),
                SoundEvents.SKELETON_SHOOT, SoundSource.NEUTRAL, 1.2f,
                1.0f / (ranged.getRandom().nextFloat() * 0.4f + 0.8f));
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
