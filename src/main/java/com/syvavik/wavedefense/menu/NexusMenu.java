/*
 * Builds the screen-side container for the nexus block. It holds one recycle slot plus the
 * player's 27 main-inventory and 9 hotbar slots, and it reads game and upgrade state from a synced
 * int array. On the client, fromBuffer recreates the menu from the block position alone, using an
 * empty data array of NexusBlockEntity.TOTAL_DATA_SLOTS entries that is then filled by the
 * data-slot sync. The getters decode fixed indices of that array. Shift-click moves stacks between
 * the recycle slot and the inventory, and closing the menu returns the recycle item to the player.
 */
package com.syvavik.wavedefense.menu;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.blockentity.UpgradeType;
import com.syvavik.wavedefense.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class NexusMenu extends AbstractContainerMenu {

    // ---- Slot coordinate layout ----
    public static final int PANEL_W      = 220;
    public static final int RECYCLE_SLOT_X = 75;   // GUI x where recycle slot content starts
    public static final int RECYCLE_SLOT_Y = 172;  // GUI y where recycle slot content starts
    public static final int INV_START_X  = 29;     // GUI x where first inventory slot content starts
    public static final int INV_Y        = 195;    // GUI y where inventory row 0 starts
    public static final int HOTBAR_Y     = 253;    // GUI y where hotbar slot content starts

    private final BlockPos nexusPos;
    /**
     * The index layout is: 0 to 2 hold HP, max HP and points, 3 plus an UpgradeType ordinal holds
     * base levels, 10 to 12 hold wave, seconds and phase, 13 holds personal points, 14 plus a
     * PlayerUpgradeType ordinal holds personal levels, 18 and 19 are flags, 20 to 23 hold hero
     * levels, 24 to 27 hold hero alive flags, and 28 holds difficulty.
     */
    private final ContainerData data;
    /** Single-slot recycle container. */
    public final SimpleContainer recycleContainer = new SimpleContainer(1);

    public NexusMenu(int id, Inventory inv, BlockPos pos, ContainerData data) {
        super(ModMenuTypes.NEXUS_MENU.get(), id);
        this.nexusPos = pos;
        this.data = data;
        // Both sides must register data of the same size; otherwise the synced indices would not
        // line up.
        addDataSlots(data);

        // Recycle slot (index 0) at slot coordinates (75, 172)
        this.addSlot(new Slot(recycleContainer, 0, RECYCLE_SLOT_X, RECYCLE_SLOT_Y));

        // Inventory rows 1–3 (indices 1–27)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.addSlot(new Slot(inv, col + row * 9 + 9, INV_START_X + col * 18, INV_Y + row * 18));

        // Hotbar (indices 28–36)
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(inv, col, INV_START_X + col * 18, HOTBAR_Y));
    }

    public static NexusMenu fromBuffer(int id, Inventory inv, FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // Only the position is sent in the buffer; all numeric state arrives later through the
        // data slots.
        return new NexusMenu(id, inv, pos, new SimpleContainerData(NexusBlockEntity.TOTAL_DATA_SLOTS));
    }

    public BlockPos getNexusPos()   { return nexusPos; }
    public int getCurrentHp()       { return data.get(0); }
    public int getMaxHp()           { return data.get(1); }
    public int getPoints()          { return data.get(2); }
    public int getPerimeterLevel()  { return data.get(3); }
    public int getWaveNumber()      { return data.get(10); }
    public int getSecondsLeft()     { return data.get(11); }
    public int getPhase()           { return data.get(12); }
    public int getBaseLevelFor(UpgradeType type) { return data.get(3 + type.ordinal()); }
    public int getPersonalPoints()  { return data.get(13); }
    public int getPersonalLevel(PlayerUpgradeType t) { return data.get(14 + t.ordinal()); }
    public boolean isRegistered()   { return data.get(18) == 1; }
    public boolean isOwner()        { return data.get(19) == 1; }
    public int getRecycleLevel()    { return data.get(3 + UpgradeType.RECYCLE.ordinal()); }
    /**
     * idx is expected to be 0 to 3, matching the four hero entries.
     */
    public int getHeroLevel(int idx) { return data.get(20 + idx); }
    public boolean isHeroAlive(int idx) { return data.get(24 + idx) == 1; }
    public int getDifficulty()      { return data.get(28); }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while a NexusBlockEntity remains at the stored position.
        return player.level().getBlockEntity(nexusPos) instanceof NexusBlockEntity;
    }

    /** Shift-click moves items between the recycle slot and the player inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Out-of-range indices return EMPTY rather than throwing.
        if (index < 0 || index >= this.slots.size()) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // The copy is taken before moving, so the caller receives the stack as it was. EMPTY is
        // returned whenever nothing could be moved.
        ItemStack original = stack.copy();
        // Slot 0 = recycle; slots 1–36 = player inventory.
        if (index == 0) {
            // The end index 37 is exclusive. With reverse set to true, filling starts from slot
            // 36, so the hotbar is tried before the main rows.
            if (!this.moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else {
            // Any inventory slot sends its stack only into slot 0, the recycle slot.
            if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        }
        // moveItemStackTo shrinks the stack in place; an emptied slot is cleared, and a partial
        // move marks the slot changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    /** Return any item left in the recycle slot to the player's inventory on close. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        ItemStack leftover = recycleContainer.getItem(0);
        if (!leftover.isEmpty()) {
            // Without this step, the item would vanish with the menu-owned container. Vanilla's
            // placeItemBackInInventory drops anything that does not fit.
            player.getInventory().placeItemBackInInventory(leftover);
            recycleContainer.setItem(0, ItemStack.EMPTY);
        }
    }
}
