// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: the 36 main slots (hotbar 0-8).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    /**
     * Always empty and never set; the game keeps a real offhand slot and armor slots.
     */
    private final ItemStack offhand = ItemStack.EMPTY;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack getSelected() { return items[selected]; }

    public ItemStack getOffhand() { return offhand; }

    /** Merges the stack into matching stacks, then into the first empty slot; what fits leaves the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack s : items) {
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
            int moved = Math.min(stack.getCount(), Math.min(getMaxStackSize(), s.getMaxStackSize()) - s.getCount());
            if (moved > 0) { s.grow(moved); stack.shrink(moved); }
            if (stack.isEmpty()) return true;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
                // The whole rest goes into this one slot, even past the max stack size; the game
                // splits it over empty slots.
                items[i] = stack.copy();
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }

    /** Adds the stack; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty())
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.copy()));
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.getItem() == item) n += s.getCount();
        return n;
    }
}
