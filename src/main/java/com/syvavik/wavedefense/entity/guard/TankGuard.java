/*
 * The tank guard has 150 health and 4 attack and melees the nearest hostile monster at normal
 * speed. It gets a shield in its off hand when applyEquipment runs. It is the only guard with a
 * level-1 ability, and all four of its ability goals sit at priority 1.
 */
package com.syvavik.wavedefense.entity.guard;

import com.syvavik.wavedefense.goal.abilities.BattleCryGoal;
import com.syvavik.wavedefense.goal.abilities.LastStandGoal;
import com.syvavik.wavedefense.goal.abilities.ShieldSlamGoal;
import com.syvavik.wavedefense.goal.abilities.TauntGoal;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Tank guard: high health, low damage; draws monsters onto itself. */
public class TankGuard extends BaseGuard {

    public TankGuard(EntityType<? extends TankGuard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardAttributes(150.0, 4.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        addFightGoals(new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(1, new TauntGoal(this));       // Lv 1
        goalSelector.addGoal(1, new ShieldSlamGoal(this));  // Lv 3
        goalSelector.addGoal(1, new BattleCryGoal(this));   // Lv 5
        goalSelector.addGoal(1, new LastStandGoal(this));   // Lv 10
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Only the off hand is filled, so the main hand stays empty and melee hits use the
        // ATTACK_DAMAGE attribute alone.
        setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
    }
}
