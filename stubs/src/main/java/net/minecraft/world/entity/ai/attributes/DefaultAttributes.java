// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: attributes by entity type (vanilla values; mods add theirs).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    /**
     * Holds only the types put below and any the host adds; the game's table covers every vanilla
     * living type, so any other type throws here.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.ZOMBIE, monster(20, 0.23, 3).add(Attributes.ARMOR, 2).add(Attributes.FOLLOW_RANGE, 35));
        put(EntityType.SKELETON, monster(20, 0.25, 2));
        put(EntityType.SPIDER, monster(16, 0.3, 2));
        put(EntityType.PILLAGER, monster(24, 0.35, 5).add(Attributes.FOLLOW_RANGE, 32));
        put(EntityType.WITCH, monster(26, 0.25, 2));
        put(EntityType.VINDICATOR, monster(24, 0.35, 5).add(Attributes.FOLLOW_RANGE, 12));
        // The game's ravager also has knockback resistance 0.75, as its iron golem has 1.0; here
        // both stay at the default.
        put(EntityType.RAVAGER, monster(100, 0.3, 12).add(Attributes.FOLLOW_RANGE, 32));
        put(EntityType.EVOKER, monster(24, 0.5, 2).add(Attributes.FOLLOW_RANGE, 12));
        put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100)
                .add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 15));
        put(EntityType.PLAYER, Player.createAttributes());
    }

    private static AttributeSupplier.Builder monster(double health, double speed, double attack) {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, attack);
    }

    private static void put(EntityType<?> type, AttributeSupplier.Builder builder) { SUPPLIERS.put(type, builder.build()); }

    /** Called by the host with what EntityAttributeCreationEvent collected. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        return supplier;
    }

    private DefaultAttributes() {}
}
