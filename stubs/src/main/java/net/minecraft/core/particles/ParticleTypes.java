// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("totem_of_undying");
    public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType("angry_villager");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
    public static final SimpleParticleType INSTANT_EFFECT = new SimpleParticleType("instant_effect");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("sweep_attack");

    private ParticleTypes() {}
}
