package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.data.MilestoneData;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.HighlightMobsPacket;
import com.syvavik.wavedefense.network.RegisterPacket;
import com.syvavik.wavedefense.network.SetDifficultyPacket;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;
import com.syvavik.wavedefense.network.UpgradePacket;
import com.syvavik.wavedefense.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The wave cycle from the Nexus screen's packets and server ticks. */
class WaveCycleTest {

    /**
     * JUnit makes a new instance for each test, so each test builds its own game in start().
     */
    private TestGame game;
    private BlockPos pos;

    /**
     * Assumes the right-click opened the Nexus menu; otherwise the cast fails.
     */
    private NexusMenu openNexus(ServerPlayer p) {
        game.use(p, pos);
        return (NexusMenu) p.containerMenu;
    }

    private void start() {
        game = new TestGame();
        pos = game.placeNexus();
        openNexus(game.player);
    }

    private List<Mob> waveMobs() { return game.mobsNear(pos, Monster.class); }

    /**
     * Reads the host's open menu, so the host must still have the Nexus open.
     */
    private int wave() { return ((NexusMenu) game.player.containerMenu).getWaveNumber(); }

    @Test
    void difficultyAndStartOnlyWhileIdleForOwnerRegisteredOrCreative() {
        start();
        ServerPlayer alex = game.join("Alex"), bob = game.join("Bob");
        NexusBlockEntity nexus = game.nexus(pos);
        // Alex has not registered, is not the owner and is in survival, so both packets are
        // ignored.
        game.sendAs(alex, new SetDifficultyPacket(2));
        game.sendAs(alex, new StartGamePacket());
        assertEquals(0, nexus.getDifficulty());
        assertTrue(WaveManager.INSTANCE.isIdle());

        openNexus(alex);
        // Once registered, Alex may change the difficulty.
        game.sendAs(alex, new RegisterPacket());
        game.sendAs(alex, new SetDifficultyPacket(2));
        assertEquals(2, nexus.getDifficulty());
        // Creative lets Bob change it without registering.
        bob.setGameMode(GameType.CREATIVE);
        game.sendAs(bob, new SetDifficultyPacket(3));
        assertEquals(3, nexus.getDifficulty());
        game.send(new SetDifficultyPacket(1));
        assertEquals(1, nexus.getDifficulty());

        game.send(new StartGamePacket());
        assertFalse(WaveManager.INSTANCE.isIdle());
        // After the start the difficulty stays fixed, and a second start does nothing, so the
        // start message appears only once.
        game.send(new SetDifficultyPacket(0));
        game.sendAs(alex, new StartGamePacket());
        assertEquals(1, nexus.getDifficulty());
        assertEquals(1, game.chat(game.player).stream().filter(s -> s.contains("Defense initiated")).count());
    }

    @Test
    void theCountdownNarratesWarnsAndSpawnsAScaledWave() {
        start();
        ServerPlayer alex = game.join("Alex");
        openNexus(alex);
        game.sendAs(alex, new RegisterPacket());
        game.send(new SetDifficultyPacket(1));   // normal: 3x mobs, 1.5x health, 1.25x damage
        game.send(new StartGamePacket());
        NexusMenu menu = (NexusMenu) game.player.containerMenu;
        // Phase 1 is the five-minute countdown, which reads 299 one tick after the start.
        assertEquals(1, menu.getPhase());
        assertEquals(299, menu.getSecondsLeft());
        // Narration also needs wall-clock time, so this waits up to 200 ticks spaced 20 ms apart.
        game.tickUntil(() -> game.said(alex, "[AEGIS] Dimensional transit complete."), 200, 20);
        assertTrue(game.said(alex, "[AEGIS] ...Initializing..."));

        // 6000 ticks are the five minutes of countdown at 20 ticks a second.
        game.tickUntil(() -> !waveMobs().isEmpty(), 6000, 0);
        for (int m = 4; m >= 1; m--) assertTrue(game.said(alex, "Wave 1 begins in " + m + " minute(s)!"));
        assertTrue(game.said(alex, "Wave 1 in 10 seconds! Arm yourselves!"));
        assertTrue(game.said(alex, ">>> WAVE 1 / 100 <<<"));
        assertTrue(game.level.isThundering());

        List<Mob> mobs = waveMobs();
        assertEquals(2 * 2 * 3, mobs.size());   // base 2 x 2 players x normal
        for (Mob mob : mobs) {
            Mob plain = (Mob) mob.getType().create(game.level);
            // The Nexus stands at (0, 64, 0), so its centre is at x 0.5, z 0.5. Mobs spawn more
            // than 24 blocks from it.
            assertTrue(Math.hypot(mob.getX() - 0.5, mob.getZ() - 0.5) > 24, "outside the perimeter");
            // Worked example: a mob with 20 base health gets 20 * 1.5 * 1.414, about 42.43.
            assertEquals(plain.getMaxHealth() * 1.5 * Math.sqrt(2), mob.getMaxHealth(), 1e-3);   // 2 registered
            // Mobs spawn at full health.
            assertEquals(mob.getMaxHealth(), mob.getHealth(), 1e-3);
            assertEquals(plain.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.25, mob.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
            // Speed is not scaled by difficulty.
            assertEquals(plain.getAttributeValue(Attributes.MOVEMENT_SPEED), mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        }
    }

    @Test
    void stuckMobsAreMovedAndAfterTwoMinutesMobsGlowAndReinforcementsCome() {
        start();
        // Creative lets the host force the wave with StartWavePacket.
        game.creative(game.player);
        game.send(new UpgradePacket(UpgradeType.NEXUS_HP.ordinal(), 25));
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        List<Mob> mobs = waveMobs();
        Mob stuck = mobs.get(0);
        // Zero speed pins the mob in place so that it counts as stuck.
        stuck.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        double x = stuck.getX(), z = stuck.getZ();
        // The mob is still in place after 100 ticks (5 s) but has been moved by 140 ticks (7 s).
        game.tick(100);
        assertEquals(x, stuck.getX());
        game.tick(40);
        // Combining x and z catches a move along either axis.
        assertNotEquals(x * 1000 + z, stuck.getX() * 1000 + stuck.getZ());
        assertTrue(Math.hypot(stuck.getX() - 0.5, stuck.getZ() - 0.5) > 24);

        assertNull(mobs.get(1).getEffect(MobEffects.GLOWING));
        // Brings the total since the wave began to 2400 ticks, which is two minutes.
        game.tick(2400 - 140);
        assertNotNull(mobs.get(1).getEffect(MobEffects.GLOWING));
        assertEquals(mobs.size() + 2, waveMobs().size());   // reinforcements: base 2 at intensity 1
    }

    @Test
    void theLastMobsDeathWinsTheWaveThenRestLeadsToTheNext() {
        start();
        ServerPlayer alex = game.join("Alex");
        NexusMenu alexMenu = openNexus(alex);
        game.sendAs(alex, new RegisterPacket());
        game.creative(game.player);
        // One level of wave delay adds the 30 s seen in the rest time below.
        game.send(new UpgradePacket(UpgradeType.WAVE_DELAY.ordinal(), 1));
        game.send(new UpgradePacket(UpgradeType.NEXUS_HP.ordinal(), 25));
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        List<Mob> mobs = waveMobs();
        // Killing one mob of several leaves the wave running (phase 2).
        mobs.get(0).hurt(game.level.damageSources().generic(), Float.MAX_VALUE);
        game.tick(1);
        assertEquals(2, alexMenu.getPhase());
        game.killMonsters(pos);
        assertTrue(game.said(alex, "Wave 1 repelled! +15 points!"));
        // Wave points are shared and also credited to each player personally, including Alex, who
        // killed none.
        assertEquals(15, alexMenu.getPoints());
        assertEquals(15, alexMenu.getPersonalPoints());
        assertEquals(15, ((NexusMenu) game.player.containerMenu).getPersonalPoints());
        assertEquals(3, alexMenu.getPhase());
        assertEquals(209, alexMenu.getSecondsLeft());   // 3 minutes + 30 s of wave delay
        // The weather is cleared when the wave is won.
        assertFalse(game.level.isRaining());

        // 3600 ticks is 180 s of the 209 left, so the 30-second warning has gone out; 30 s more
        // passes the end.
        game.tick(210 * 20 - 30 * 20);
        assertTrue(game.said(alex, "Wave 2 approaches in 30 seconds!"));
        game.tick(30 * 20);
        assertTrue(game.said(alex, ">>> WAVE 2 / 100 <<<"));
        assertEquals(2, alexMenu.getWaveNumber());

        // the wave timer (7 + 2 minutes) runs out: what is left goes and the wave is won
        game.tickUntil(() -> game.said(alex, "Wave 2 repelled! +25 points!"), 9 * 60 * 20 + 1, 0);
        assertTrue(waveMobs().isEmpty());
        // 15 from wave 1 plus 25 from wave 2.
        assertEquals(40, alexMenu.getPoints());
    }

    @Test
    void milestoneWave20PausesSavesTheCheckpointAndResumes() {
        start();
        // Hard, so the reloaded world must come back at difficulty 2.
        game.send(new SetDifficultyPacket(2));
        game.winWavesUpTo(pos, 20);
        UUID owner = game.player.getUUID();
        assertTrue(WaveManager.INSTANCE.isPaused());
        assertTrue(game.said(game.player, "★ MILESTONE REACHED — Wave 20 complete! Waves are now PAUSED."));
        // The checkpoint is keyed by the owner's UUID.
        assertEquals(20, MilestoneData.get(game.level).getPausedWave(owner));
        // The save is taken at the milestone, before the Nexus is moved or resumed.
        var save = game.level.save();

        game.player.setGameMode(GameType.SURVIVAL);
        game.player.closeContainer();
        game.send(new StartWavePacket());        // survival, no Nexus menu open: refused
        game.send(new HighlightMobsPacket());
        assertTrue(WaveManager.INSTANCE.isPaused());

        // broken by hand, the Nexus drops itself; picked up and placed elsewhere, it is paused at the checkpoint
        game.player.gameMode.destroyBlock(pos);
        ItemEntity drop = game.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).get(0);
        assertEquals(ModItems.NEXUS_ITEM.get(), drop.getItem().getItem());
        game.player.getInventory().setItem(8, drop.getItem());
        drop.discard();
        // Slot 8 now holds the dropped Nexus, so that one is placed; it lands at (30, 64, 30).
        BlockPos again = game.placeNexus(game.player, 30, 30);
        assertTrue(WaveManager.INSTANCE.isPaused());
        assertEquals(again, WaveManager.INSTANCE.getNexusPos());
        assertEquals(owner, game.nexus(again).getOwner());
        game.use(game.player, again);
        NexusMenu menu = (NexusMenu) game.player.containerMenu;
        assertEquals(20, menu.getWaveNumber());
        game.send(new StartWavePacket());        // "Resume Waves"
        assertTrue(game.said(game.player, "★ Resuming from Wave 20 — Wave 21 begins in 3 minutes!"));
        assertEquals(3, menu.getPhase());
        // Three minutes, which reads 179 one tick later.
        assertEquals(179, menu.getSecondsLeft());
        // Resuming clears the checkpoint.
        assertEquals(0, MilestoneData.get(game.level).getPausedWave(owner));

        // that game (easy, as a new Nexus is) is removed; then the world saved at the milestone
        // comes back paused at wave 20, at its own difficulty (hard)
        game.player.gameMode.destroyBlock(again);
        assertTrue(WaveManager.INSTANCE.isIdle());
        // A new server built from the save made at the milestone.
        TestGame reloaded = new TestGame(new MinecraftServer(save));
        assertTrue(WaveManager.INSTANCE.isPaused());
        assertEquals(pos, WaveManager.INSTANCE.getNexusPos());
        assertTrue(reloaded.said(reloaded.player, "★ Your Nexus is paused at Wave 20."));
        reloaded.use(reloaded.player, pos);
        reloaded.creative(reloaded.player);
        // The first press resumes; the second, as creative, forces wave 21.
        reloaded.send(new StartWavePacket());
        reloaded.send(new StartWavePacket());
        List<Mob> wave21 = reloaded.mobsNear(pos, Monster.class);
        // Worked example: 21 / 4 is 5 in integer division, min(15, 7) is 7, and times 6 that gives
        // 42 mobs.
        assertEquals(Math.min(15, 2 + 21 / 4) * 6, wave21.size());
        Mob mob = wave21.get(0), plain = (Mob) mob.getType().create(reloaded.level);
        // (1 + 20 * 0.15) * 2.5 = 10, so a mob with 20 base health gets 200.
        assertEquals(plain.getMaxHealth() * (1 + 20 * 0.15) * 2.5, mob.getMaxHealth(), 1e-3);
    }

    @Test
    void creativeForceWaveSkipsAndHighlightGlowsButNotForSurvival() {
        start();
        // In survival, the forced start and the highlight are refused, leaving no mobs and wave 0.
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        game.send(new HighlightMobsPacket());
        assertTrue(waveMobs().isEmpty());
        assertEquals(0, wave());

        game.creative(game.player);
        // The guard this brings is expected to glow along with the mobs after the highlight.
        game.send(new HeroGuardPacket(3, false));
        game.send(new StartWavePacket());
        assertTrue(game.said(game.player, "[Creative] Force-starting wave!"));
        assertEquals(1, wave());
        game.send(new HighlightMobsPacket());
        waveMobs().forEach(m -> assertNotNull(m.getEffect(MobEffects.GLOWING)));
        assertNotNull(game.mobsNear(pos, BaseGuard.class).get(0).getEffect(MobEffects.GLOWING));
        game.killMonsters(pos);
        game.send(new StartWavePacket());        // skips the rest
        assertEquals(2, wave());
    }
}
