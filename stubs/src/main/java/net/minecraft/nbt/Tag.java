// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value in a save file.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();
}
