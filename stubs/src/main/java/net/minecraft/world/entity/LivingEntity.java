// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, hurt and death, effects, attributes, hands, saving.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.SCALE);
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return inst.getValue();
    }

    // ── Health ───────────────────────────────────────────────────────────────

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0f, Math.min(getMaxHealth(), health)); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    /**
     * The full amount comes off health. Armor, resistance effects, the game's short
     * invulnerability after a hit, knockback and the damage events are not applied.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || level().isClientSide()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless it is cancelled, the entity dies and leaves the level. */
    public void die(DamageSource source) {
        // The entity is removed at once, with no death animation ticks or loot drops, unlike the
        // game.
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        remove(RemovalReason.KILLED);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0f; }

    /** Revenge targeting is not modelled: plain mobs pick no targets of their own. */
    public void setLastHurtByMob(LivingEntity mob) {}

    // ── Effects ──────────────────────────────────────────────────────────────

    /** Adds the effect, replacing a weaker or shorter one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        // A weaker or shorter effect is simply replaced here. The game keeps a longer, weaker one
        // hidden so that it resumes when the stronger one ends.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    // ── Equipment, senses, brain ─────────────────────────────────────────────

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void swing(InteractionHand hand) {}

    public Brain<?> getBrain() { return brain; }

    /** True when no solid block lies on the straight line between the eyes. */
    public boolean hasLineOfSight(Entity other) {
        // Points 0.25 blocks apart are sampled, and each block is tested with isSolid, instead of
        // the game's ray trace against collision shapes. For example, eyes 10 blocks apart give 40
        // samples. The 128-block limit matches the game.
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        double len = Math.sqrt(from.distanceToSqr(to));
        if (len > 128) return false;
        for (double d = 0; d < len; d += 0.25) {
            Vec3 p = from.add(to.subtract(from).scale(d / len));
            if (level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) return false;
        }
        return true;
    }

    // ── Tick and saving ──────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
        aiStep();
    }

    /**
     * Empty here: no movement, gravity or AI runs, unlike the game.
     */
    public void aiStep() {}

    /** Saves the health and each attribute (base value and permanent modifiers), by the attribute's id. */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        CompoundTag saved = new CompoundTag();
        // Attributes are keyed by description id in one compound, and no effects are saved. The
        // game writes a list naming each attribute by registry id, and saves active effects as
        // well.
        attributes.forEach((attribute, inst) -> saved.put(attribute.value().getDescriptionId(), inst.save()));
        tag.put("attributes", saved);
    }

    /** The attributes load first, so that the health is kept up to the saved max health. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("attributes");
        attributes.forEach((attribute, inst) -> {
            String id = attribute.value().getDescriptionId();
            if (saved.contains(id)) inst.load(saved.getCompound(id));
        });
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}
