// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle with no options.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
