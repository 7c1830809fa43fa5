/*
 * Draws the wave boss with the zombie humanoid model and picks one of ten skins from the boss's
 * wave tier, so one renderer covers every tier.
 */
package com.syvavik.wavedefense.renderer;

import com.syvavik.wavedefense.entity.boss.WaveBoss;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BossRenderer extends HumanoidMobRenderer<WaveBoss, HumanoidModel<WaveBoss>> {

    /**
     * Ordered by tier: index 0 is tier 1, so tier 3 maps to boss_30 and tier 10 maps to
     * demon_king.
     */
    private static final ResourceLocation[] TEXTURES = {
        tex("boss_10"), tex("boss_20"), tex("boss_30"),
        tex("boss_40"), tex("boss_50"), tex("boss_60"),
        tex("boss_70"), tex("boss_80"), tex("boss_90"),
        tex("demon_king")
    };

    /**
     * Every boss skin lives in the wavedefense namespace under textures/entity/bosses.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("wavedefense", "textures/entity/bosses/" + name + ".png");
    }

    public BossRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.ZOMBIE)), 0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(WaveBoss entity) {
        // Worked example: a tier of 0 gives idx -1 and falls back to boss_10.
        int idx = entity.getWaveTier() - 1;
        // Bound check: if waveTier was somehow outside the valid 1–10 range return
        // the first texture to avoid an ArrayIndexOutOfBoundsException.
        if (idx < 0 || idx >= TEXTURES.length) idx = 0;
        return TEXTURES[idx];
    }
}
