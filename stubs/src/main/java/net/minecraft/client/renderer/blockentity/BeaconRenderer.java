// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BeaconRenderer: a beam drawn is recorded.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public final class BeaconRenderer {
    /** A beacon beam: texture, first and last y above the block, ARGB colour, radii. */
    public record Beam(ResourceLocation texture, int yOffset, int height, int color, float beamRadius, float glowRadius) {}

    public static void renderBeaconBeam(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation beamLocation,
                                        float partialTick, float textureScale, long gameTime, int yOffset, int height,
                                        int color, float beamRadius, float glowRadius) {
        buffers.drawn.add(new Beam(beamLocation, yOffset, height, color, beamRadius, glowRadius));
    }

    private BeaconRenderer() {}
}
