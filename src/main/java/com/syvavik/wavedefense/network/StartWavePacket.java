package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: begin the next wave.
 * - Creative players: can start waves anytime.
 * - Survival players: the game must be paused between waves, and they must have
 *   the Nexus Menu of a nexus they are registered to open.
 */
public record StartWavePacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StartWavePacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "start_wave"));

    public static final StreamCodec<ByteBuf, StartWavePacket> STREAM_CODEC =
            StreamCodec.unit(new StartWavePacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StartWavePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            if (!player.isCreative()) {
                // Must be paused (between-wave state) to start next wave
                if (!WaveManager.INSTANCE.isPaused()) return;

                // Must have a Nexus Menu open
                if (!(player.containerMenu instanceof NexusMenu nexusMenu)) return;

                BlockPos nexPos = nexusMenu.getNexusPos();
                BlockEntity be = level.getBlockEntity(nexPos);
                if (!(be instanceof NexusBlockEntity nexus)) return;

                // Must be registered to this nexus
                if (!nexus.isRegisteredOrOwner(player.getUUID())) return;

            }

            WaveManager.INSTANCE.forceStartWave(level);
        });
    }
}
