// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: records what renderers were asked to draw.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * A class recording draws; Minecraft's is an interface handing out buffers.
 */
public class MultiBufferSource {
    /** An entity model drawn with a texture. */
    public record EntityModel(Entity entity, ResourceLocation texture) {}

    public final List<Object> drawn = new ArrayList<>();
}
