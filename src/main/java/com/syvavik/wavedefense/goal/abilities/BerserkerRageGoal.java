/*
 * Doubles the melee guard's attack damage for a timed rage once the guard is level 10 and has a
 * target. start adds the damage modifier and sets rageTicksLeft, and tick counts it down.
 * canContinueToUse keeps the goal running until the count reaches zero. stop then clears the
 * modifier and arms the cooldown, which canUse counts down while idle. The rage runs its full
 * length even if the target is lost.
 */
package com.syvavik.wavedefense.goal.abilities;

import com.syvavik.wavedefense.entity.guard.MeleeGuard;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * MeleeGuard level 10 — Berserker Rage.
 *
 * When this guard has a target, it enters a rage state
 * (attack damage +100 %, duration 8 s).
 * Cooldown: 90 s before the trigger can fire again.
 */
public class BerserkerRageGoal extends Goal {

    private static final int COOLDOWN       = 1800;
    private static final int RAGE_TICKS     = 160;
    private static final ResourceLocation MOD_ID =
            ResourceLocation.fromNamespaceAndPath("wavedefense", "berserker_rage");

    private final MeleeGuard melee;
    private int cooldown;
    /**
     * Ticks of rage remaining, zero whenever the goal is not running; isRaging reads it.
     */
    private int rageTicksLeft;

    public BerserkerRageGoal(MeleeGuard melee) {
        this.melee = melee;
        setFlags(EnumSet.noneOf(Flag.class));
    }

    /** True while the rage buff is active. */
    public boolean isRaging() {
        return rageTicksLeft > 0;
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) { cooldown--; return false; }
        if (melee.getUpgradeLevel() < 10) return false;
        return melee.getTarget() != null;
    }

    @Override public boolean canContinueToUse() { return rageTicksLeft > 0; }

    @Override
    public void start() {
        rageTicksLeft = RAGE_TICKS;
        AttributeInstance attr = melee.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attr != null)
            attr.addTransientModifier(new AttributeModifier(MOD_ID, 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

        melee.level().playSound(null, melee.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.NEUTRAL, 1.0f, 1.2f);

        if (melee.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    melee.getX(), melee.getY() + 1.0, melee.getZ(),
                    20, 0.5, 0.5, 0.5, 0.1);
        }
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        // The modifier drops on the tick the count reaches zero; canContinueToUse then fails and
        // stop runs, removing it again by id before a later start re-adds it.
        if (--rageTicksLeft <= 0) removeModifier();
    }

    @Override
    public void stop() {
        removeModifier();
        rageTicksLeft = 0;
        cooldown = reducedTickDelay(COOLDOWN);
    }

    private void removeModifier() {
        AttributeInstance attr = melee.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attr != null) attr.removeModifier(MOD_ID);
    }
}
