/*
 * Hooks every payload of the mod into NeoForge networking. register adds onRegisterPayloads as a
 * listener on the mod event bus. When RegisterPayloadHandlersEvent fires, that listener registers
 * eleven client-to-server payloads, each with its TYPE id, STREAM_CODEC and static handle method.
 * register must be called before that event fires, or none of these payloads gets a handler.
 */
package com.syvavik.wavedefense.registry;

import com.syvavik.wavedefense.network.GatherItemsPacket;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.HighlightMobsPacket;
import com.syvavik.wavedefense.network.PlayerUpgradePacket;
import com.syvavik.wavedefense.network.RecallGuardsPacket;
import com.syvavik.wavedefense.network.RecyclePacket;
import com.syvavik.wavedefense.network.RegisterPacket;
import com.syvavik.wavedefense.network.SetDifficultyPacket;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.network.UpgradePacket;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworking {

    public static void register(IEventBus modBus) {
        modBus.addListener(ModNetworking::onRegisterPayloads);
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between client and server. Changing any codec
        // calls for a new value so that mismatched builds are told apart.
        PayloadRegistrar reg = event.registrar("1");

        // playToServer registers a handler for packets sent from client to server during play. A
        // payload without a line here has no handler, and adding one needs a matching TYPE and
        // STREAM_CODEC.
        reg.playToServer(UpgradePacket.TYPE, UpgradePacket.STREAM_CODEC,
                (payload, context) -> UpgradePacket.handle(payload, context));
        reg.playToServer(PlayerUpgradePacket.TYPE, PlayerUpgradePacket.STREAM_CODEC,
                (payload, context) -> PlayerUpgradePacket.handle(payload, context));
        reg.playToServer(StartWavePacket.TYPE, StartWavePacket.STREAM_CODEC,
                (payload, context) -> StartWavePacket.handle(payload, context));
        reg.playToServer(RegisterPacket.TYPE, RegisterPacket.STREAM_CODEC,
                (payload, context) -> RegisterPacket.handle(payload, context));
        reg.playToServer(RecyclePacket.TYPE, RecyclePacket.STREAM_CODEC,
                (payload, context) -> RecyclePacket.handle(payload, context));
        reg.playToServer(GatherItemsPacket.TYPE, GatherItemsPacket.STREAM_CODEC,
                (payload, context) -> GatherItemsPacket.handle(payload, context));
        reg.playToServer(HeroGuardPacket.TYPE, HeroGuardPacket.STREAM_CODEC,
                (payload, context) -> HeroGuardPacket.handle(payload, context));
        reg.playToServer(RecallGuardsPacket.TYPE, RecallGuardsPacket.STREAM_CODEC,
                (payload, context) -> RecallGuardsPacket.handle(payload, context));
        reg.playToServer(HighlightMobsPacket.TYPE, HighlightMobsPacket.STREAM_CODEC,
                (payload, context) -> HighlightMobsPacket.handle(payload, context));
        reg.playToServer(SetDifficultyPacket.TYPE, SetDifficultyPacket.STREAM_CODEC,
                (payload, context) -> SetDifficultyPacket.handle(payload, context));
        // Order does not matter among these calls, since each payload is keyed by its own TYPE id.
        reg.playToServer(StartGamePacket.TYPE, StartGamePacket.STREAM_CODEC,
                (payload, context) -> StartGamePacket.handle(payload, context));
    }
}
