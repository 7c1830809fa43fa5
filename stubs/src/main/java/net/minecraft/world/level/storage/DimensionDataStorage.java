// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: one SavedData per name, saved to tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final CompoundTag saved;
    private final HolderLookup.Provider registries;

    /** @param saved the tags of an earlier {@link #save()}, one per name; empty for a new world */
    public DimensionDataStorage(CompoundTag saved, HolderLookup.Provider registries) {
        this.saved = saved.copy();
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.contains(n)
                ? factory.deserializer().apply(saved.getCompound(n).getCompound("data"), registries)
                : factory.constructor().get());
    }

    /** Writes every dirty data and returns the tags of all data saved so far. */
    public CompoundTag save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag file = new CompoundTag();
            file.put("data", data.save(new CompoundTag(), registries));
            // Kept in this tag, where the game writes a file per name.
            saved.put(name, file);
            data.setDirty(false);
        });
        return saved.copy();
    }
}
