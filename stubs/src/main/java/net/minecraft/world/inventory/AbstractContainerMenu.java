// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: slots and data slots of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public void setData(int id, int value) {
        for (ContainerData d : dataSlots) {
            if (id < d.getCount()) { d.set(id, value); return; }
            id -= d.getCount();
        }
    }

    /** Copies data slots and slot contents to the client's menu, as the game syncs them. */
    public void syncTo(AbstractContainerMenu client) {
        int id = 0;
        for (ContainerData d : dataSlots)
            for (int i = 0; i < d.getCount(); i++) client.setData(id++, d.get(i));
        for (int i = 0; i < slots.size() && i < client.slots.size(); i++)
            client.slots.get(i).set(slots.get(i).getItem().copy());
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Empty here; the game gives back or drops the stack the player carries on the cursor.
     */
    public void removed(Player player) {}

    /** Merges the stack into slots start..end-1, then puts the rest in the first empty one, as the game does. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack s = slot.getItem();
                if (s.isEmpty() || !ItemStack.isSameItemSameComponents(stack, s)) continue;
                int max = slot.getMaxStackSize(s);
                int n = Math.min(stack.getCount(), max - s.getCount());
                if (n > 0) {
                    s.grow(n);
                    stack.shrink(n);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
