// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: size and factory; the vanilla types used, as plain mobs.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = register("zombie", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Monster> SKELETON = register("skeleton", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.99f));
    public static final EntityType<Monster> SPIDER = register("spider", Builder.of(Monster::new, MobCategory.MONSTER).sized(1.4f, 0.9f));
    public static final EntityType<Monster> PILLAGER = register("pillager", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Monster> WITCH = register("witch", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Monster> VINDICATOR = register("vindicator", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Monster> RAVAGER = register("ravager", Builder.of(Monster::new, MobCategory.MONSTER).sized(1.95f, 2.2f));
    public static final EntityType<Monster> EVOKER = register("evoker", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", Builder.of(IronGolem::new, MobCategory.MISC).sized(1.4f, 2.7f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0f, 0f));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f));

    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped, so no type carries one. The game keeps it for spawn limits and
         * despawning.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The key is unused, and none of the game's other builder settings, such as tracking range
         * or fire immunity, exist here.
         */
        public EntityType<T> build(String key) { return new EntityType<>(factory, width, height); }
    }
}
