/*
 * Plays whole games through the Nexus packets and TestGame helpers to check boss waves and the win
 * at wave 100. The boss test walls the Nexus in obsidian before wave 10, then follows the boss
 * from its spawn stats through breaking the wall, a single hit, a minion wave and its death with a
 * loot chest. The victory test wins every wave up to 100 with allies deployed and checks that the
 * game shuts down fully.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.SetDifficultyPacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.network.UpgradePacket;
import com.syvavik.wavedefense.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

import org.junit.jupiter.api.Test;

/** Boss waves and victory at wave 100, reached by forcing waves as a creative player. */
class BossAndVictoryTest {

    @Test
    void theWave10BossBlastsThroughAWallHitsTheNexusAndLeavesAChest() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        game.use(game.player, pos);
        // The boss health, scale and attack figures checked below are taken at this difficulty.
        game.send(new SetDifficultyPacket(1));
        game.winWavesUpTo(pos, 9);
        game.send(new UpgradePacket(UpgradeType.NEXUS_HP.ordinal(), 25));   // outlasts the boss
        List<BlockPos> wall = new ArrayList<>();
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++)
                if (Math.max(Math.abs(x), Math.abs(z)) == 4) for (int y = 64; y <= 65; y++) wall.add(new BlockPos(x, y, z));
        // Obsidian instead of stone makes the wall one the boss has to blast through; the check
        // below allows at most 6 opened blocks, so only a narrow way is cleared, not the ring.
        wall.forEach(p -> game.level.setBlock(p, Blocks.OBSIDIAN.defaultBlockState(), 3));

        game.send(new StartWavePacket());
        assertTrue(game.said(game.player, "╔══ BOSS WAVE 10 / 100 ══╗"));
        WaveBoss boss = (WaveBoss) game.mobsNear(pos, WaveBoss.class).get(0);
        assertEquals(1, boss.getWaveTier());
        assertEquals(500 * 1.5, boss.getMaxHealth(), 1e-3);
        assertEquals(boss.getMaxHealth(), boss.getHealth(), 1e-3);
        assertEquals(2.0, boss.getAttributeValue(Attributes.SCALE));
        // (8 + 3) x 1.25 = 13.75, the same figure the one-hit check subtracts from the Nexus HP.
        assertEquals((8 + 3) * 1.25, boss.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertTrue(game.player.bossEvents.stream().anyMatch(b -> b.getName().getString().equals("Wave Boss  [Wave 10]")));

        // stuck at the obsidian, it explodes and clears its column, then reaches the nexus and hits it
        NexusBlockEntity nexus = game.nexus(pos);
        game.tickUntil(() -> wall.stream().anyMatch(p -> game.level.getBlockState(p).isAir()), 400, 0);
        assertTrue(wall.stream().filter(p -> game.level.getBlockState(p).isAir()).count() <= 6);
        game.tickUntil(() -> nexus.getCurrentHp() < nexus.getMaxHp(), 400, 0);
        assertTrue(game.level.getBlockState(pos).is(ModBlocks.NEXUS.get()));
        // The cast truncates like the Nexus's whole-number HP: with a max of 200, 200 - 13.75 =
        // 186.25 gives 186, so exactly one hit has landed.
        assertEquals((int) (nexus.getMaxHp() - 13.75), nexus.getCurrentHp());   // one hit

        // minions every 300 ticks
        game.tickUntil(() -> game.said(game.player, "★ Boss minion wave!"), 300, 0);
        // Minus one for the boss itself, which leaves the 4 minions.
        assertEquals(4, game.mobsNear(pos, Monster.class).size() - 1);

        BlockPos at = boss.blockPosition();
        // Float.MAX_VALUE kills the boss at once; one tick lets the wave end be processed,
        // clearing the remaining mobs and the boss bar.
        boss.hurt(game.level.damageSources().playerAttack(game.player), Float.MAX_VALUE);
        game.tick(1);
        assertTrue(game.said(game.player, "Wave 10 repelled! +105 points!"));
        assertTrue(game.mobsNear(pos, Monster.class).isEmpty());
        assertTrue(game.player.bossEvents.isEmpty());
        // The chest may stand at the boss's last block or one above it, so both places are tried.
        ChestBlockEntity chest = (ChestBlockEntity) (game.level.getBlockEntity(at) != null
                ? game.level.getBlockEntity(at) : game.level.getBlockEntity(at.above()));
        assertEquals(BuiltInLootTables.END_CITY_TREASURE, chest.getLootTable());
    }

    @Test
    void winningWave100EndsTheGameInVictory() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        game.use(game.player, pos);
        game.creative(game.player);
        game.send(new UpgradePacket(UpgradeType.GUARDIANS.ordinal(), 1));
        // A guardians level and a hero guard put allies in the world, so the checks below show
        // that victory removes both the iron golems and the guards.
        game.send(new HeroGuardPacket(3, false));
        game.winWavesUpTo(pos, 100);
        game.tickUntil(() -> game.said(game.player, "[AEGIS] ...It's over."), 100, 20);
        // After victory the manager is idle and no longer tracks a Nexus, the allies are gone and
        // the weather is clear.
        assertTrue(WaveManager.INSTANCE.isIdle());
        assertNull(WaveManager.INSTANCE.getNexusPos());
        assertTrue(game.mobsNear(pos, IronGolem.class).isEmpty());
        assertTrue(game.mobsNear(pos, BaseGuard.class).isEmpty());
        assertFalse(game.level.isRaining());
    }
}
