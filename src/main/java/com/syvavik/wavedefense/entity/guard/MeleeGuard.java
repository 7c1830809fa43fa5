/*
 * The melee guard has 60 health and 16 attack. It chases the nearest hostile monster at 1.2 times
 * speed, keeps its path even when the target is out of sight, and adds three level-gated ability
 * goals at priority 1.
 */
package com.syvavik.wavedefense.entity.guard;

import com.syvavik.wavedefense.goal.abilities.BerserkerRageGoal;
import com.syvavik.wavedefense.goal.abilities.MortalStrikeGoal;
import com.syvavik.wavedefense.goal.abilities.WhirlwindGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

/** Melee guard: the heavy hitter. */
public class MeleeGuard extends BaseGuard {

    public MeleeGuard(EntityType<? extends MeleeGuard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardAttributes(60.0, 16.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        addFightGoals(new MeleeAttackGoal(this, 1.2, true));
        goalSelector.addGoal(1, new MortalStrikeGoal(this));   // Lv 3
        goalSelector.addGoal(1, new WhirlwindGoal(this));      // Lv 5
        goalSelector.addGoal(1, new BerserkerRageGoal(this));  // Lv 10
    }
}
