/*
 * Carries an empty client request that makes WaveManager highlight every mob in the sender's
 * server level. The handler runs as queued work. It only acts for a server player in creative
 * mode, and unlike the nexus packets it does not require any menu to be open.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.WaveManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: highlight all mobs (creative only).
 */
public record HighlightMobsPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HighlightMobsPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "highlight_mobs"));

    /**
     * A unit codec writes no bytes and always decodes to this one shared instance, since the
     * record has no fields.
     */
    public static final StreamCodec<ByteBuf, HighlightMobsPacket> STREAM_CODEC =
            StreamCodec.unit(new HighlightMobsPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HighlightMobsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Survival and adventure players are dropped here, so only creative players can
            // trigger the highlight.
            if (!player.isCreative()) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            WaveManager.INSTANCE.highlightAllMobs(level);
        });
    }
}
