/*
 * The healer guard does not fight and gets no target goals. On the server, aiStep counts down a
 * cooldown, and every 60 ticks it heals the hurt guard or player in a 16-block box whose health
 * fraction is lowest, by 8 per upgrade level. Three ability goals are added at priority 1 on top
 * of BaseGuard's idle goals.
 */
package com.syvavik.wavedefense.entity.guard;

import com.syvavik.wavedefense.goal.abilities.DivineShieldGoal;
import com.syvavik.wavedefense.goal.abilities.MassHealGoal;
import com.syvavik.wavedefense.goal.abilities.RegenerationAuraGoal;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Healer guard: does not attack. Every few seconds it heals the most hurt
 * guard or player nearby by 8 × its level.
 */
public class HealerGuard extends BaseGuard {
    private static final int    HEAL_INTERVAL = 60;   // 3 s
    private static final double HEAL_RADIUS   = 16.0;

    /**
     * This starts at 0, so the first server tick takes it to -1 and heals at once.
     */
    private int healCooldown;

    public HealerGuard(EntityType<? extends HealerGuard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardAttributes(20.0, 2.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MassHealGoal(this));          // Lv 3
        goalSelector.addGoal(1, new RegenerationAuraGoal(this));  // Lv 5
        goalSelector.addGoal(1, new DivineShieldGoal(this));      // Lv 10
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The pre-decrement makes the interval exact: after the reset to 60, ticks 1 to 59 return,
        // and tick 60 reaches 0 and heals.
        if (level().isClientSide() || --healCooldown > 0) return;
        healCooldown = HEAL_INTERVAL;
        // Targets are ranked by health over max health, so a tank at 30/150 (0.2) comes before a
        // player at 10/20 (0.5); at level 2 it gets 16 HP.
        level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(HEAL_RADIUS),
                        e -> e != this && e.isAlive() && (e instanceof BaseGuard || e instanceof Player)
                                && e.getHealth() < e.getMaxHealth())
                .stream()
                .min(Comparator.comparingDouble(e -> e.getHealth() / e.getMaxHealth()))
                .ifPresent(e -> e.heal(8.0f * getUpgradeLevel()));
    }
}
