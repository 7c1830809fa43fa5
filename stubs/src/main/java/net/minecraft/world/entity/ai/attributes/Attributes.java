// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes used, with the game's defaults and bounds.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20, 1, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = of("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> ARMOR = of("armor", 0, 0, 30);
    public static final Holder<Attribute> SCALE = of("scale", 1, 0.0625, 16);

    private static Holder<Attribute> of(String name, double defaultValue, double min, double max) {
        // Each attribute is a direct holder and is not registered; the game registers attributes
        // and hands out registry references.
        return Holder.direct(new Attribute("attribute.name.generic." + name, defaultValue, min, max));
    }

    private Attributes() {}
}
