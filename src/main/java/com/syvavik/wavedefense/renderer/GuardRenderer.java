/*
 * Generic renderer for any guard type that draws it with the zombie humanoid model. It always
 * returns the one texture and shadow radius given at construction, so each guard kind gets its own
 * instance.
 */
package com.syvavik.wavedefense.renderer;

import com.syvavik.wavedefense.entity.guard.BaseGuard;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GuardRenderer<T extends BaseGuard> extends HumanoidMobRenderer<T, HumanoidModel<T>> {

    /**
     * Fixed per renderer; the entity passed to getTextureLocation is ignored.
     */
    private final ResourceLocation texture;

    public GuardRenderer(EntityRendererProvider.Context ctx, ResourceLocation texture, float shadowRadius) {
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.ZOMBIE)), shadowRadius);
        this.texture = texture;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }
}
