// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: base value and modifiers by id,
// combined as the game does; the base value and the permanent modifiers are saved.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanentModifiers = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }

    /**
     * Nothing is notified of the change; the game's instance marks itself dirty for syncing.
     */
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }

    public void addTransientModifier(AttributeModifier modifier) { addModifier(modifier); }

    public void addPermanentModifier(AttributeModifier modifier) {
        addModifier(modifier);
        permanentModifiers.add(modifier.id());
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public boolean removeModifier(ResourceLocation id) {
        permanentModifiers.remove(id);
        return modifiers.remove(id) != null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("base", baseValue);
        ListTag saved = new ListTag();
        for (ResourceLocation id : permanentModifiers) {
            AttributeModifier m = modifiers.get(id);
            CompoundTag mod = new CompoundTag();
            mod.putString("id", id.toString());
            mod.putDouble("amount", m.amount());
            // Writes the enum constant's name, not the game's lowercase serialized name.
            mod.putString("operation", m.operation().name());
            saved.add(mod);
        }
        tag.put("modifiers", saved);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        for (Tag t : tag.getList("modifiers", Tag.TAG_COMPOUND)) {
            CompoundTag mod = (CompoundTag) t;
            ResourceLocation id = ResourceLocation.parse(mod.getString("id"));
            modifiers.put(id, new AttributeModifier(id, mod.getDouble("amount"),
                    AttributeModifier.Operation.valueOf(mod.getString("operation"))));
            permanentModifiers.add(id);
        }
    }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }
}
