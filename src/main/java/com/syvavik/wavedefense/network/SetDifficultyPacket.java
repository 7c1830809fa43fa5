/*
 * Carries a client request to set the difficulty to an int value. The handler runs as queued work
 * and only proceeds while WaveManager reports idle. It takes the nexus position from WaveManager
 * rather than from any open menu, and looks it up in the sender's own level. It accepts senders
 * who are registered with or own that nexus, or who are in creative mode, then stores the value
 * through setDifficulty.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.blockentity.NexusBlockEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: change the game difficulty.
 * Gated: WaveManager must be IDLE, sender must be registered or the nexus owner.
 */
public record SetDifficultyPacket(int difficulty) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetDifficultyPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "set_difficulty"));

    public static final StreamCodec<ByteBuf, SetDifficultyPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, SetDifficultyPacket::difficulty,
                    SetDifficultyPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetDifficultyPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Must be in IDLE state
            if (!WaveManager.INSTANCE.isIdle()) return;

            // Null means WaveManager has no nexus position to use, and the request is dropped.
            BlockPos nexPos = WaveManager.INSTANCE.getNexusPos();
            if (nexPos == null) return;

            ServerLevel level = player.serverLevel();
            // The lookup uses the sender's current level. A sender in a dimension without that
            // nexus gets no block entity, and the request stops.
            BlockEntity be = level.getBlockEntity(nexPos);
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // Must be registered or the nexus owner (skip in creative)
            if (!nexus.isRegisteredOrOwner(player.getUUID()) && !player.isCreative()) return;

            // The int is passed through exactly as received; any range handling is left to
            // setDifficulty.
            nexus.setDifficulty(packet.difficulty());
        });
    }
}
