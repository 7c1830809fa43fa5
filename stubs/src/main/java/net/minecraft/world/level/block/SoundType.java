// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: the sounds of a block (nothing is heard here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType AMETHYST = new SoundType();
}
