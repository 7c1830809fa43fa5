/*
 * Client-only block entity renderer that uses the vanilla beacon beam routine to draw a beam
 * straight up from the nexus block to the top of the world.
 */
package com.syvavik.wavedefense.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class NexusBeamRenderer implements BlockEntityRenderer<NexusBlockEntity> {

    private static final ResourceLocation BEAM_TEX =
            ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");
    private static final int COLOR = 0xFF8A00FF;
    private static final float INNER = 0.35f;
    private static final float OUTER = 0.55f;

    public NexusBeamRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(NexusBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers,
                       int light, int overlay) {
        // Without a level there is no game time or build height to work from, so nothing is drawn.
        if (blockEntity.getLevel() == null) return;

        long gameTime = blockEntity.getLevel().getGameTime();
        // The beam runs from the block up to the world's build limit. For example, a limit of 320
        // and a nexus at y 64 give a beam 256 blocks tall.
        int height = blockEntity.getLevel().getMaxBuildHeight()
                   - blockEntity.getBlockPos().getY();

        // Game time scrolls the beam texture, 1.0f is the texture scale, and INNER and OUTER are
        // passed as the core and glow radii.
        BeaconRenderer.renderBeaconBeam(
            poseStack, buffers, BEAM_TEX,
            partialTick, 1.0f, gameTime,
            0, height,
            COLOR,
            INNER, OUTER
        );
    }

    /**
     * Keeps the beam drawn when the nexus block itself is outside the view, since the beam reaches
     * far above it.
     */
    @Override
    public boolean shouldRenderOffScreen(NexusBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }
}
