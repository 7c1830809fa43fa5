/*
 * Fires a volley of arrows at points scattered around the ranged guard's target once the guard
 * reaches upgrade level 10, then starts a cooldown. canUse decrements the cooldown before its
 * other checks, so the cooldown drains only while the goal is idle. start does all the work in one
 * call, since canContinueToUse always returns false.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.RangedGuard;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ArrowStormGoal extends Goal {
    private static final int COOLDOWN = 1800;
    private static final int ARROWS = 15;
    private static final double BASE_DMG = 5.0;
    private final RangedGuard ranged;
    private int cooldown;

    public ArrowStormGoal(RangedGuard ranged) {
        this.ranged = ranged;
        // No control flags are claimed, so the volley never displaces the guard's movement, look
        // or targeting goals.
        setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (ranged.getUpgradeLevel() < 10) return false;
        return ranged.getTarget() != null;
    }

    @Override public boolean canContinueToUse() { return false; }

    @Override public void start() {
        LivingEntity target = ranged.getTarget();
        if (target == null) return;

        RandomSource rng = ranged.getRandom();
        for (int i = 0; i < ARROWS; i++) {
            // Each aim point lands up to 3 blocks to either side of the target on X and Z, because
            // (nextDouble() - 0.5) * 6.0 spans -3 to +3.
            double tx = target.getX() + (rng.nextDouble() - 0.5) * 6.0;
            double tz = target.getZ() + (rng.nextDouble() - 0.5) * 6.0;

            double dx = tx - ranged.getX();
            double dz = tz - ranged.getZ();
            // shoot normalises the direction, so this fixed 1.5–2.0 lift counts for less with
            // range: at 10 blocks it tilts the shot only about 8–11° upward.
            double dy = 1.5 + rng.nextDouble() * 0.5;

            Arrow arrow = new Arrow(ranged.level(), ranged, new ItemStack(Items.ARROW), null);
            arrow.setBaseDamage(BASE_DMG);
            arrow.shoot(dx, dy, dz, 1.8f, 1.5f);
            ranged.level().addFreshEntity(arrow);
        }

        ranged.level().playSound(null, ranged.blockPosition(),
                SoundEvents.SKELETON_SHOOT, SoundSource.NEUTRAL, 1.5f, 0.7f);
        ranged.level().playSound(null, target.blockPosition(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.6f, 1.2f);
        cooldown = reducedTickDelay(COOLDOWN);
    }
}
