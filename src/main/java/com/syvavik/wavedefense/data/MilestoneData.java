/*
 * Persists per-player wave numbers at which waves should pause, in a map keyed by UUID and stored
 * in the level's data storage under NAME. get() returns the stored instance, building it with load
 * when saved data exists or the constructor otherwise. load and save convert the map to and from
 * an NBT compound keyed by UUID strings, and every change through setPausedWave or clearPause
 * marks the data dirty so it is written out.
 */
package com.syvavik.wavedefense.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Milestone pause state for wave-survive rewards.
 * Stores, per UUID, the wave number at which waves should pause.
 */
public class MilestoneData extends SavedData {
    public static final String NAME = "wavedefense_milestones";

    // UUID → wave number to pause at (0 = no pause queued)
    private final Map<UUID, Integer> pauses = new HashMap<>();

    public static MilestoneData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
            new Factory<>(MilestoneData::new, MilestoneData::load),
            NAME
        );
    }

    private static MilestoneData load(CompoundTag tag, HolderLookup.Provider registries) {
        MilestoneData data = new MilestoneData();

        CompoundTag pausesTag = tag.getCompound("pauses");
        for (String key : pausesTag.getAllKeys()) {
            try {
                // Keys that are not valid UUID strings are skipped rather than aborting the whole
                // load.
                data.pauses.put(UUID.fromString(key), pausesTag.getInt(key));
            } catch (IllegalArgumentException ignored) {}
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag pausesTag = new CompoundTag();
        pauses.forEach((uuid, wave) -> pausesTag.putInt(uuid.toString(), wave));
        tag.put("pauses", pausesTag);
        return tag;
    }

    public int getPausedWave(UUID playerId) {
        // A player with no entry reports 0, which is the same value used to mean no pause is
        // queued.
        return pauses.getOrDefault(playerId, 0);
    }

    public void setPausedWave(UUID playerId, int waveNumber) {
        pauses.put(playerId, waveNumber);
        setDirty();
    }

    public void clearPause(UUID playerId) {
        // The data is marked dirty only when an entry was actually removed, so clearing a player
        // with no pause schedules no save.
        if (pauses.remove(playerId) != null) setDirty();
    }
}
