/*
 * Persists the set of player UUIDs that have already received the starter kit, shared through the
 * level's data storage under NAME. The set is saved as an NBT compound whose keys are UUID
 * strings, each mapped to a true flag. load reads back only the keys, so the flag's value plays no
 * part in membership.
 */
package com.syvavik.wavedefense.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks which players have received the starter kit (one-time per player).
 */
public class StarterKitData extends SavedData {
    public static final String NAME = "wavedefense_starterkit";

    private final Set<UUID> received = new HashSet<>();

    public static StarterKitData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
            new Factory<>(StarterKitData::new, StarterKitData::load),
            NAME
        );
    }

    private static StarterKitData load(CompoundTag tag, HolderLookup.Provider registries) {
        StarterKitData data = new StarterKitData();

        CompoundTag rcv = tag.getCompound("received");
        for (String key : rcv.getAllKeys()) {
            try {
                // Malformed keys are silently dropped, and a missing "received" compound reads as
                // empty, so no player counts as having received the kit.
                data.received.add(UUID.fromString(key));
            } catch (IllegalArgumentException ignored) {}
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag rcv = new CompoundTag();
        for (UUID id : received) {
            rcv.putBoolean(id.toString(), true);
        }
        tag.put("received", rcv);
        return tag;
    }

    public boolean hasReceived(UUID playerId) {
        return received.contains(playerId);
    }

    public void markReceived(UUID playerId) {
        // The data is marked dirty even when the UUID was already present, so a repeat call still
        // schedules a save.
        received.add(playerId);
        setDirty();
    }
}
