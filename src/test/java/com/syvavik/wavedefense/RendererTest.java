/*
 * Spawns wave bosses at tiers 0 through 11 and deploys four hero guards, then renders one client
 * frame into a recording buffer source. It checks the texture each tracked entity was drawn with,
 * and the beacon-style beam over the Nexus. Expected paths are built from each boss's tier and
 * each guard's type id. They are compared with the drawn paths after the textures/entity/ prefix
 * and .png suffix are stripped.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The client draws each boss by its tier, each guard with its own texture and the Nexus beam. */
class RendererTest {

    @Test
    void theClientDrawsBossesByTierGuardsByTypeAndTheBeamToBuildHeight() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        game.creative(game.player);
        game.use(game.player, pos);
        // Hero guards 0 to 3 are deployed while in creative.
        for (int i = 0; i < 4; i++) game.send(new HeroGuardPacket(i, false));
        Map<Entity, String> expected = new HashMap<>();
        for (int tier = 0; tier <= 11; tier++) {   // 0 and 11 are out of range: the first texture
            WaveBoss boss = ModEntities.WAVE_BOSS.get().create(game.level);
            boss.setWaveTier(tier);
            boss.moveTo(40 + 2 * tier, 64, 40);
            game.level.addFreshEntity(boss);
            // Tier 10 uses demon_king and tiers 1 to 9 use boss_ followed by tier × 10, so tier 3
            // gives boss_30. Tiers outside 1 to 10 fall back to boss_10.
            expected.put(boss, "bosses/" + (tier == 10 ? "demon_king" : "boss_" + (tier < 1 || tier > 10 ? 10 : tier * 10)));
        }
        for (Entity e : game.level.entitiesForRendering())
            if (e instanceof BaseGuard)   // wavedefense:tank_guard draws guard/tank, ...
                expected.put(e, "guard/" + e.getType().toString().replaceAll(".*:|_guard", ""));
        // The 12 bosses plus 4 guards make 16 entities.
        assertEquals(16, expected.size());

        MultiBufferSource buffers = new MultiBufferSource();
        game.client.renderLevel(buffers);
        Map<Entity, String> drawn = new HashMap<>();
        for (Object o : buffers.drawn)
            if (o instanceof MultiBufferSource.EntityModel m && expected.containsKey(m.entity())) {
                ResourceLocation tex = m.texture();
                assertEquals("wavedefense", tex.getNamespace());
                // Each drawn texture must also exist as a resource under the mod's assets on the
                // test classpath.
                assertNotNull(getClass().getResource("/assets/wavedefense/" + tex.getPath()), tex + " ships");
                drawn.put(m.entity(), tex.getPath().replaceAll("textures/entity/|\\.png", ""));
            }
        assertEquals(expected, drawn);
        // Tiers 0, 1 and 11 share boss_10, so the 12 bosses give 10 distinct paths, and the 4
        // guards add 4 more, for 14.
        assertEquals(14, drawn.values().stream().distinct().count());

        // The beam must run from the Nexus to build height, its length being maxBuildHeight minus
        // the Nexus Y, with exactly this colour and these two float sizes.
        assertTrue(buffers.drawn.contains(new BeaconRenderer.Beam(ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png"),
                0, game.level.getMaxBuildHeight() - pos.getY(), 0xFF8A00FF, 0.35f, 0.55f)));
    }
}
