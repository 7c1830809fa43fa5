/*
 * The ranged guard fights with the vanilla RangedAttackGoal, which calls performRangedAttack to
 * shoot. Its bow comes from populateDefaultEquipmentSlots when BaseGuard.applyEquipment runs. Each
 * shot makes one arrow with damage scaled to the ATTACK_DAMAGE attribute and aims slightly upward
 * for distance. It then plays the skeleton sound and adds the arrow to the world.
 */
package com.syvavik.wavedefense.entity.guard;

import com.syvavik.wavedefense.goal.abilities.ArrowStormGoal;
import com.syvavik.wavedefense.goal.abilities.PrecisionShotGoal;
import com.syvavik.wavedefense.goal.abilities.VolleyGoal;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Ranged guard: shoots arrows, which pass through other guards (WaveManager.onProjectileImpact). */
public class RangedGuard extends BaseGuard implements RangedAttackMob {
    private static final float ARROW_SPEED = 1.6f;

    public RangedGuard(EntityType<? extends RangedGuard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardAttributes(45.0, 7.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // It moves at normal speed and shoots every 30 ticks (1.5 s) at targets up to 16 blocks
        // away.
        addFightGoals(new RangedAttackGoal(this, 1.0, 30, 16.0f));
        goalSelector.addGoal(1, new PrecisionShotGoal(this));  // Lv 3
        goalSelector.addGoal(1, new VolleyGoal(this));         // Lv 5
        goalSelector.addGoal(1, new ArrowStormGoal(this));     // Lv 10
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
    }

    /** One arrow at the target, hitting for about the guard's attack damage. */
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        Arrow arrow = new Arrow(level(), this, new ItemStack(Items.ARROW), getItemBySlot(EquipmentSlot.MAINHAND));
        // Arrow hit damage is the base damage times the arrow's speed, rounded up, so dividing by
        // the 1.6 launch speed lands near the attribute: 7 / 1.6 = 4.375, then 4.375 × 1.6 = 7.
        arrow.setBaseDamage(getAttributeValue(Attributes.ATTACK_DAMAGE) / ARROW_SPEED);
        double dx = target.getX() - getX();
        // It aims a third of the way up the target's box, measured from the height where the arrow
        // spawns.
        double dy = target.getY() + target.getBbHeight() * 0.333 - arrow.getY();
        double dz = target.getZ() - getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Adding dist * 0.2 to the vertical aim raises it as the target gets farther away, to make
        // up for the arrow's drop; 1.0 is the spread.
        arrow.shoot(dx, dy + dist * 0.2, dz, ARROW_SPEED, 1.0f);
        level().playSound(null, blockPosition(), SoundEvents.SKELETON_SHOOT, SoundSource.NEUTRAL, 1.0f, 1.0f);
        level().addFreshEntity(arrow);
    }
}
