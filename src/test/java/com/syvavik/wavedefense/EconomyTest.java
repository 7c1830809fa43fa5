/*
 * Tests the point economy behind the Nexus screen: registering, base upgrades paid from shared
 * points, personal upgrades paid from personal points, and turning items into points by recycling
 * or gathering. Each test places a Nexus, opens its menu and sends the same packets the screen
 * would, reading results back through the NexusMenu. Helpers switch the player between creative,
 * where purchases are free and can take many levels, and survival, where each costs points; the
 * recycler must be bought before recycling or gathering pays anything.
 */
package com.syvavik.wavedefense;

import static com.syvavik.wavedefense.blockentity.PlayerUpgradeType.*;
import static com.syvavik.wavedefense.blockentity.UpgradeType.*;
import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.network.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** Registering, base and personal upgrades, recycling and gathering. */
class EconomyTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from a fresh game with no
     * points or levels.
     */
    private final TestGame game = new TestGame();
    private BlockPos pos;

    /**
     * The owner passed in may differ from the player who opens it; menu() then reads the container
     * that this use opened.
     */
    private NexusMenu open(ServerPlayer owner) {
        pos = game.placeNexus(owner, 0, 0);
        game.use(game.player, pos);
        return menu();
    }

    private NexusMenu menu() { return (NexusMenu) game.player.containerMenu; }

    private void survival() { game.player.setGameMode(GameType.SURVIVAL); }

    /**
     * count is how many levels are asked for; the tests show survival grants one level per packet
     * whatever the count, creative all of them.
     */
    private void buy(UpgradeType t, int count) { game.send(new UpgradePacket(t.ordinal(), count)); }

    private void buy(PlayerUpgradeType t) { game.send(new PlayerUpgradePacket(t.ordinal())); }

    /** A creative visit buys the recycler. */
    private void recycler(int presses) {
        // Each creative press adds one recycler level, and recycling pays item value times this
        // level.
        game.creative(game.player);
        for (int i = 0; i < presses; i++) buy(RECYCLE, 1);
        survival();
    }

    /** Shift-click into the recycle slot, then "→ Mine" or "→ Pool". */
    private void recycle(ItemStack stack, boolean personal) {
        game.player.getInventory().setItem(9, stack);
        menu().quickMoveStack(game.player, 1);
        // personal true credits the player's own points, false the shared pool.
        game.send(new RecyclePacket(personal));
    }

    /**
     * Items lie on the nexus's row at z 0.5, so gathering range is tested by x alone: 5.5, 10.5
     * and -20.5 are gathered, 40.5 is not.
     */
    private ItemEntity drop(ItemStack stack, double x) {
        var item = new ItemEntity(game.level, x, 64, 0.5, stack);
        game.level.addFreshEntity(item);
        return item;
    }

    @Test
    void registeringTellsEveryoneOnceAndEarnsPersonalPoints() {
        ServerPlayer alex = game.join("Alex");
        var menu = open(alex);
        recycler(1);
        recycle(new ItemStack(DIAMOND), true);        // not registered: no personal points
        buy(SPEED);                                   // nor upgrades
        assertEquals(0, menu.getPersonalPoints());
        assertNull(game.player.getEffect(MOVEMENT_SPEED));
        game.creative(game.player);
        buy(SPEED);                                   // unless creative
        assertNotNull(game.player.getEffect(MOVEMENT_SPEED));

        survival();
        // Sent twice to show registering happens once: each player's chat holds the announcement
        // exactly once.
        game.send(new RegisterPacket());
        game.send(new RegisterPacket());
        assertTrue(menu.isRegistered());
        for (ServerPlayer p : List.of(game.player, alex))
            assertEquals(1, game.chat(p).stream().filter("Steve has registered at the Nexus!"::equals).count());
        recycle(new ItemStack(DIAMOND), true);
        // A diamond is worth 20, so at recycler level 1 one diamond pays 20.
        assertEquals(20, menu.getPersonalPoints());
    }

    @Test
    void baseUpgradesCostRisingSharedPointsAndTakeEffect() {
        var menu = open(game.player);
        var nexus = game.nexus(pos);
        recycler(1);
        recycle(new ItemStack(NETHERITE_INGOT, 10), false);   // 800 points
        nexus.damage(40);                             // as a wave mob's hits do
        // Costs in UpgradeType order; they sum to 246, and the second PERIMETER level costs 33,
        // leaving 800 - 246 - 33 = 521.
        int[] costs = {20, 25, 40, 15, 50, 51, 45};
        for (UpgradeType t : UpgradeType.values()) {
            int before = menu.getPoints();
            buy(t, 25);                               // survival: one level, shift or not
            assertEquals(costs[t.ordinal()], before - menu.getPoints(), t.name());
        }
        buy(PERIMETER, 1);
        assertEquals(800 - 246 - 33, menu.getPoints());
        assertEquals(40, nexus.getPerimeter());
        assertEquals(150, nexus.getMaxHp());
        // The 40 damage taken earlier stays taken as max HP rises to 150, so current HP is 110.
        assertEquals(110, nexus.getCurrentHp());
        var golems = game.mobsNear(pos, IronGolem.class);
        assertEquals(2, golems.size());
        assertTrue(golems.stream().allMatch(g -> g.isPersistenceRequired() && g.distanceToSqr(0.5, 64, 0.5) < 8 * 8));
    }

    @Test
    void creativeBuysTwentyFiveFreeLevelsThatActDuringTheGame() {
        var menu = open(game.player);
        game.creative(game.player);
        for (UpgradeType t : List.of(SLOW_FIELD, HALLOWED_GROUND, WAVE_DELAY)) buy(t, 25);
        assertEquals(0, menu.getPoints());
        game.send(new StartGamePacket());
        game.send(new StartWavePacket());
        var mobs = game.mobsNear(pos, Monster.class);
        Mob inside = mobs.get(0), outside = mobs.get(1);
        inside.moveTo(10.5, 64, 0.5);
        outside.moveTo(60.5, 64, 0.5);
        game.tickUntil(() -> inside.getHealth() < inside.getMaxHealth(), 20, 0);
        assertEquals(inside.getMaxHealth() - 12.5, inside.getHealth(), 1e-4);   // 0.5 x 25 a second
        // Amplifiers count from 0, so 25 levels give amplifier 24.
        assertEquals(24, inside.getEffect(MOVEMENT_SLOWDOWN).getAmplifier());
        // The mob 60 blocks out is beyond the field and gets neither damage nor slowness.
        assertEquals(outside.getMaxHealth(), outside.getHealth());
        assertNull(outside.getEffect(MOVEMENT_SLOWDOWN));
        // the mobs die as they walk in; then 3 min + 25 x 30 s of rest
        game.tickUntil(() -> menu.getPhase() == 3, 2000, 0);
        // One second short of 180 + 25 x 30 = 930: the countdown has already begun when phase 3 is
        // seen.
        assertEquals(929, menu.getSecondsLeft());
    }

    @Test
    void refusedWhenShortIgnoredWhenUnknownCappedAt30000() {
        var menu = open(game.player);
        // With no points yet, the PERIMETER purchase is refused and every base level stays 0.
        buy(PERIMETER, 1);
        game.send(new UpgradePacket(7, 1));           // no such upgrade: ignored
        // Player upgrade index 4 names no upgrade and is ignored too.
        game.send(new PlayerUpgradePacket(4));
        for (UpgradeType t : UpgradeType.values()) assertEquals(0, menu.getBaseLevelFor(t));

        recycler(25);
        recycle(new ItemStack(NETHERITE_INGOT, 64), false);   // 5120 x 25
        recycle(new ItemStack(NETHERITE_INGOT, 64), true);
        // 64 x 80 x 25 = 128000 is held at 30000, in the shared and the personal pool alike.
        assertEquals(30000, menu.getPoints());
        assertEquals(30000, menu.getPersonalPoints());
        game.creative(game.player);
        buy(WAVE_DELAY, 25);
        for (int i = 0; i < 12; i++) buy(ARMOR);
        survival();
        buy(WAVE_DELAY, 1);                           // 15 x 1.65^25, capped
        buy(ARMOR);                                   // 30 x 1.8^12, capped
        // Both capped prices are 30000, so each purchase empties its pool exactly and the level
        // still rises by one, to 26 and 13.
        assertEquals(0, menu.getPoints());
        assertEquals(0, menu.getPersonalPoints());
        assertEquals(26, menu.getBaseLevelFor(WAVE_DELAY));
        assertEquals(13, menu.getPersonalLevel(ARMOR));
    }

    @Test
    void personalUpgradesComeFromPersonalPointsAndReturnOnLogin() {
        var menu = open(game.player);
        recycler(1);
        // 9 diamonds at 20 each give 180 personal points.
        recycle(new ItemStack(DIAMOND, 9), true);
        for (PlayerUpgradeType t : List.of(SPEED, DAMAGE, DAMAGE, HEALTH, HEALTH, ARMOR, ARMOR)) buy(t);
        // Costs rise per level, damage 22 then 38, health 22 then 37; the 13 left is below the
        // second armor level, so it is refused.
        assertEquals(180 - 18 - 22 - 38 - 22 - 37 - 30, menu.getPersonalPoints());   // the second armor: short

        // Removing the player and placing a new ServerPlayer with the same profile logs it out and
        // back in; the bought levels come back as effects and attributes.
        game.server.getPlayerList().remove(game.player);
        ServerPlayer again = new ServerPlayer(game.server, game.level, game.player.getGameProfile());
        game.server.getPlayerList().placeNewPlayer(again);
        // Amplifiers count from 0: one speed level gives 0, two damage levels give 1; two health
        // levels give 22 max health, one armor level 0.5 armor.
        assertEquals(0, again.getEffect(MOVEMENT_SPEED).getAmplifier());
        assertEquals(1, again.getEffect(DAMAGE_BOOST).getAmplifier());
        assertEquals(22, again.getMaxHealth());
        assertEquals(0.5, again.getAttributeValue(Attributes.ARMOR));

        again.gameMode.destroyBlock(pos);            // the nexus is lost: the effects go
        assertNull(again.getEffect(MOVEMENT_SPEED));
    }

    @Test
    void recyclingAndGatheringPayItemValueTimesRecyclerLevel() {
        var menu = open(game.player);
        var netherite = drop(new ItemStack(NETHERITE_INGOT, 2), 10.5);
        var far = drop(new ItemStack(DIAMOND), 40.5);
        recycle(new ItemStack(DIAMOND, 3), false);
        game.send(new GatherItemsPacket(false));
        // Without a recycler both recycling and gathering are refused: the 3 diamonds stay in the
        // slot, the drop stays, nothing is credited.
        assertEquals(3, menu.recycleContainer.getItem(0).getCount());   // no recycler: nothing happens
        assertTrue(netherite.isAlive());
        assertEquals(0, menu.getPoints());

        recycler(2);
        // The diamonds still in the slot are recycled now: 3 x 20 x 2 = 120.
        game.send(new RecyclePacket(false));
        assertEquals(3 * 20 * 2, menu.getPoints());
        assertTrue(menu.recycleContainer.getItem(0).isEmpty());
        var bow = new ItemStack(BOW);
        bow.enchant(Holder.direct(new Enchantment()), 1);
        // An enchanted bow pays 10 per recycler level, so 20 personal points.
        recycle(bow, true);
        assertEquals(10 * 2, menu.getPersonalPoints());

        var coal = drop(new ItemStack(COAL, 5), -20.5);
        var arrows = drop(new ItemStack(ARROW, 3), 5.5);
        game.send(new GatherItemsPacket(true));
        // Gathering pays value x count x recycler level: (2 x 80 + 5 + 3) x 2 = 336, on top of the
        // bow's 20; the shared 120 stays the same.
        assertEquals(20 + (2 * 80 + 5 + 3) * 2, menu.getPersonalPoints());
        assertTrue(List.of(netherite, coal, arrows).stream().noneMatch(ItemEntity::isAlive));
        // The diamond at x 40.5 is beyond gathering range.
        assertTrue(far.isAlive());
        assertEquals(120, menu.getPoints());
    }
}
