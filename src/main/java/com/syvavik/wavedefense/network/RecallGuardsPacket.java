/*
 * Handles an empty client request that teleports every loaded BaseGuard in the overworld back
 * beside its own nexus. The handler runs as queued work. It needs only a server player sender,
 * with no menu check. It always searches the overworld, whatever dimension the sender is in. Each
 * guard drops its target and stops navigating, then lands on a random column within two blocks of
 * its nexus position.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.entity.guard.BaseGuard;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: teleport all guards in the overworld back to their nexus.
 */
public record RecallGuardsPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RecallGuardsPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "recall_guards"));

    public static final StreamCodec<ByteBuf, RecallGuardsPacket> STREAM_CODEC =
            StreamCodec.unit(new RecallGuardsPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RecallGuardsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The overworld is fetched through the server, so a sender in another dimension still
            // recalls overworld guards.
            ServerLevel level = player.serverLevel().getServer().getLevel(Level.OVERWORLD);
            if (level == null) return;

            List<BaseGuard> guards = level.getEntitiesOfClass(BaseGuard.class,
                    new AABB(-30_000_000, -320, -30_000_000, 30_000_000, 320, 30_000_000));
            RandomSource rng = level.getRandom();
            for (BaseGuard guard : guards) {
                // Clearing the target and stopping the path before the teleport keeps the guard
                // from resuming its old chase from the new spot.
                guard.setTarget(null);
                guard.getNavigation().stop();
                BlockPos nexus = guard.getNexusPos();
                // nextInt(5) - 2 yields -2..2, so each guard lands somewhere in the 5x5 column
                // grid centred on its nexus.
                int ox = rng.nextInt(5) - 2;
                int oz = rng.nextInt(5) - 2;
                int tx = nexus.getX() + ox;
                int tz = nexus.getZ() + oz;
                // The heightmap gives the first y above the top motion-blocking block, ignoring
                // leaves, so the guard is placed on the surface rather than inside terrain.
                int ty = level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        tx, tz);
                // Adding 0.5 centres the guard in the chosen block column.
                guard.teleportTo(tx + 0.5, ty, tz + 0.5);
            }
        });
    }
}
