package com.syvavik.wavedefense.entity.boss;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for wave boss entities.
 *
 * Behavior: walks toward its assigned Nexus target and damages it when close.
 * If the boss gets stuck (no progress for 40 ticks), it explodes to clear a path.
 *
 * On death:
 *  - A treasure chest is placed at the boss's final position.
 *
 * Subclasses add their own ability goals via registerAbilityGoals().
 */
public class WaveBoss extends Monster {
    private final ServerBossEvent bossBar;
    private int waveTier = 1;

    /**
     * Only waveTier is saved. The target and the damage callback must be set again after a load,
     * or nexus navigation stays idle.
     */
    private BlockPos nexusTarget = null;
    private Consumer<Double> nexusDmg = null;
    private int navTick      = 0;   // ticks spent navigating toward the nexus
    private int attackCooldown = 0;
    private BlockPos lastNavPos = null;
    private int stuckNavTicks = 0;

    private static final double ATTACK_RANGE_SQ = 6.0; // nexus attack radius squared
    private static final int    ATTACK_INTERVAL = 20;  // ticks between nexus attacks

    /**
     * The boss bar starts with a placeholder title until setWaveTier names it.
     */
    public WaveBoss(EntityType<? extends WaveBoss> type, Level level) {
        super(type, level);
        this.bossBar = new ServerBossEvent(
            Component.literal("Wave Boss"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
        );
        this.setPersistenceRequired(); // never despawn
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH,      500)
            .add(Attributes.ATTACK_DAMAGE,   10)
            .add(Attributes.MOVEMENT_SPEED,  0.28)
            .add(Attributes.FOLLOW_RANGE,    80)
            .add(Attributes.ARMOR,           10)
            .add(Attributes.SCALE,           2.0);
    }

    /** Sets the block the boss walks to and the callback that damages it. */
    public void setNexusGoal(BlockPos pos, Consumer<Double> dmg) {
        this.nexusTarget = pos;
        this.nexusDmg    = dmg;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 16.0f));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
        // Subclass ability goals get registered here
        registerAbilityGoals();
    }

    /** Override in subclasses to add ability goals. */
    protected void registerAbilityGoals() {}

    public void setWaveTier(int tier) {
        this.waveTier = tier;
        // The title shows ten times the tier, so tier 3 reads "Wave 30".
        bossBar.setName(Component.literal("Wave Boss  [Wave " + (tier * 10) + "]"));
    }

    public int getWaveTier() { return waveTier; }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        // Bar updates and nexus logic run only on the server and only while the boss is alive.
        if (!level().isClientSide() && isAlive()) {
            bossBar.setProgress(getHealth() / getMaxHealth());
            tickNexusNavigation();
        }
    }

    private void tickNexusNavigation() {
        // Both the target and the callback are required; if either is unset, the boss just uses
        // its normal goals.
        if (nexusTarget == null || nexusDmg == null) return;

        navTick++;

        // Re-path every 10 ticks toward the exact nexus block
        if (navTick % 10 == 0) {
            getNavigation().moveTo(nexusTarget.getX() + 0.5, nexusTarget.getY(), nexusTarget.getZ() + 0.5, 1.3);
        }

        // Stuck detection: if boss hasn't moved in 2 seconds, explode to clear path
        if (navTick % 20 == 0) {
            BlockPos cur  = blockPosition();
            double distSq = distanceToSqr(Vec3.atCenterOf(nexusTarget));
            if (distSq > 9.0) { // more than 3 blocks away
                if (cur.equals(lastNavPos)) {
                    stuckNavTicks += 20;
                } else {
                    stuckNavTicks = 0;
                }
                if (stuckNavTicks >= 40 && level() instanceof ServerLevel sl) {
                    // Explode with power 2.5 without damaging blocks
                    sl.explode(null, getX(), getY() + 0.5, getZ(), 2.5f,
                               false, Level.ExplosionInteraction.NONE);
                    // Clear a 3×3 column from one below to three above the boss (keeps Nexus intact)
                    BlockPos center = blockPosition();
                    // This checks 45 positions (3 × 5 × 3), including the floor block under the
                    // boss. Air is skipped, and blocks are removed without drops.
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dy = -1; dy <= 3; dy++)
                            for (int dz = -1; dz <= 1; dz++) {
                                BlockPos check = center.offset(dx, dy, dz);
                                if (!check.equals(nexusTarget) && !sl.getBlockState(check).isAir())
                                    sl.destroyBlock(check, false);
                            }
                    stuckNavTicks = 0;
                    // Re-path immediately instead of waiting for the next 10-tick re-path.
                    getNavigation().moveTo(nexusTarget.getX() + 0.5, nexusTarget.getY(), nexusTarget.getZ() + 0.5, 1.3);
                }
            } else {
                // Within 3 blocks of the nexus, standing still is expected, so it never counts as
                // stuck.
                stuckNavTicks = 0;
            }
            lastNavPos = cur;
        }

        // Attack the nexus when close
        attackCooldown--;
        if (attackCooldown <= 0) {
            double distSq = distanceToSqr(Vec3.atCenterOf(nexusTarget));
            // The range is measured from the boss's feet to the block centre; 6.0 squared is about
            // 2.45 blocks. No damage is dealt once the nexus block entity is gone.
            if (distSq <= ATTACK_RANGE_SQ && level().getBlockEntity(nexusTarget) instanceof NexusBlockEntity) {
                // After a hit, the next one follows 20 ticks later.
                attackCooldown = ATTACK_INTERVAL;
                nexusDmg.accept(this.getAttributeValue(Attributes.ATTACK_DAMAGE));
                swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    // ── Boss bar tracking ────────────────────────────────────────────────────

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The bar is shown only to players who are currently tracking this entity.
        bossBar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossBar.removePlayer(player);
    }

    // ── Death ────────────────────────────────────────────────────────────────

    @Override
    public void die(DamageSource cause) {
        super.die(cause);
        // Hiding the bar keeps it from lingering for tracking players after death.
        bossBar.setVisible(false);

        if (level() instanceof ServerLevel sl) {
            spawnTreasureChest(sl);
        }
    }

    /**
     * Places a chest at the boss's death position (or the first air block above it)
     * filled with END_CITY_TREASURE loot.
     */
    private void spawnTreasureChest(ServerLevel sl) {
        BlockPos pos = blockPosition();
        // Find an air block to place the chest in — search upward from death position
        for (int i = 0; i < 8; i++) {
            // Only the death position and the 7 blocks above it are tried. If none is air, no
            // chest is placed.
            if (sl.getBlockState(pos).isAir()) {
                sl.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                if (sl.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                    // Loot is rolled later from this seed, not at placement.
                    chest.setLootTable(BuiltInLootTables.END_CITY_TREASURE, sl.random.nextLong());
                }
                return;
            }
            pos = pos.above();
        }
    }

    // ── Save/Load ────────────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("waveTier", waveTier);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Going through setWaveTier also restores the bar title.
        if (tag.contains("waveTier")) setWaveTier(tag.getInt("waveTier"));
    }
}
