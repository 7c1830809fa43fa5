// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values, with the game's defaults for missing keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Boxed primitives, String and int[] are stored as they are; lists and compounds as tags. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    /**
     * Returns the tag just stored. The game's put returns the tag it replaced, or null.
     */
    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }

    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }
    public void putUUID(String key, UUID id) { values.put(key, NbtUtils.createUUID(id)); }

    /**
     * Only a value stored as exactly this type is read, so a long stored under the key gives 0
     * here. The game's numeric getters convert any numeric tag: getInt of a stored long gives its
     * low bits.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer v ? v : 0; }
    public long getLong(String key) { return values.get(key) instanceof Long v ? v : 0L; }
    public float getFloat(String key) { return values.get(key) instanceof Float v ? v : 0f; }
    public double getDouble(String key) { return values.get(key) instanceof Double v ? v : 0.0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Byte v && v != 0; }
    public String getString(String key) { return values.get(key) instanceof String v ? v : ""; }

    public int[] getIntArray(String key) {
        Object v = values.get(key);
        if (v instanceof int[] a) return a;
        return v instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    public boolean hasUUID(String key) { return getIntArray(key).length == 4; }
    public UUID getUUID(String key) { return NbtUtils.loadUUID(new IntArrayTag(getIntArray(key))); }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }
}
