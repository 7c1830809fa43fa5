// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions: coloured dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f getColor, float getScale) implements ParticleOptions {
}
