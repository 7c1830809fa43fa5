// Stand-in for Minecraft's net.minecraft.world.level.Level: a flat world (bedrock, stone, dirt, grass up to y 63) plus the blocks changed since.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320, GROUND_Y = 63;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private int highestChangedY = GROUND_Y;
    protected long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    /**
     * Always null in this stub; the game's server level returns its running server.
     */
    public MinecraftServer getServer() { return null; }

    public long getGameTime() { return gameTime; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public int getMaxBuildHeight() { return MAX_Y; }

    // ── Blocks ───────────────────────────────────────────────────────────────

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos);
        if (changed != null) return changed;
        int y = pos.getY();
        Block block = y < MIN_Y || y > GROUND_Y ? Blocks.AIR : y == MIN_Y ? Blocks.BEDROCK
                : y < GROUND_Y - 3 ? Blocks.STONE : y < GROUND_Y ? Blocks.DIRT : Blocks.GRASS_BLOCK;
        return block.defaultBlockState();
    }

    /**
     * The flags are ignored: no neighbour updates or client sync, which the game drives by them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        putBlockState(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock eb && !(blockEntities.get(pos) != null && old.is(state.getBlock()))) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    /** Stores a block with no callbacks, as a loading chunk does. */
    protected void putBlockState(BlockPos pos, BlockState state) {
        changedBlocks.put(pos, state);
        highestChangedY = Math.max(highestChangedY, pos.getY());
    }

    /**
     * isMoving is ignored and the spot always becomes air; the game keeps the fluid of a
     * waterlogged block.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * dropBlock is ignored: nothing drops and no break particles or sound come, unlike the game.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && removeBlock(pos, false);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Puts a block entity in the world; NeoForge calls its onLoad at the start of the level's next block-entity tick. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null) old.setRemoved();
        freshBlockEntities.add(be);
    }

    /** The block entities added since the last tick get their onLoad, unless removed meanwhile. */
    protected void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** The first y above the highest solid block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = highestChangedY; y > MIN_Y; y--)
            if (getBlockState(new BlockPos(x, y, z)).isSolid()) return y + 1;
        return MIN_Y + 1;
    }

    // ── Entities ─────────────────────────────────────────────────────────────

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by an entity that leaves the world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                found.add(type.cast(e));
        return found;
    }

    /** What the client draws: every entity and block entity. */
    public Iterable<Entity> entitiesForRendering() { return new ArrayList<>(entities.values()); }

    public Iterable<BlockEntity> blockEntitiesForRendering() { return new ArrayList<>(blockEntities.values()); }

    // ── Effects ──────────────────────────────────────────────────────────────

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Hurts living entities within twice the power, as the game's explosion does; blocks are left alone. */
    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        double diameter = power * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(diameter + 1))) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / diameter;
            if (e == source || dist > 1.0) continue;
            double impact = 1.0 - dist;
            // No exposure check or knockback: each entity in range takes damage as if fully in
            // sight and is not pushed, unlike the game.
            e.hurt(damageSources.explosion(source), (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
        }
    }
}
