/*
 * Drives a server-side test game through the Nexus block's life: placing it, using it to open the
 * menu, and losing it. It can be lost either by running its HP to zero during a wave or by a
 * player breaking it. Each test builds a fresh TestGame and places the Nexus. It then inspects the
 * block entity, the shared WaveManager.INSTANCE, the per-player MilestoneData checkpoint, forced
 * chunks, status effects and chat messages. The two ways of losing the Nexus differ chiefly in
 * whether the paused checkpoint survives.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.data.MilestoneData;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.PlayerUpgradePacket;
import com.syvavik.wavedefense.network.SetDifficultyPacket;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.network.UpgradePacket;
import com.syvavik.wavedefense.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** Placing, opening (server side) and losing the Nexus. */
class NexusBlockTest {

    @Test
    void placingMakesThePlayerOwnerAndWakesThePerimeter() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        NexusBlockEntity nexus = game.nexus(pos);
        assertTrue(game.level.getBlockState(pos).is(ModBlocks.NEXUS.get()));
        assertEquals(game.player.getUUID(), nexus.getOwner());
        // A freshly placed Nexus starts at full HP.
        assertEquals(nexus.getMaxHp(), nexus.getCurrentHp());
        assertEquals(pos, WaveManager.INSTANCE.getNexusPos());
        assertTrue(game.said(game.player, "[PROLOGUE] Across seventeen dimensions"));
        // a ring of 96 dust particles at the 24-block perimeter
        var dust = game.level.sentParticles.stream().filter(p -> p.options() instanceof DustParticleOptions).toList();
        // All 96 particles must lie 24 blocks from the centre of the block at x 0, z 0, hence the
        // 0.5 offsets. The 1e-6 tolerance allows only floating-point error.
        assertEquals(96, dust.size());
        dust.forEach(p -> assertEquals(24.0, Math.hypot(p.x() - 0.5, p.z() - 0.5), 1e-6));
        // chunks -2..1 on both axes cover the perimeter
        assertEquals(16, game.level.getForcedChunks().size());
        // Slot 8, the last hotbar slot, must hold nothing once the Nexus is placed.
        assertEquals(0, game.player.getInventory().getItem(8).getCount());
    }

    @Test
    void rightClickReappliesUpgradesAndOpensTheMenu() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        // Creative mode lets the speed upgrade be bought without points. The packet carries the
        // enum ordinal, so reordering PlayerUpgradeType changes what it asks for.
        game.creative(game.player);
        game.use(game.player, pos);
        game.send(new PlayerUpgradePacket(PlayerUpgradeType.SPEED.ordinal()));
        game.player.closeContainer();
        game.player.removeEffect(MobEffects.MOVEMENT_SPEED);   // e.g. lost on death

        game.player.setGameMode(GameType.SURVIVAL);
        // Back in survival, a plain second use must restore speed at amplifier 0, the first level,
        // without buying it again.
        game.use(game.player, pos);
        assertEquals(0, game.player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        NexusMenu menu = assertInstanceOf(NexusMenu.class, game.player.containerMenu);
        assertEquals(pos, menu.getNexusPos());
        // Index 0 is the recycle slot and the player's inventory follows from index 1. Main
        // inventory slot 9 sits at index 1, which is what the shift-click indices below rely on.
        assertEquals(37, menu.slots.size());
        // The difficulty is set on the block entity and read back through the menu's synced data.
        game.nexus(pos).setDifficulty(3);
        assertEquals(3, menu.getDifficulty());   // the 29th data slot
        assertTrue(menu.isOwner());

        // shift-click moves a stack into the recycle slot and back
        game.player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
        // Index 1 maps to inventory slot 9, so all three diamonds move into the recycle slot. The
        // returned stack carries the moved count.
        assertEquals(3, menu.quickMoveStack(game.player, 1).getCount());
        assertEquals(3, menu.recycleContainer.getItem(0).getCount());
        assertTrue(game.player.getInventory().getItem(9).isEmpty());
        menu.quickMoveStack(game.player, 0);
        assertTrue(menu.recycleContainer.getItem(0).isEmpty());
        // The three diamonds come back to the player, who also still holds the starter diamond,
        // hence the minus one.
        assertEquals(3, game.player.getInventory().countItem(Items.DIAMOND) - 1);

        // what is left in the recycle slot goes back to the player on close
        menu.quickMoveStack(game.player, 36 - 8);   // the hotbar slot holding the starter diamond
        // The starter diamond now sits in the recycle slot, so closing the menu has to hand it
        // back, giving four in all.
        assertFalse(menu.recycleContainer.getItem(0).isEmpty());
        game.player.closeContainer();
        assertEquals(4, game.player.getInventory().countItem(Items.DIAMOND));
        assertNull(game.player.containerMenu);
    }

    @Test
    void theNexusFallsWhenItsHpRunsOut() {
        TestGame game = new TestGame();
        ServerPlayer steve = game.player;
        BlockPos pos = game.placeNexus();
        // A wave 20 checkpoint is set so the test can see it reset to 0 when the Nexus falls. A
        // player-broken Nexus keeps its checkpoint instead.
        MilestoneData.get(game.level).setPausedWave(steve.getUUID(), 20);
        game.creative(steve);
        game.use(steve, pos);
        // Packets go in menu order: guardians level 1, hero guard 0, speed, insane difficulty,
        // then start game and start wave. The two iron golems asserted next are expected from the
        // guardians upgrade.
        game.send(new UpgradePacket(UpgradeType.GUARDIANS.ordinal(), 1));
        game.send(new HeroGuardPacket(0, false));
        game.send(new PlayerUpgradePacket(PlayerUpgradeType.SPEED.ordinal()));
        game.send(new SetDifficultyPacket(3));   // insane: more mobs than the defenders can stop
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        steve.closeContainer();
        assertEquals(2, game.mobsNear(pos, IronGolem.class).size());

        NexusBlockEntity nexus = game.nexus(pos);
        nexus.damage(nexus.getCurrentHp() - 1);   // one more hit from a wave mob ends it
        // Ticks until the block entity is gone, failing after at most 2400 ticks, which is two
        // minutes at 20 ticks per second.
        game.tickUntil(() -> game.level.getBlockEntity(pos) == null, 2400, 0);

        assertTrue(game.said(steve, "The Nexus has fallen!"));
        // The fall path must not report the Nexus as removed.
        assertFalse(game.said(steve, "The Nexus was removed"));
        assertTrue(game.level.getBlockState(pos).isAir());
        assertTrue(WaveManager.INSTANCE.isIdle());
        assertNull(WaveManager.INSTANCE.getNexusPos());
        // Losing the Nexus tears everything down: the checkpoint goes back to 0, golems and guards
        // are gone, the bought speed is removed and every forced chunk is released.
        assertEquals(0, MilestoneData.get(game.level).getPausedWave(steve.getUUID()));
        assertTrue(game.mobsNear(pos, IronGolem.class).isEmpty());
        assertTrue(game.mobsNear(pos, BaseGuard.class).isEmpty());
        assertNull(steve.getEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(game.level.getForcedChunks().isEmpty());
    }

    @Test
    void aNexusBrokenByAPlayerKeepsTheCheckpoint() {
        TestGame game = new TestGame();
        BlockPos pos = game.placeNexus();
        MilestoneData.get(game.level).setPausedWave(game.player.getUUID(), 40);
        // Breaking through the player's game mode takes the player-break path. That path keeps the
        // wave 40 checkpoint but still clears the Nexus position and forced chunks.
        game.player.gameMode.destroyBlock(pos);
        assertTrue(game.said(game.player, "Your pause checkpoint is preserved"));
        assertEquals(40, MilestoneData.get(game.level).getPausedWave(game.player.getUUID()));
        assertNull(WaveManager.INSTANCE.getNexusPos());
        assertTrue(game.level.getForcedChunks().isEmpty());
    }
}
