// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the overworld, its players, weather, forced chunks, saved data and saving.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** What {@link #sendParticles} was asked to show. */
    public record SentParticles(ParticleOptions options, double x, double y, double z, int count) {}

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final DimensionDataStorage dataStorage;
    public final List<SentParticles> sentParticles = new ArrayList<>();
    private boolean raining, thundering;
    private int clearWeatherTime, rainTime;

    /** @param save what {@link #save()} wrote, or an empty tag for a new world: its time and saved data */
    public ServerLevel(MinecraftServer server, CompoundTag save) {
        super(false);
        this.server = server;
        this.gameTime = save.getLong("Time");
        this.dataStorage = new DimensionDataStorage(save.getCompound("Data"), server.registryAccess());
    }

    /** Loads the saved blocks, entities and block entities (whose onLoad runs on the first tick, as on NeoForge). */
    public void load(CompoundTag save) {
        for (Tag t : save.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            putBlockState(BlockPos.of(b.getLong("pos")),
                    BuiltInRegistries.BLOCK.get(ResourceLocation.parse(b.getString("id"))).defaultBlockState());
        }
        for (Tag t : save.getList("Entities", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(e.getString("id")));
            Entity entity = type == null ? null : type.create(this);
            if (entity == null) continue;
            entity.load(e);
            addFreshEntity(entity);
        }
        for (Tag t : save.getList("BlockEntities", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) t;
            BlockPos pos = BlockPos.of(tag.getLong("pos"));
            BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), tag, server.registryAccess());
            if (be != null) setBlockEntity(be);
        }
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public Entity getEntity(UUID id) { return entities.get(id); }

    /**
     * Only the entity itself is added. The game also adds the entities riding it.
     */
    public boolean addFreshEntityWithPassengers(Entity entity) { return addFreshEntity(entity); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            players.add(player);
            // Each entity starts being seen by each player at once. There is no tracking range as
            // in the game.
            for (Entity e : entities.values()) if (e != player) e.startSeenByPlayer(player);
        } else {
            for (ServerPlayer p : players) entity.startSeenByPlayer(p);
        }
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (entity instanceof ServerPlayer player) players.remove(player);
        else for (ServerPlayer p : players) entity.stopSeenByPlayer(p);
    }

    /**
     * The spread and speed are ignored, and nothing goes to any player; the call is only recorded.
     * It returns count, whereas the game returns how many players the particles were sent to.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count));
        return count;
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * Rain and thunder switch at once, and the clear and rain times never count down. In the game,
     * isRaining follows a rain level that fades over ticks, and those times drive weather changes.
     */
    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** The forced chunks as ChunkPos longs (x in the low half, z in the high half). */
    public Set<Long> getForcedChunks() { return forcedChunks; }

    /** One game tick: time, the onLoad of new block entities, then every entity in the world. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved()) e.tick();
    }

    /** Saves the world: changed blocks, block entities, entities other than players, and the saved data. */
    public CompoundTag save() {
        CompoundTag save = new CompoundTag();
        save.putLong("Time", gameTime);
        ListTag blocks = new ListTag();
        changedBlocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putLong("pos", pos.asLong());
            // Only the block's id is saved, and load restores its default state, so other state
            // properties are lost. The game saves full block states.
            b.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            blocks.add(b);
        });
        save.put("Blocks", blocks);
        ListTag blockEntityTags = new ListTag();
        blockEntities.values().forEach(be -> blockEntityTags.add(be.saveWithFullMetadata(server.registryAccess())));
        save.put("BlockEntities", blockEntityTags);
        ListTag entityTags = new ListTag();
        for (Entity e : entities.values()) {
            if (e instanceof ServerPlayer) continue;
            CompoundTag tag = e.saveWithoutId(new CompoundTag());
            tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            entityTags.add(tag);
        }
        save.put("Entities", entityTags);
        save.put("Data", dataStorage.save());
        return save;
    }
}
