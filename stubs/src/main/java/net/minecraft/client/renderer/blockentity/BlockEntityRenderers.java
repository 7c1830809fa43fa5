// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderers: the renderer provider of each block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static boolean hasRenderer(BlockEntityType<?> type) { return PROVIDERS.containsKey(type); }

    @SuppressWarnings("unchecked")
    public static void renderAll(Level level, MultiBufferSource buffers) {
        for (BlockEntity be : level.blockEntitiesForRendering()) {
            BlockEntityRendererProvider<?> provider = PROVIDERS.get(be.getType());
            if (provider == null) continue;
            BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) RENDERERS.computeIfAbsent(be.getType(),
                    t -> provider.create(new BlockEntityRendererProvider.Context()));
            // Every block entity with a provider is drawn with partial tick 0, a new PoseStack and
            // full brightness 0xF000F0. There is no culling or distance limit, unlike the game.
            renderer.render(be, 0f, new PoseStack(), buffers, 0xF000F0, 0);
        }
    }

    private BlockEntityRenderers() {}
}
