package com.syvavik.wavedefense.entity.guard;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base class for the hero guards deployed from the Nexus.
 *
 * Guards never despawn and keep their nexus position and upgrade level across
 * save and load. Fighters target hostile monsters only (never players or each
 * other); WaveManager points them at wave mobs and pulls them home beyond 12 blocks.
 * Each subclass registers its own ability goals, which check the level themselves.
 */
public abstract class BaseGuard extends PathfinderMob {
    private BlockPos nexusPos;
    private int upgradeLevel = 1;

    protected BaseGuard(EntityType<? extends BaseGuard> type, Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    /** Attributes shared by every guard, at the base health and attack that the Nexus screen shows. */
    protected static AttributeSupplier.Builder guardAttributes(double health, double attack) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ATTACK_DAMAGE, attack)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
    }

    /** Fighters: attack with the given goal whatever hostile monster is nearest. */
    protected void addFightGoals(Goal attackGoal) {
        goalSelector.addGoal(2, attackGoal);
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    public void setNexusPos(BlockPos pos) { this.nexusPos = pos; }

    public BlockPos getNexusPos() { return nexusPos; }

    public void setUpgradeLevel(int level) { this.upgradeLevel = level; }

    public int getUpgradeLevel() { return upgradeLevel; }

    /** Gives the guard its gear when it is deployed. */
    public void applyEquipment(RandomSource random, DifficultyInstance difficulty) {
        populateDefaultEquipmentSlots(random, difficulty);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (nexusPos != null) tag.putLong("NexusPos", nexusPos.asLong());
        tag.putInt("UpgradeLevel", upgradeLevel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("NexusPos")) nexusPos = BlockPos.of(tag.getLong("NexusPos"));
        if (tag.contains("UpgradeLevel")) upgradeLevel = tag.getInt("UpgradeLevel");
    }
}
