// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and its enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    /**
     * Only enchantments stand for the game's components; name, damage and the rest are neither
     * kept nor compared.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    /**
     * No damage check; the game also needs the item undamaged.
     */
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public ItemStack copyWithCount(int n) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(n);
        return copy;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.put(enchantment, level); }

    public boolean isEnchanted() { return !enchantments.isEmpty(); }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.enchantments.equals(b.enchantments);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
