// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness");
    public static final Holder<MobEffect> DAMAGE_BOOST = of("strength");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of("resistance");
    public static final Holder<MobEffect> HEALTH_BOOST = of("health_boost");
    public static final Holder<MobEffect> REGENERATION = of("regeneration");
    public static final Holder<MobEffect> ABSORPTION = of("absorption");
    public static final Holder<MobEffect> GLOWING = of("glowing");

    /**
     * Each effect is a direct holder and is not registered, unlike the game's, which are registry
     * references.
     */
    private static Holder<MobEffect> of(String name) { return Holder.direct(new MobEffect(name)); }

    private MobEffects() {}
}
