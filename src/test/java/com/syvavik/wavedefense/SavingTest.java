package com.syvavik.wavedefense;

import static com.syvavik.wavedefense.blockentity.PlayerUpgradeType.SPEED;
import static com.syvavik.wavedefense.blockentity.UpgradeType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.data.MilestoneData;
import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.TankGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Nexus, a guard, the boss and the milestone checkpoint survive saving and loading. */
class SavingTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own game.
     */
    private final TestGame game = new TestGame();

    private void recycle(int diamonds, boolean personal) {
        game.player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, diamonds));
        ((NexusMenu) game.player.containerMenu).quickMoveStack(game.player, 1);
        game.send(new RecyclePacket(personal));
    }

    @Test
    void theNexusKeepsItsStateWhenSavedAndLoaded() {
        var alex = game.join("Alex");
        // Alex owns the Nexus, so Steve has to register.
        BlockPos pos = game.placeNexus(alex, 5, 7);
        game.use(game.player, pos);
        game.send(new RegisterPacket());
        game.send(new SetDifficultyPacket(2));
        game.creative(game.player);
        // In creative: one NEXUS_HP level and two RECYCLE levels.
        for (UpgradeType t : List.of(NEXUS_HP, RECYCLE, RECYCLE)) game.send(new UpgradePacket(t.ordinal(), 1));
        game.send(new PlayerUpgradePacket(SPEED.ordinal()));
        game.send(new HeroGuardPacket(1, false));
        // false deploys hero 1 and true raises it to level 2.
        game.send(new HeroGuardPacket(1, true));
        // 3 diamonds give 120 personal points and 1 gives 40 shared points.
        recycle(3, true);
        recycle(1, false);
        var nexus = game.nexus(pos);
        // 150 - 30 = 120 HP.
        nexus.damage(30);                             // as a wave mob's hits do

        var reg = game.server.registryAccess();
        // Full round trip through NBT.
        var loaded = (NexusBlockEntity) BlockEntity.loadStatic(pos, nexus.getBlockState(), nexus.saveWithFullMetadata(reg), reg);
        loaded.setLevel(game.level);                  // where its melee guard is looked up by id
        var m = (NexusMenu) loaded.createMenu(1, game.player.getInventory(), game.player);
        assertEquals(alex.getUUID(), loaded.getOwner());
        // The order follows the getters in the second array.
        assertArrayEquals(new int[] {120, 150, 40, 1, 2, 120, 1, 1, 2, 1, 2},
                new int[] {m.getCurrentHp(), m.getMaxHp(), m.getPoints(), m.getBaseLevelFor(NEXUS_HP), m.getRecycleLevel(),
                        m.getPersonalPoints(), m.getPersonalLevel(SPEED), m.isRegistered() ? 1 : 0,
                        m.getHeroLevel(1), m.isHeroAlive(1) ? 1 : 0, m.getDifficulty()});
    }

    @Test
    void aReloadedWorldKeepsTheBossTierTheGuardAndTheCheckpoint() {
        BlockPos pos = game.placeNexus(game.player, 5, 7);
        AABB area = new AABB(pos).inflate(100);
        game.use(game.player, pos);
        game.winWavesUpTo(pos, 19);                   // "Force Wave", and every mob slain
        game.send(new StartWavePacket());             // wave 20: a tier-2 boss
        game.send(new HeroGuardPacket(0, false));
        game.send(new HeroGuardPacket(0, true));
        // Saved while the boss is alive.
        CompoundTag fighting = game.level.save();
        // Killing the boss sets the wave 20 checkpoint.
        game.killMonsters(pos);                       // the boss falls: milestone
        CompoundTag paused = game.level.save();

        var reloaded = new MinecraftServer(fighting).overworld();
        assertEquals(2, reloaded.getEntitiesOfClass(WaveBoss.class, area).get(0).getWaveTier());

        reloaded = new MinecraftServer(paused).overworld();
        assertEquals(20, MilestoneData.get(reloaded).getPausedWave(game.player.getUUID()));
        var tank = reloaded.getEntitiesOfClass(TankGuard.class, area).get(0);
        assertEquals(pos, tank.getNexusPos());
        assertEquals(2, tank.getUpgradeLevel());
        // 150 × 1.3 = 195.
        assertEquals(150 * 1.3, tank.getMaxHealth(), 1e-3);   // its +30 % upgrade kept
    }
}
