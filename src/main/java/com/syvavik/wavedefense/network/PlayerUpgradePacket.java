/*
 * Carries a client purchase of a player upgrade as the ordinal of a PlayerUpgradeType. The handler
 * runs as queued work and requires a server player with a NexusMenu open in a server level. It
 * resolves the nexus block entity at the menu's position and bounds-checks the ordinal against the
 * enum values. It then passes the matching type and the creative flag to tryPlayerUpgrade.
 */
package com.syvavik.wavedefense.network;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.menu.NexusMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: player upgrade purchase from the Nexus screen.
 * upgradeOrdinal = PlayerUpgradeType.ordinal().
 */
public record PlayerUpgradePacket(int upgradeOrdinal) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PlayerUpgradePacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("wavedefense", "player_upgrade"));

    /**
     * The ordinal travels as a plain INT, so the client and server must share the same
     * PlayerUpgradeType declaration order for an index to mean the same upgrade.
     */
    public static final StreamCodec<ByteBuf, PlayerUpgradePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,     PlayerUpgradePacket::upgradeOrdinal,
            PlayerUpgradePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlayerUpgradePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof NexusMenu menu)) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            BlockEntity be = level.getBlockEntity(menu.getNexusPos());
            if (!(be instanceof NexusBlockEntity nexus)) return;

            // Ignore ordinals sent by the client that match no upgrade type
            PlayerUpgradeType[] types = PlayerUpgradeType.values();
            // With, for example, four enum constants, only 0 to 3 pass; -1 or 4 return here
            // instead of throwing ArrayIndexOutOfBoundsException on the next line.
            if (packet.upgradeOrdinal() < 0 || packet.upgradeOrdinal() >= types.length) return;

            PlayerUpgradeType type = types[packet.upgradeOrdinal()];
            // Cost and level checks happen in tryPlayerUpgrade; the creative flag is forwarded
            // as-is.
            nexus.tryPlayerUpgrade(player, type, player.isCreative());
        });
    }
}
