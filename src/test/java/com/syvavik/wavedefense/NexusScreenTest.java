/*
 * Tests the client-side Nexus screen by rendering it into a recording GuiGraphics and reading back
 * the drawn text, fills and visible buttons. It clicks buttons by their labels and ticks the game
 * so the server's answer reaches the screen. The open helper builds a fresh TestGame, places the
 * Nexus and has Steve right-click it. Every other helper reads the game, pos and drawn fields that
 * open leaves behind, so open must run first in each test. Tests cover the wave tab's phases, a
 * reload at a checkpoint, and the scrolling Base, Utility, Allies and Personal rows.
 */
package com.syvavik.wavedefense;

import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.data.MilestoneData;
import com.syvavik.wavedefense.entity.guard.TankGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.screen.NexusScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Nexus screen, client side: opened by a right-click, read from what it draws and driven by its buttons. */
class NexusScreenTest {

    /**
     * Set by open and replaced in the reload test; all helpers act on whichever game it holds.
     */
    private TestGame game;
    private BlockPos pos;
    /**
     * The graphics of the latest frame, kept so a test can inspect the fills as well as the text.
     */
    private GuiGraphics drawn;

    /** A player (Steve himself when null) places the Nexus; Steve right-clicks it and his client opens the screen. */
    private NexusScreen open(String placer) {
        game = new TestGame();
        // A named placer joins as a second player, so Steve opens a Nexus he does not own.
        ServerPlayer by = placer == null ? game.player : game.join(placer);
        pos = game.placeNexus(by, 0, 0);
        game.use(game.player, pos);
        // One tick lets the server's open-menu reply reach the client so the screen exists.
        game.tick(1);
        return assertInstanceOf(NexusScreen.class, game.client.screen);
    }

    private NexusBlockEntity nexus() { return game.nexus(pos); }

    private List<String> read() {
        drawn = new GuiGraphics();
        game.client.screen.render(drawn, 0, 0, 0);
        // Only the text strings of the frame are kept, in draw order.
        return drawn.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private boolean shows(String... texts) { return read().containsAll(List.of(texts)); }

    /** The last visible button with this label after a frame, or null. */
    private AbstractWidget button(String label) {
        read();
        // Keeps visible widgets whose label matches exactly. The reduce keeps the last match, so
        // when two buttons share a label the later child wins.
        return game.client.screen.children().stream()
                .filter(w -> w.visible && w.getMessage().getString().equals(label)).reduce((a, b) -> b).orElse(null);
    }

    private void click(double x, double y) {
        game.client.screen.mouseClicked(x, y, 0);
        // One tick after each click lets the sent packet be handled and the synced state return
        // before the next read.
        game.tick(1);
    }

    private void press(String label) {
        AbstractWidget b = button(label);
        assertNotNull(b, label);
        // Clicks one pixel inside the button's top-left corner, so the click lands inside whatever
        // the button's size.
        click(b.getX() + 1, b.getY() + 1);
    }

    /**
     * Returns the first TankGuard within 20 blocks of the Nexus and throws
     * IndexOutOfBoundsException if there is none.
     */
    private TankGuard tank() { return game.level.getEntitiesOfClass(TankGuard.class, new AABB(pos).inflate(20)).get(0); }

    private void wheel(int dy, int times) {
        // The last argument is the vertical scroll amount. In these tests positive values scroll
        // up and negative values scroll down.
        for (int i = 0; i < times; i++) game.client.screen.mouseScrolled(0, 0, 0, dy);
    }

    @Test
    void rightClickOpensTheScreenAndItFollowsTheServer() {
        NexusScreen screen = open(null);
        assertEquals(pos, screen.getMenu().getNexusPos());
        assertTrue(shows("Select a difficulty to begin.", "100 / 100", "Perimeter: 24 blocks", "You own this Nexus"));
        // The selected difficulty is marked with » « around its label, and Easy is the initial
        // selection.
        assertNotNull(button("» Easy «"));

        press("Hard");
        // Hard maps to difficulty 2 on the block entity.
        assertEquals(2, nexus().getDifficulty());
        assertNotNull(button("» Hard «"));
        assertNotNull(button("Easy"));

        press("▶ Start Game");
        assertFalse(WaveManager.INSTANCE.isIdle());
        // One tick after the start, the wave 1 countdown reads 4m 59s, and the difficulty and
        // start buttons are hidden.
        assertTrue(shows("Wave 1 begins in 4m 59s"));
        assertNull(button("» Hard «"));
        assertNull(button("▶ Start Game"));
    }

    @Test
    void theWaveTabShowsWhatThePlayerMayDoInEachPhase() {
        // Alex places the Nexus, so Steve views it as a non-owner who has not registered.
        open("Alex");
        assertTrue(shows("Register below to earn personal points"));
        assertNull(button("▶ Start Game"));
        press("Hard");                       // shown, but the server ignores an unregistered player
        assertEquals(0, nexus().getDifficulty());
        press("Personal");
        assertTrue(shows("Register at the Nexus (Wave tab)", "to unlock personal upgrades."));
        press("Wave");

        press("Register at Nexus");
        assertTrue(nexus().isRegisteredOrOwner(game.player.getUUID()));
        assertTrue(shows("Registered ✔"));
        assertNull(button("Register at Nexus"));
        press("▶ Start Game");
        assertNull(button("▶ Force Wave"));  // creative only

        game.creative(game.player);
        game.tick(1);
        press("▶ Force Wave");
        nexus().damage(70);
        game.tick(1);
        // Forcing the wave and then taking 70 of 100 HP leaves 30 HP.
        assertTrue(shows("WAVE 1 active  |  7m 59s left", "Wave: 1 / 100", "30 / 100"));
        // The orange HP fill must be 30 * 202 / 100 = 60 pixels wide with integer division. The
        // bar therefore spans 202 pixels at full HP and scales linearly.
        assertTrue(drawn.fills.stream().anyMatch(f -> f.color() == 0xFFCC8800 && f.x2() - f.x1() == 30 * 202 / 100));
        press("✦ Highlight");
        List<Monster> mobs = game.mobsNear(pos, Monster.class).stream().map(Monster.class::cast).toList();
        assertFalse(mobs.isEmpty());
        // Every highlighted monster must glow. Killing them all ends wave 1, and the rest
        // countdown to wave 2 begins.
        mobs.forEach(m -> assertNotNull(m.getEffect(MobEffects.GLOWING)));
        mobs.forEach(m -> m.hurt(game.level.damageSources().generic(), 1000));
        game.tick(1);
        assertTrue(shows("Rest — Wave 2 in 2m 59s"));
    }

    @Test
    void aWorldReloadedAtItsCheckpointShowsPausedAndResumeWaves() {
        open(null);
        MilestoneData.get(game.level).setPausedWave(game.player.getUUID(), 20);
        // Saves the level and starts a new server from that save. Steve's game profile then
        // rejoins it as if the world were reloaded.
        TestGame reloaded = new TestGame(new MinecraftServer(game.level.save()));
        reloaded.client.joinServer(reloaded.server, game.player.getGameProfile());   // Steve logs back in
        reloaded.use(reloaded.client.getServerPlayer(), pos);
        // From here on the helpers act on the reloaded game.
        game = reloaded;
        game.tick(1);
        // With a wave 20 checkpoint the screen offers Resume instead of a difficulty choice, and
        // resuming schedules wave 21 after a rest.
        assertTrue(shows("★ PAUSED at Wave 20", "Click Resume Waves to continue"));
        assertNull(button("» Easy «"));
        press("★ Resume Waves");
        assertTrue(shows("Rest — Wave 21 in 2m 59s"));
        assertNull(button("★ Resume Waves"));
    }

    @Test
    void baseRowsCostPointsScrollInTheirViewportAndAreFreeInCreative() {
        open(null);
        press("Base");
        assertTrue(shows("Shared Points: 0", "Fortify Nexus", "Max HP: 100", "Slow Field", "Lv 0"));
        // The 25pt button is disabled at 0 points and becomes active once 30 shared points have
        // reached the client after a tick.
        assertFalse(button("25pt").active);
        nexus().addSharedPoints(30);
        game.tick(1);
        assertTrue(button("25pt").active);
        assertFalse(button("40pt").active);
        press("25pt");
        // One Fortify level raises max HP from 100 to 150, and buying it leaves 30 − 25 = 5
        // points.
        assertEquals(150, nexus().getMaxHp());
        assertTrue(shows("Shared Points: 5", "Max HP: 150", "Lv 1"));

        // Hallowed Ground, the third row, comes into the viewport by ▼ or the wheel
        assertNull(button("45pt"));
        assertFalse(button("▲").active);
        press("▼");
        assertNotNull(button("45pt"));
        assertNull(button("42pt"));
        assertFalse(button("▼").active);
        wheel(1, 1);
        assertNotNull(button("42pt"));

        game.creative(game.player);
        press("Utility");
        assertTrue(shows("Expand Perimeter", "Radius: 24 blocks"));
        // Shift in creative buys 25 levels at 8 blocks each, so the radius goes 24 + 25 × 8 = 224,
        // as the Wave tab shows later.
        Screen.setShiftDown(true);           // creative + shift: 25 levels at once
        press("20pt");
        Screen.setShiftDown(false);
        assertEquals(24 + 25 * 8, nexus().getPerimeter());
        wheel(-1, 1);
        press("30pt");                       // the recycler, free in creative
        // The recycler costs nothing in creative, so the menu still reports the 5 points left
        // earlier.
        assertEquals(5, ((NexusMenu) game.player.containerMenu).getPoints());
        // Two diamonds go into the recycle slot and are pooled for 40 points. The expected 57 is
        // the 5 left, plus those 40, plus 12 from gathering the dropped emerald.
        game.player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 2));
        game.player.containerMenu.quickMoveStack(game.player, 1);
        game.tick(1);
        press("→ Pool +40");
        game.level.addFreshEntity(new ItemEntity(game.level, 5, 64, 5, new ItemStack(Items.EMERALD)));
        press("⬇ Gather");
        assertTrue(shows("Shared Points: 57"));
        press("Wave");
        assertTrue(shows("Perimeter: 224 blocks"));
    }

    @Test
    void alliesRowsShowEachHeroStateAndTheGolemRowScrollsIn() {
        open(null);
        nexus().addSharedPoints(100);
        press("Base");
        press("Allies");
        assertTrue(shows("Tank Guardian", "Not Deployed"));
        // Deploying costs 80 of 100 points and leaves 20, too few for the 60-point upgrade or the
        // next 60-point deploy.
        press("Deploy 80pt");
        TankGuard tank = tank();
        assertTrue(shows("Shared Points: 20", "Active  Lv.1", "HP: 150  Atk: 4", "Taunt", "Slam·3", "LStand·10"));
        assertFalse(button("Upgrade 60pt").active);
        assertFalse(button("Deploy 60pt").active);

        tank.hurt(game.level.damageSources().generic(), 1000);
        game.tick(1);
        assertTrue(shows("KIA"));
        game.creative(game.player);
        game.tick(1);
        // In creative the re-deploy and both upgrades are free. Going from Lv.1 to Lv.3 the stats
        // rise from 150 HP and 4 attack to 240 HP and 6 attack.
        press("Re-deploy 80pt");
        press("Upgrade 60pt");
        press("Upgrade 60pt");
        assertTrue(shows("Active  Lv.3", "HP: 240  Atk: 6", "Slam", "BCry·5"));

        TankGuard again = tank();
        again.moveTo(15, 64, 15);
        press("Recall All");
        // Recall must bring the tank from 15, 64, 15 to within √8, about 2.83 blocks, of the Nexus
        // centre. The tank's own Y is used, so only horizontal distance counts.
        assertTrue(again.distanceToSqr(pos.getX() + 0.5, again.getY(), pos.getZ() + 0.5) <= 8);

        wheel(-1, 5);                        // down to the last row, the iron golems
        assertTrue(shows("Iron Golems", "0 active"));
        assertNull(button("Upgrade 60pt"));
        // Buying the 50pt golem row spawns two iron golems at Lv.1.
        press("50pt");
        assertEquals(2, game.mobsNear(pos, IronGolem.class).size());
        assertTrue(shows("2 active", "Lv.1"));
    }

    @Test
    void personalRowsTakeClicksOnlyInsideTheirViewport() {
        open(null);
        nexus().awardPoints(100);            // shared and personal
        press("Personal");
        // Speed Boost costs 18 points, so 100 becomes 82.
        assertTrue(shows("Personal Points: 100", "Speed Boost", "Speed per level"));
        press("18pt");
        assertTrue(shows("Personal Points: 82", "Speed 1"));
        assertNotNull(game.player.getEffect(MobEffects.MOVEMENT_SPEED));

        // Battle Hardened, the third row, lies below the viewport: a click there, on the inventory's first row, buys nothing
        click(305, 225);
        assertNull(game.player.getEffect(MobEffects.DAMAGE_BOOST));
        assertTrue(shows("Personal Points: 82"));
        wheel(-1, 1);
        // One scroll down brings Battle Hardened into view, and its 22pt price takes 82 down to
        // 60.
        press("22pt");
        assertTrue(shows("Personal Points: 60", "Strength 1 (+3 dmg)"));
        assertNotNull(game.player.getEffect(MobEffects.DAMAGE_BOOST));
    }
}
