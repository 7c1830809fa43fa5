/*
 * Tests hero guards end to end. Each test opens a fresh Nexus and sends HeroGuardPacket with a
 * guard index (0 tank, 1 melee, 2 ranged, 3 healer, as the lookups show) and a flag that upgrades
 * the living guard instead of deploying one. Guards are found by class near the Nexus, zombies are
 * spawned where needed, and movement speed is set to 0 when entities must stay where they were
 * put. The checks cover point costs, stat scaling, abilities and cooldowns, arrows passing through
 * guards, recall, and the /wdguards listing with its permission check.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.entity.guard.HealerGuard;
import com.syvavik.wavedefense.entity.guard.MeleeGuard;
import com.syvavik.wavedefense.entity.guard.RangedGuard;
import com.syvavik.wavedefense.entity.guard.TankGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.HeroGuardPacket;
import com.syvavik.wavedefense.network.RecallGuardsPacket;
import com.syvavik.wavedefense.network.StartGamePacket;
import com.syvavik.wavedefense.network.StartWavePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.junit.jupiter.api.Test;

/** Hero guards deployed and upgraded from the Allies tab, recalled, and listed by /wdguards. */
class GuardTest {

    private TestGame game;
    private BlockPos pos;

    /**
     * Each test builds its own game, so guards and points never carry over between tests.
     */
    private BlockPos openNexus() {
        game = new TestGame();
        pos = game.placeNexus();
        game.use(game.player, pos);
        return pos;
    }

    private <T extends BaseGuard> T guard(Class<T> type) {
        // Only living guards within 200 blocks, so a dead guard is not found after a redeploy;
        // null when there is none.
        List<T> found = game.level.getEntitiesOfClass(type, new net.minecraft.world.phys.AABB(pos).inflate(200), BaseGuard::isAlive);
        return found.isEmpty() ? null : found.get(0);
    }

    private Monster zombieAt(double x, double z) {
        Monster zombie = EntityType.ZOMBIE.create(game.level);
        zombie.moveTo(x, 64, z);
        game.level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void deployUpgradeAndRedeployCostSharedPoints() {
        openNexus();
        NexusBlockEntity nexus = game.nexus(pos);
        // Deploying takes 80 of these 200 points, each upgrade 60.
        nexus.addSharedPoints(200);
        game.send(new HeroGuardPacket(0, false));
        TankGuard tank = guard(TankGuard.class);
        assertEquals(120, ((NexusMenu) game.player.containerMenu).getPoints());
        // Deployed within 9 blocks of the nexus horizontally, measured at the tank's own height.
        assertTrue(tank.distanceToSqr(pos.getX(), tank.getY(), pos.getZ()) <= 9 * 9);
        assertEquals(pos, tank.getNexusPos());
        assertEquals(150.0, tank.getMaxHealth());

        game.send(new HeroGuardPacket(0, false));   // already alive: refused
        assertEquals(120, ((NexusMenu) game.player.containerMenu).getPoints());
        assertEquals(1, game.level.getEntitiesOfClass(TankGuard.class, new net.minecraft.world.phys.AABB(pos).inflate(50)).size());

        tank.setHealth(100);
        game.send(new HeroGuardPacket(0, true));     // +30 % health and attack, heals 15 %
        assertEquals(60, ((NexusMenu) game.player.containerMenu).getPoints());
        assertEquals(2, tank.getUpgradeLevel());
        // 150 x 1.3 = 195 max health; attack 5.2 = 4 x 1.3; the heal adds 15 % of the new max,
        // 29.25.
        assertEquals(195.0, tank.getMaxHealth(), 1e-4);
        assertEquals(5.2, tank.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(100 + 195 * 0.15, tank.getHealth(), 1e-3);
        game.send(new HeroGuardPacket(0, true));     // 60 more: short of points after this one
        game.send(new HeroGuardPacket(0, true));
        assertEquals(3, tank.getUpgradeLevel());
        assertEquals(0, ((NexusMenu) game.player.containerMenu).getPoints());

        // 1000 damage kills the tank; one tick lets the menu report it dead, which allows a new
        // deploy.
        tank.hurt(game.level.damageSources().generic(), 1000);
        game.tick(1);
        assertFalse(((NexusMenu) game.player.containerMenu).isHeroAlive(0));
        nexus.addSharedPoints(80);
        game.send(new HeroGuardPacket(0, false));
        TankGuard again = guard(TankGuard.class);
        assertNotSame(tank, again);
        // The level outlives the guard: the new tank comes at level 3 with 150 x 1.6 = 240 max
        // health, +30 % for each level above 1.
        assertEquals(3, again.getUpgradeLevel());
        assertEquals(150 * 1.6, again.getMaxHealth(), 1e-3);
    }

    @Test
    void guardsFightHealAndUseAbilitiesFromTheirLevel() {
        openNexus();
        game.creative(game.player);
        game.send(new HeroGuardPacket(1, false));
        game.send(new HeroGuardPacket(3, false));
        game.send(new HeroGuardPacket(0, false));
        MeleeGuard melee = guard(MeleeGuard.class);
        HealerGuard healer = guard(HealerGuard.class);
        TankGuard tank = guard(TankGuard.class);
        assertEquals(20.0, healer.getMaxHealth());

        // Taunt (level 1): a monster near the tank turns on it
        Monster zombie = zombieAt(tank.getX() + 3, tank.getZ());
        // Goals step every other tick, so two ticks are enough for the taunt to fire.
        game.tick(2);
        assertSame(tank, zombie.getTarget());
        zombie.discard();

        // the healer heals 8 x level
        melee.setHealth(30);
        game.tickUntil(() -> melee.getHealth() > 30, 100, 0);
        // At level 1 the heal is 8 x 1 = 8, so 30 becomes 38 in one heal.
        assertEquals(38, melee.getHealth(), 1e-4);

        // a wave comes: the guards kill the wave mobs and the wave is won
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        game.tickUntil(() -> game.said(game.player, "Wave 1 repelled!"), 3000, 0);
        assertTrue(melee.isAlive());

        // Battle Cry: not at level 4, from level 5
        game.player.removeEffect(MobEffects.DAMAGE_BOOST);
        // Creative, so three upgrades cost nothing and take the tank from 1 to 4.
        for (int i = 0; i < 3; i++) game.send(new HeroGuardPacket(0, true));
        assertEquals(4, tank.getUpgradeLevel());
        // 40 ticks at level 4 with no effect shows Battle Cry is still locked.
        game.tick(40);
        assertNull(tank.getEffect(MobEffects.DAMAGE_BOOST));
        game.send(new HeroGuardPacket(0, true));
        game.tick(2);
        assertNotNull(tank.getEffect(MobEffects.DAMAGE_BOOST));
        assertNotNull(game.player.getEffect(MobEffects.DAMAGE_BOOST));
    }

    @Test
    void abilityCooldownsAndRageLastTheirSecondsThoughGoalsStepEveryOtherTick() {
        openNexus();
        game.creative(game.player);
        game.send(new HeroGuardPacket(0, false));
        game.send(new HeroGuardPacket(1, false));
        TankGuard tank = guard(TankGuard.class);
        MeleeGuard melee = guard(MeleeGuard.class);
        tank.moveTo(-30.5, 64, -30.5);
        melee.moveTo(30.5, 64, 30.5);
        melee.setUpgradeLevel(10);
        Monster taunted = zombieAt(-27.5, -30.5), foe = zombieAt(36.5, 30.5);
        // All four stay where they were put for the whole 500 ticks, so each pair keeps its
        // distance.
        for (var m : List.of(tank, melee, taunted, foe)) m.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        // Read before the loop; any higher value afterwards means Berserker Rage is on.
        double attack = melee.getAttributeValue(Attributes.ATTACK_DAMAGE);
        List<Integer> taunts = new java.util.ArrayList<>();
        int raging = 0;
        for (int t = 0; t < 500; t++) {
            game.tick(1);
            // Clearing the target after each taunt lets the next one be seen; the gap between the
            // first two is the cooldown.
            if (taunted.getTarget() == tank) { taunts.add(t); taunted.setTarget(null); }
            if (melee.getAttributeValue(Attributes.ATTACK_DAMAGE) > attack) raging++;
        }
        // The 2-tick tolerance covers goals stepping only every other tick.
        assertEquals(200, taunts.get(1) - taunts.get(0), 2, "Taunt: 10 s cooldown");
        assertEquals(160, raging, 2, "Berserker Rage: 8 s");
    }

    @Test
    void aGuardArrowPassesThroughAnotherGuard() {
        openNexus();
        game.creative(game.player);
        game.send(new HeroGuardPacket(2, false));
        game.send(new HeroGuardPacket(0, false));
        RangedGuard ranged = guard(RangedGuard.class);
        TankGuard tank = guard(TankGuard.class);
        ranged.moveTo(20.5, 64, 20.5);
        tank.moveTo(24.5, 64, 20.5);
        tank.setUpgradeLevel(0);   // no taunt: the zombie stays where it is
        Monster zombie = zombieAt(28.5, 20.5);
        zombie.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        tank.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        ranged.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        List<Boolean> tankHits = new java.util.ArrayList<>();
        // Listens at the lowest priority and also receives cancelled events, recording for each
        // impact on the tank whether it was cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ProjectileImpactEvent.class, e -> {
            if (((EntityHitResult) e.getRayTraceResult()).getEntity() == tank) tankHits.add(e.isCanceled());
        });
        ranged.setTarget(zombie);
        game.tickUntil(() -> zombie.getHealth() < zombie.getMaxHealth(), 200, 0);
        // The tank stands between archer and zombie: full health and every impact on it cancelled
        // show the arrows passed through.
        assertEquals(tank.getMaxHealth(), tank.getHealth());
        assertFalse(tankHits.isEmpty());
        assertFalse(tankHits.contains(false));
    }

    @Test
    void recallBringsEveryGuardHomeAndWdguardsListsThem() {
        openNexus();
        game.creative(game.player);
        var op = game.player.createCommandSourceStack().withPermission(2);
        // Permission level 2 runs the command; with no guards deployed it reports none.
        game.server.getCommands().performPrefixedCommand(op, "/wdguards");
        assertTrue(game.said(game.player, "[WaveDefense] No guardians found."));

        game.send(new HeroGuardPacket(2, false));
        game.send(new HeroGuardPacket(3, false));
        RangedGuard ranged = guard(RangedGuard.class);
        // Placed about 100 blocks out with a target, so recall must both clear the target and
        // bring the guard within 2 blocks of the nexus centre.
        ranged.moveTo(80.5, 64, -60.5);
        ranged.setTarget(zombieAt(90, -60));
        game.send(new RecallGuardsPacket());
        for (BaseGuard g : List.of(ranged, guard(HealerGuard.class))) {
            assertNull(g.getTarget());
            assertTrue(Math.abs(g.getX() - 0.5) <= 2 && Math.abs(g.getZ() - 0.5) <= 2, "home: " + g.position());
        }

        // Chat is cleared so the listing is read from its first line.
        game.player.chat.clear();
        game.server.getCommands().performPrefixedCommand(op, "/wdguards");
        List<String> lines = game.chat(game.player);
        assertEquals("[WaveDefense] Guardians (2):", lines.get(0));
        assertTrue(lines.contains("  Ranged Lv1 — " + (int) ranged.getX() + " " + (int) ranged.getY() + " " + (int) ranged.getZ()));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("★ Healer Lv1 — ")));

        game.player.chat.clear();
        // At permission level 1 the command is unknown to the player, and no listing is sent.
        game.server.getCommands().performPrefixedCommand(op.withPermission(1), "/wdguards");
        assertFalse(game.said(game.player, "Guardians"));
        assertTrue(game.said(game.player, "Unknown or incomplete command"));
    }
}
