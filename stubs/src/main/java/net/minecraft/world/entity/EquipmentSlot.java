// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: the hands (armour is not modelled).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND }
