// Stand-in for Minecraft's net.minecraft.world.entity.MoverType.
package net.minecraft.world.entity;

public enum MoverType { SELF }
