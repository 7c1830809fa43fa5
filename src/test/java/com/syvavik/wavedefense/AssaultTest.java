package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The assault: wave mobs walk to the Nexus, hit it, and break the blocks in their way (AttackNexusGoal). */
class AssaultTest {

    /**
     * The creative player opens the nexus, starts the game and the first wave, then closes the
     * menu.
     */
    private static BlockPos startWave(TestGame game) {
        BlockPos pos = game.placeNexus();
        game.creative(game.player);
        game.use(game.player, pos);
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        game.player.closeContainer();
        return pos;
    }

    @Test
    void waveMobsBreakThroughAWallAndHitTheNexus() {
        TestGame game = new TestGame();
        // a 2-high stone wall around where the nexus will stand, 4 blocks out
        List<BlockPos> wall = new ArrayList<>();
        // A ring 4 blocks out on both axes: 32 columns, 2 high, 64 blocks.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++)
                if (Math.max(Math.abs(x), Math.abs(z)) == 4)
                    for (int y = 64; y <= 65; y++) wall.add(new BlockPos(x, y, z));
        wall.forEach(p -> game.level.setBlock(p, Blocks.STONE.defaultBlockState(), 3));
        BlockPos pos = startWave(game);
        NexusBlockEntity nexus = game.nexus(pos);
        List<Mob> mobs = game.mobsNear(pos, Monster.class);
        assertFalse(mobs.isEmpty());

        // held by the wall until a block in the way is worn down (stone: 22 HP, a few damage a second)
        game.tickUntil(() -> wall.stream().anyMatch(p -> game.level.getBlockState(p).isAir()), 2000, 0);
        // The nexus takes no damage while the wall holds the mobs.
        assertEquals(nexus.getMaxHp(), nexus.getCurrentHp());
        assertTrue(mobs.stream().anyMatch(m -> m.horizontalCollision));
        game.tickUntil(() -> nexus.getCurrentHp() < nexus.getMaxHp(), 2000, 0);
        long broken = wall.stream().filter(p -> game.level.getBlockState(p).isAir()).count();
        // wall.size() / 4 is 16, so at most 15 of the 64 blocks may go.
        assertTrue(broken >= 2 && broken < wall.size() / 4, "only the blocks in the way: " + broken);
        // every mob gets through, wherever it met the wall
        game.tickUntil(() -> mobs.stream().allMatch(m -> m.distanceToSqr(Vec3.atCenterOf(pos)) <= 6), 2000, 0);

        // the mobs keep hitting until the Nexus falls, and it is never broken as a block before that
        // (several mobs can strike in one tick: the fall, not the HP left before it, is what is checked)
        game.tickUntil(() -> game.level.getBlockEntity(pos) == null, 6000, 0);
        assertTrue(game.said(game.player, "The Nexus has fallen!"));
        assertFalse(game.said(game.player, "The Nexus was removed"));
    }

    @Test
    void aMobAtTheNexusHitsItOnceASecond() {
        TestGame game = new TestGame();
        BlockPos pos = startWave(game);
        NexusBlockEntity nexus = game.nexus(pos);
        List<Mob> mobs = game.mobsNear(pos, Monster.class);
        // Only one mob is kept, so every HP drop comes from it.
        mobs.stream().skip(1).forEach(Mob::discard);
        // Two blocks out from the centre, inside the 6.0 squared reach, so it strikes without
        // moving.
        mobs.get(0).moveTo(pos.getX() + 2.5, 64, pos.getZ() + 0.5);
        int hits = 0;
        for (int t = 0, hp = nexus.getCurrentHp(); t < 100; t++, hp = nexus.getCurrentHp()) {
            game.tick(1);
            if (nexus.getCurrentHp() < hp) hits++;
        }
        // 100 ticks at one hit every 20 ticks: hits at ticks 0, 20, 40, 60 and 80.
        assertEquals(5, hits);
    }

    @Test
    void aMobWithALivingTargetLeavesTheNexusAlone() {
        TestGame game = new TestGame();
        BlockPos pos = startWave(game);
        Mob mob = game.mobsNear(pos, Monster.class).get(0);
        Mob decoy = game.mobsNear(pos, Monster.class).get(1);
        mob.setTarget(decoy);
        game.tick(2);   // the goal gives way at the mob's next goal step, which comes every other tick
        double before = mob.distanceToSqr(pos.getX(), pos.getY(), pos.getZ());
        game.tick(60);
        // stop() halted navigation and nothing else moves the mob while it has its target.
        assertEquals(before, mob.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()), 1e-9);

        decoy.discard();
        game.tick(60);
        // With the decoy gone the target is no longer alive, so the goal runs again.
        assertTrue(mob.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < before);
    }
}
