// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: effects are only carried here, with no gameplay of their own.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
