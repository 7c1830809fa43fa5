// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag.
package net.minecraft.nbt;

/**
 * Record equality compares the array by reference; Minecraft's IntArrayTag compares the contents.
 */
public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override public byte getId() { return TAG_INT_ARRAY; }

    @Override public Tag copy() { return new IntArrayTag(getAsIntArray.clone()); }
}
