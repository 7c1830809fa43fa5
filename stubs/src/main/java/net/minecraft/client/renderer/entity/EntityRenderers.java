// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers: the renderer provider of each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static boolean hasRenderer(EntityType<?> type) { return PROVIDERS.containsKey(type); }

    @SuppressWarnings("unchecked")
    public static void renderAll(Level level, MultiBufferSource buffers) {
        for (Entity e : level.entitiesForRendering()) {
            EntityRendererProvider<?> provider = PROVIDERS.get(e.getType());
            if (provider == null) continue;
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) RENDERERS.computeIfAbsent(e.getType(),
                    t -> provider.create(new EntityRendererProvider.Context()));
            // Every entity with a provider is drawn with partial tick 0, a new PoseStack and full
            // brightness 0xF000F0. The game takes light from the world and culls unseen entities.
            renderer.render(e, e.getYRot(), 0f, new PoseStack(), buffers, 0xF000F0);
        }
    }

    private EntityRenderers() {}
}
