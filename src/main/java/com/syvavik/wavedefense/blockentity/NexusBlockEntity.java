package com.syvavik.wavedefense.blockentity;

import com.syvavik.wavedefense.WaveManager;
import com.syvavik.wavedefense.block.NexusBlock;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.menu.NexusMenu;
import com.syvavik.wavedefense.registry.ModBlockEntities;
import com.syvavik.wavedefense.registry.ModEntities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class NexusBlockEntity extends BlockEntity implements MenuProvider {

    // -----------------------------------------------------------------------
    // Global state
    // -----------------------------------------------------------------------

    private int currentHp = 100;
    private int maxHp     = 100;
    private int points    = 0;
    /**
     * This is indexed by UpgradeType.ordinal(), and the same order is used in NBT and in the data
     * slots. Reordering the enum constants changes the meaning of saved arrays.
     */
    private final int[] upgradeLevels = new int[UpgradeType.values().length];

    private UUID            ownerId           = null;
    private final Set<UUID> registeredPlayers = new HashSet<>();

    /** Global display fields — same value sent to all clients via containerData. */
    private int displayWave  = 0;
    private int displayTicks = 0;
    private int displayPhase = 0;

    // -----------------------------------------------------------------------
    // Per-player state (keyed by player UUID, persisted to NBT)
    // -----------------------------------------------------------------------

    /** Personal point balance for each registered player. */
    private final Map<UUID, Integer> personalPoints = new HashMap<>();

    /** Personal upgrade levels for each registered player, indexed by PlayerUpgradeType.ordinal(). */
    private final Map<UUID, int[]> personalLevels = new HashMap<>();

    // -----------------------------------------------------------------------
    // Hero guard constants + state
    // -----------------------------------------------------------------------

    /** Spawn costs: [Tank, Melee, Ranged, Healer] */
    public static final int[] HERO_SPAWN_COSTS   = {80, 60, 50, 40};
    /** Upgrade costs: same index order */
    public static final int[] HERO_UPGRADE_COSTS = {60, 50, 40, 30};
    public static final int   HERO_MAX_LEVEL     = 4;

    /** ID used for hero-guard upgrade attribute modifiers. */
    private static final ResourceLocation HERO_UPGRADE_MOD =
            ResourceLocation.fromNamespaceAndPath("wavedefense", "hero_upgrade");
    private static final ResourceLocation HEALTH_MOD_ID = ResourceLocation.fromNamespaceAndPath("wavedefense", "health_upgrade");
    private static final ResourceLocation ARMOR_MOD_ID  = ResourceLocation.fromNamespaceAndPath("wavedefense", "armor_upgrade");

    /** UUIDs of the summoned hero entities, persisted so they can be re-matched after reload. */
    private final UUID[] heroGuardUUIDs  = new UUID[4];
    /** Hero guard upgrade levels (0 = never summoned). Indexed 0=Tank,1=Melee,2=Ranged,3=Healer. */
    private final int[]  heroGuardLevels = new int[4];

    private int difficulty = 0; // clamped to 0..3

    /**
     * This must stay one past the highest case in buildDataFor, which is 28.
     */
    public static final int TOTAL_DATA_SLOTS = 29;

    // -----------------------------------------------------------------------

    public NexusBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NEXUS_BE.get(), pos, state);
    }

    // -----------------------------------------------------------------------
    // Lifecycle — notify WaveManager and force perimeter chunks on load
    // -----------------------------------------------------------------------

    @Override
    public void onLoad() {
        super.onLoad();
        // This runs on the server only. It registers the nexus with WaveManager and keeps the
        // perimeter chunks forced while it is loaded.
        if (level instanceof ServerLevel sl) {
            WaveManager.INSTANCE.onNexusLoaded(this, sl);
            NexusBlock.setPerimeterChunksForced(sl, worldPosition, true);
        }
    }

    // -----------------------------------------------------------------------
    // Reset
    // -----------------------------------------------------------------------

    public void resetAll() {
        currentHp = 100;
        maxHp     = 100;
        points    = 0;
        Arrays.fill(upgradeLevels, 0);
        registeredPlayers.clear();
        personalPoints.clear();
        personalLevels.clear();
        Arrays.fill(heroGuardLevels, 0);
        Arrays.fill(heroGuardUUIDs, null);
        ownerId = null;
        // Difficulty and the wave display fields are left as they are.
        setChanged();
    }

    // -----------------------------------------------------------------------
    // MenuProvider
    // -----------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.literal("Nexus");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new NexusMenu(id, inv, this.worldPosition, buildDataFor(player.getUUID()));
    }

    private ContainerData buildDataFor(UUID pid) {
        return new ContainerData() {
            @Override
            public int get(int i) {
                return switch (i) {
                    case 0  -> currentHp;
                    case 1  -> maxHp;
                    case 2  -> points;
                    // Slots 3 to 9 read upgradeLevels[0..6] directly, so UpgradeType needs at
                    // least seven constants.
                    case 3  -> upgradeLevels[0];
                    case 4  -> upgradeLevels[1];
                    case 5  -> upgradeLevels[2];
                    case 6  -> upgradeLevels[3];
                    case 7  -> upgradeLevels[4];
                    case 8  -> upgradeLevels[5];
                    case 9  -> upgradeLevels[6];
                    case 10 -> displayWave;
                    // Ticks are shown as whole seconds at 20 ticks per second, and negatives are
                    // shown as 0. For example, 610 ticks shows as 30.
                    case 11 -> Math.max(0, displayTicks / 20);
                    case 12 -> displayPhase;
                    // Slots 13 to 19 depend on pid, so each player's menu gets its own data object
                    // built for that player.
                    case 13 -> personalPoints.getOrDefault(pid, 0);
                    case 14 -> playerLevel(pid, 0);
                    case 15 -> playerLevel(pid, 1);
                    case 16 -> playerLevel(pid, 2);
                    case 17 -> playerLevel(pid, 3);
                    case 18 -> isRegisteredOrOwner(pid) ? 1 : 0;
                    case 19 -> pid.equals(ownerId) ? 1 : 0;
                    case 20 -> heroGuardLevels[0];   // Tank
                    case 21 -> heroGuardLevels[1];   // Melee
                    case 22 -> heroGuardLevels[2];   // Ranged
                    case 23 -> heroGuardLevels[3];   // Healer
                    case 24 -> heroAlive(0) ? 1 : 0; // Tank alive
                    case 25 -> heroAlive(1) ? 1 : 0; // Melee alive
                    case 26 -> heroAlive(2) ? 1 : 0; // Ranged alive
                    case 27 -> heroAlive(3) ? 1 : 0; // Healer alive
                    case 28 -> difficulty;
                    default -> 0;
                };
            }
            // Writes from the menu are ignored; every slot is computed from server state.
            @Override public void set(int i, int v) {}
            @Override public int getCount() { return TOTAL_DATA_SLOTS; }
        };
    }

    /** Sets the owner of this Nexus. */
    public void setOwner(UUID id) {
        this.ownerId = id;
        setChanged();
    }

    /** Returns the owner's UUID, or null if not set. */
    public UUID getOwner() { return ownerId; }

    /**
     * Updates the wave display fields, which are pushed to all open UI clients via containerData.
     */
    public void pushWaveDisplay(int wave, int ticks, int phase) {
        // These display fields are not saved and don't call setChanged, so they only live as long
        // as this block entity is loaded.
        displayWave  = wave;
        displayTicks = ticks;
        displayPhase = phase;
    }

    // -----------------------------------------------------------------------
    // Points / HP API
    // -----------------------------------------------------------------------

    /**
     * Award points to the shared pool and to every registered player's personal pool.
     */
    public void awardPoints(int base) {
        points = Math.min(30000, points + base);
        for (UUID uid : registeredPlayers) {
            // The cap of 30000 applies per pool, on both the shared total and each merged personal
            // balance.
            personalPoints.merge(uid, base, (a, b) -> Math.min(30000, a + b));
        }
        if (ownerId != null) {
            // register skips the owner, so the owner is credited here on its own.
            personalPoints.merge(ownerId, base, (a, b) -> Math.min(30000, a + b));
        }
        setChanged();
    }

    /** Add only to the shared pool. */
    public void addSharedPoints(int amount) {
        points = Math.min(30000, points + amount);
        setChanged();
    }

    /** Add points to one player's personal pool only. */
    public void addPersonalPoints(ServerPlayer player, int amount) {
        UUID pid = player.getUUID();
        if (!isRegisteredOrOwner(pid)) return;
        // The amount is capped before merging, so a player's first entry also stays at or below
        // 30000.
        personalPoints.merge(pid, Math.min(30000, amount), (a, b) -> Math.min(30000, a + b));
        setChanged();
    }

    /** @return how much HP was actually gained (0 if already at max). */
    public int heal(int amount) {
        // At or above max, HP is left unchanged and 0 is returned.
        if (currentHp >= maxHp) return 0;
        int before = currentHp;
        currentHp = Math.min(maxHp, currentHp + amount);
        setChanged();
        return currentHp - before;
    }

    /** @return true if Nexus HP dropped to 0 or below. */
    public boolean damage(double amount) {
        // The result is truncated after subtracting, so 100 - 2.5 leaves 97.
        currentHp = (int) Math.max(0, currentHp - amount);
        setChanged();
        return currentHp <= 0;
    }

    /** Restores HP to the maximum. */
    public void restoreHp() {
        currentHp = maxHp;
        setChanged();
    }

    // -----------------------------------------------------------------------
    // Difficulty
    // -----------------------------------------------------------------------

    /** Get the current difficulty (0..3). */
    public int getDifficulty() { return difficulty; }

    /** Set difficulty (clamped 0..3) and persist the change. */
    public void setDifficulty(int d) {
        this.difficulty = Math.max(0, Math.min(3, d));
        setChanged();
    }

    /** Return the number of currently registered players on this nexus. */
    public int getRegisteredCount() {
        // The owner is counted separately from registeredPlayers, because register returns early
        // for the owner.
        return registeredPlayers.size() + (ownerId != null ? 1 : 0);
    }

    public int getCurrentHp() { return currentHp; }
    public int getMaxHp()     { return maxHp; }

    // -----------------------------------------------------------------------
    // Upgrade accessors
    // -----------------------------------------------------------------------

    /** Perimeter radius in blocks. */
    public int getPerimeter() { return 24 + upgradeLevels[UpgradeType.PERIMETER.ordinal()] * 8; }

    /**
     * Extra ticks added to the wave delay; each level adds 30 seconds.
     */
    public int getWaveDelayBonusTicks() {
        return upgradeLevels[UpgradeType.WAVE_DELAY.ordinal()] * 30 * 20;
    }

    /** Slow-field upgrade level within perimeter */
    public int getSlowFieldLevel() { return upgradeLevels[UpgradeType.SLOW_FIELD.ordinal()]; }

    /** Raw Guardian-upgrade level */
    public int getGuardianLevel()  { return upgradeLevels[UpgradeType.GUARDIANS.ordinal()]; }

    public int getRecycleLevel()        { return upgradeLevels[UpgradeType.RECYCLE.ordinal()]; }
    public int getHallowedGroundLevel() { return upgradeLevels[UpgradeType.HALLOWED_GROUND.ordinal()]; }

    /**
     * Attempt to purchase the given upgrade.
     * @param creative if true, bypasses the cost check.
     * @return true on success, false if insufficient points or maxed.
     */
    public boolean tryUpgrade(UpgradeType type, ServerLevel level, boolean creative) {
        int idx  = type.ordinal();
        // A negative cost means there is no next tier.
        int cost = type.costAtLevel(upgradeLevels[idx]);
        if (cost < 0) return false;                               // maxed / no next tier
        if (!creative && points < cost) return false;             // insufficient points
        // In creative mode nothing is charged, but the level still increases.
        if (!creative) points -= cost;
        upgradeLevels[idx]++;
        if (type == UpgradeType.NEXUS_HP) {
            // Max HP is 100 * 1.5^level, truncated: level 1 gives 150, level 2 gives 225 and level
            // 3 gives 337. Current HP rises by the same amount as the max, so damage already taken
            // carries over; 80/100 becomes 130/150.
            int newMax = (int) (100.0 * Math.pow(1.5, upgradeLevels[idx]));
            // The min only matters if the new max is lower than the old one; it keeps current HP
            // from ever exceeding max.
            currentHp  = Math.min(currentHp + (newMax - maxHp), newMax);
            maxHp      = newMax;
        }
        if (type == UpgradeType.GUARDIANS) {
            spawnGuardian(level, upgradeLevels[idx]);
        }
        setChanged();
        return true;
    }

    /** Spawn 2 Iron Golems about 6 blocks from the Nexus. */
    private void spawnGuardian(ServerLevel level, int newLevel) {
        Random rng = new Random();
        for (int i = 0; i < 2; i++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            // The offset is truncated toward zero, so each axis moves at most 6 blocks and the
            // golem stands on a block corner.
            int    x     = worldPosition.getX() + (int)(Math.cos(angle) * 6);
            int    z     = worldPosition.getZ() + (int)(Math.sin(angle) * 6);
            // The heightmap gives the first free Y above the surface at that column, ignoring
            // leaves.
            int    y     = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

            IronGolem golem = EntityType.IRON_GOLEM.create(level);
            if (golem == null) continue;
            golem.moveTo(x, y, z, 0, 0);
            // Persistence keeps the golems from despawning.
            golem.setPersistenceRequired();
            level.addFreshEntityWithPassengers(golem);
        }
    }

    // -----------------------------------------------------------------------
    // Hero guard API
    // -----------------------------------------------------------------------

    /** True when the hero guard for the given slot (0–3) is currently alive in the world. */
    private boolean heroAlive(int idx) {
        // Level 0 means never summoned. A guard whose entity is not loaded in this level reads as
        // not alive.
        if (heroGuardUUIDs[idx] == null || heroGuardLevels[idx] == 0) return false;
        if (!(level instanceof ServerLevel sl)) return false;
        var ent = sl.getEntity(heroGuardUUIDs[idx]);
        return ent instanceof LivingEntity le && !le.isDeadOrDying();
    }

    /**
     * Dispatch a hero-guard action.
     * @param heroIdx 0=Tank 1=Melee 2=Ranged 3=Healer
     * @param isUpgrade true → try to upgrade a live hero; false → try to spawn
     */
    public boolean tryHeroAction(int heroIdx, boolean isUpgrade, ServerLevel level, boolean creative) {
        // heroIdx is used directly on the four-element hero arrays, so it must be in 0..3.
        return isUpgrade ? tryHeroUpgrade(heroIdx, level, creative)
                         : tryHeroSpawn(heroIdx, level, creative);
    }

    /** Attempt to summon a hero guard. Returns true on success. */
    private boolean tryHeroSpawn(int heroIdx, ServerLevel level, boolean creative) {
        if (heroAlive(heroIdx)) return false;               // already alive; must upgrade instead
        int cost = HERO_SPAWN_COSTS[heroIdx];
        if (!creative && points < cost) return false;
        if (!creative) points -= cost;
        if (heroGuardLevels[heroIdx] == 0) heroGuardLevels[heroIdx] = 1; // fresh spawn
        spawnHeroGuard(heroIdx, level);
        setChanged();
        return true;
    }

    /** Attempt to upgrade an existing live hero guard. Returns true on success. */
    private boolean tryHeroUpgrade(int heroIdx, ServerLevel level, boolean creative) {
        if (!heroAlive(heroIdx)) return false;              // nothing to upgrade
        int cost = HERO_UPGRADE_COSTS[heroIdx];
        if (!creative && points < cost) return false;
        if (!creative) points -= cost;
        heroGuardLevels[heroIdx]++;
        applyHeroUpgrade(heroIdx, level);
        setChanged();
        return true;
    }

    /** Summon a new hero guard of the given type near the nexus. */
    private void spawnHeroGuard(int heroIdx, ServerLevel level) {
        // Any index outside 0..2 selects the healer.
        EntityType<? extends BaseGuard> type = switch (heroIdx) {
            case 0 -> ModEntities.TANK_GUARD.get();
            case 1 -> ModEntities.MELEE_GUARD.get();
            case 2 -> ModEntities.RANGED_GUARD.get();
            default -> ModEntities.HEALER_GUARD.get();
        };

        Random rng = new Random();
        double  angle = rng.nextDouble() * Math.PI * 2;
        // Heroes are placed on a ring of radius 8, outside the golems' radius of 6.
        int     x     = worldPosition.getX() + (int)(Math.cos(angle) * 8);
        int     z     = worldPosition.getZ() + (int)(Math.sin(angle) * 8);
        int     y     = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

        BaseGuard guard = type.create(level);
        if (guard == null) return;
        guard.setNexusPos(worldPosition);
        guard.moveTo(x, y, z, 0, 0);
        guard.setUpgradeLevel(heroGuardLevels[heroIdx]);
        var diff = level.getCurrentDifficultyAt(BlockPos.containing(x, y, z));
        guard.applyEquipment(level.getRandom(), diff);
        level.addFreshEntityWithPassengers(guard);
        // The UUID must be recorded after the guard is added, because applyHeroUpgrade looks the
        // guard up in the level through this UUID.
        heroGuardUUIDs[heroIdx] = guard.getUUID();

        // Summoned again at a higher level: reapply the upgrade bonus
        if (heroGuardLevels[heroIdx] > 1) applyHeroUpgrade(heroIdx, level);
    }

    /** Scale up HP and damage of an existing hero guard by +30% per level above 1, and heal it by 15%. */
    private void applyHeroUpgrade(int heroIdx, ServerLevel level) {
        if (heroGuardUUIDs[heroIdx] == null) return;
        var ent = level.getEntity(heroGuardUUIDs[heroIdx]);
        if (!(ent instanceof BaseGuard guard)) return;
        guard.setUpgradeLevel(heroGuardLevels[heroIdx]);

        // Each level after 1st: +30% to health and damage
        double bonus = 0.30 * (heroGuardLevels[heroIdx] - 1);
        // For example, level 3 gives a bonus of 0.60, which is +60% of the base max health and
        // base attack damage.
        applyAttrMod(guard, Attributes.MAX_HEALTH,    bonus);
        applyAttrMod(guard, Attributes.ATTACK_DAMAGE, bonus);
        // The heal is 15% of the max health after the modifier is applied, capped at that max.
        guard.setHealth(Math.min(guard.getHealth() + guard.getMaxHealth() * 0.15f,
                                  guard.getMaxHealth()));
    }

    /**
     * Attach (or update) a ADD_MULTIPLIED_BASE modifier with a fixed ID so we can
     * replace it cleanly without stacking duplicates across upgrade calls.
     * @param bonus e.g. 0.30 → +30% of base value
     */
    private void applyAttrMod(LivingEntity living,
                               Holder<Attribute> attr,
                               double bonus) {
        AttributeInstance inst = living.getAttribute(attr);
        if (inst == null) return;
        // The old modifier is removed first so the same id can be re-added at the new value on
        // every call. A bonus of 0 leaves only the base value.
        inst.removeModifier(HERO_UPGRADE_MOD);
        if (bonus > 0) {
            inst.addPermanentModifier(new AttributeModifier(
                HERO_UPGRADE_MOD, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    // -----------------------------------------------------------------------
    // Player registration
    // -----------------------------------------------------------------------

    /** Register a player at this Nexus. Idempotent — safe to call twice. */
    public void register(ServerPlayer player) {
        UUID pid = player.getUUID();
        // The owner and already registered players are skipped, so no duplicate message is sent.
        if (isRegisteredOrOwner(pid)) return;
        registeredPlayers.add(pid);
        setChanged();
        // The message goes to every online player, not only those registered here.
        broadcastToAll(player.server,
            Component.literal(player.getName().getString() + " has registered at the Nexus!")
                     .withStyle(ChatFormatting.AQUA));
    }

    public boolean isRegisteredOrOwner(UUID pid) {
        return pid.equals(ownerId) || registeredPlayers.contains(pid);
    }

    // -----------------------------------------------------------------------
    // Player personal upgrades
    // -----------------------------------------------------------------------

    /**
     * Try to purchase a personal upgrade for the given player.
     * @param creative if true, bypasses the registration and cost checks.
     * @return true on success.
     */
    public boolean tryPlayerUpgrade(ServerPlayer player, PlayerUpgradeType type, boolean creative) {
        UUID pid = player.getUUID();
        if (!creative && !isRegisteredOrOwner(pid)) return false;

        int[] levels = personalLevels.computeIfAbsent(pid, k -> new int[PlayerUpgradeType.values().length]);
        int idx  = type.ordinal();
        int cost = type.costAtLevel(levels[idx]);
        int pp   = personalPoints.getOrDefault(pid, 0);

        if (cost < 0) return false;
        if (!creative && pp < cost) return false;

        if (!creative) personalPoints.put(pid, pp - cost);
        levels[idx]++;
        setChanged();
        // Effects are applied right away, without waiting for the next refresh.
        applyUpgradesToPlayer(player);
        return true;
    }

    /**
     * Apply (or refresh) all personal upgrade effects to the given player.
     * Effects use Integer.MAX_VALUE duration and are only re-added when the
     * amplifier differs from the one currently active.
     */
    public void applyUpgradesToPlayer(ServerPlayer player) {
        UUID pid   = player.getUUID();
        // The default array is not stored. A player with no entry has every modifier and effect
        // removed.
        int[] levels = personalLevels.getOrDefault(pid, new int[PlayerUpgradeType.values().length]);

        for (PlayerUpgradeType type : PlayerUpgradeType.values()) {
            int level = levels[type.ordinal()];

            if (type == PlayerUpgradeType.HEALTH) {
                var attr = player.getAttribute(Attributes.MAX_HEALTH);
                if (attr != null) {
                    attr.removeModifier(HEALTH_MOD_ID);
                    if (level > 0)
                        attr.addPermanentModifier(new AttributeModifier(
                            HEALTH_MOD_ID, level * 1.0,
                            AttributeModifier.Operation.ADD_VALUE));
                }
            } else if (type == PlayerUpgradeType.ARMOR) {
                var attr = player.getAttribute(Attributes.ARMOR);
                if (attr != null) {
                    attr.removeModifier(ARMOR_MOD_ID);
                    if (level > 0)
                        attr.addPermanentModifier(new AttributeModifier(
                            ARMOR_MOD_ID, level * 0.5,
                            AttributeModifier.Operation.ADD_VALUE));
                }
            } else {
                // The amplifier is the level minus 1, capped at 127, so level 1 is amplifier 0. A
                // value of -1 means no effect should be active.
                int targetAmp = level > 0 ? Math.min(level - 1, 127) : -1;
                MobEffectInstance existing = player.getEffect(type.effect);
                int currentAmp = existing != null ? existing.getAmplifier() : -1;
                // The effect is re-added only when the amplifier changes, so repeated calls don't
                // restart an effect that is already correct.
                if (currentAmp != targetAmp) {
                    player.removeEffect(type.effect);
                    if (level > 0)
                        player.addEffect(new MobEffectInstance(type.effect, Integer.MAX_VALUE, targetAmp, false, false, true));
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    private int playerLevel(UUID pid, int typeIdx) {
        int[] levels = personalLevels.get(pid);
        // Arrays saved with fewer entries than the current enum read as 0 for the missing types.
        if (levels == null || typeIdx >= levels.length) return 0;
        return levels[typeIdx];
    }

    private static void broadcastToAll(MinecraftServer server, Component msg) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(msg);
        }
    }

    // -----------------------------------------------------------------------
    // NBT persistence
    // -----------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putInt("currentHp", currentHp);
        tag.putInt("maxHp",     maxHp);
        tag.putInt("points",    points);
        tag.putIntArray("upgradeLevels", upgradeLevels);
        // When there is no owner the key is left out, and loading then leaves ownerId unchanged.
        if (ownerId != null) tag.putUUID("ownerId", ownerId);

        ListTag regList = new ListTag();
        for (UUID uid : registeredPlayers) {
            regList.add(NbtUtils.createUUID(uid));
        }
        tag.put("registeredPlayers", regList);

        CompoundTag ppTag = new CompoundTag();
        personalPoints.forEach((uid, pts) -> ppTag.putInt(uid.toString(), pts));
        tag.put("personalPoints", ppTag);

        CompoundTag plTag = new CompoundTag();
        personalLevels.forEach((uid, lvls) -> plTag.putIntArray(uid.toString(), lvls));
        tag.put("personalLevels", plTag);

        tag.putInt("difficulty", difficulty);
        tag.putIntArray("heroGuardLevels", heroGuardLevels);
        // Persist hero guard UUIDs so they can be re-matched after world reload
        CompoundTag heroUuids = new CompoundTag();
        for (int i = 0; i < 4; i++) {
            // Keys are guard0 to guard3. Empty slots are left out.
            if (heroGuardUUIDs[i] != null) heroUuids.putUUID("guard" + i, heroGuardUUIDs[i]);
        }
        tag.put("heroGuardUUIDs", heroUuids);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        currentHp = tag.getInt("currentHp");
        maxHp     = tag.getInt("maxHp");
        points    = tag.getInt("points");

        if (tag.contains("upgradeLevels")) {
            int[] s = tag.getIntArray("upgradeLevels");
            // Only the overlapping part is copied, so entries beyond the saved length keep their
            // current values.
            System.arraycopy(s, 0, upgradeLevels, 0, Math.min(s.length, upgradeLevels.length));
        }
        if (tag.hasUUID("ownerId")) ownerId = tag.getUUID("ownerId");

        if (tag.contains("registeredPlayers")) {
            // UUIDs are saved as int-array tags by NbtUtils.createUUID, so the list is read with
            // that element type.
            ListTag list = tag.getList("registeredPlayers", Tag.TAG_INT_ARRAY);
            for (int i = 0; i < list.size(); i++) {
                registeredPlayers.add(NbtUtils.loadUUID(list.get(i)));
            }
        }

        if (tag.contains("personalPoints")) {
            CompoundTag pp = tag.getCompound("personalPoints");
            // Keys are UUID strings written by saveAdditional, and UUID.fromString throws on any
            // other key format.
            pp.getAllKeys().forEach(k -> personalPoints.put(UUID.fromString(k), pp.getInt(k)));
        }

        if (tag.contains("personalLevels")) {
            CompoundTag pl = tag.getCompound("personalLevels");
            pl.getAllKeys().forEach(k -> personalLevels.put(UUID.fromString(k), pl.getIntArray(k)));
        }

        // Safety net: if HP somehow deserialized as 0, restore defaults
        if (currentHp == 0 && maxHp == 0) {
            currentHp = 100;
            maxHp     = 100;
        }
        // The value is clamped again, since a saved tag may hold any int.
        difficulty = Math.max(0, Math.min(3, tag.getInt("difficulty")));
        if (tag.contains("heroGuardLevels")) {
            int[] s = tag.getIntArray("heroGuardLevels");
            System.arraycopy(s, 0, heroGuardLevels, 0, Math.min(s.length, 4));
        }
        if (tag.contains("heroGuardUUIDs")) {
            CompoundTag ct = tag.getCompound("heroGuardUUIDs");
            for (int i = 0; i < 4; i++) {
                // Slots without a key keep their current UUID.
                if (ct.hasUUID("guard" + i)) heroGuardUUIDs[i] = ct.getUUID("guard" + i);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Container data
    // -----------------------------------------------------------------------

    /** Returns a ContainerData that reads live values from this BE. */
    public ContainerData getContainerData() {
        // The data slots are per-player; use the owner, or a zero UUID if there is none
        return buildDataFor(ownerId != null ? ownerId : new UUID(0, 0));
    }
}
