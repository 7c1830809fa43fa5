package com.syvavik.wavedefense;

import com.syvavik.wavedefense.blockentity.NexusBlockEntity;
import com.syvavik.wavedefense.blockentity.PlayerUpgradeType;
import com.syvavik.wavedefense.data.MilestoneData;
import com.syvavik.wavedefense.data.StarterKitData;
import com.syvavik.wavedefense.entity.boss.WaveBoss;
import com.syvavik.wavedefense.entity.guard.BaseGuard;
import com.syvavik.wavedefense.entity.guard.HealerGuard;
import com.syvavik.wavedefense.goal.AttackNexusGoal;
import com.syvavik.wavedefense.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;

/**
 * Singleton that owns the wave state machine.
 *
 * The @SubscribeEvent handlers run on the server thread, so plain HashMaps
 * are used here.
 */
public class WaveManager {

    public static final WaveManager INSTANCE = new WaveManager();

    // ── Timing (ticks, 20 tps) ────────────────────────────────────────────────
    private static final int TPS               = 20;
    private static final int INITIAL_COUNTDOWN = 5 * 60 * TPS;          // 6 000
    private static final int BASE_BETWEEN      = 180 * TPS;             // 3 600 — 3 min between waves
    private static final int BASE_WAVE_DURATION = 7 * 60 * TPS;         // 8 400 — 7 min base wave limit
    private static final int REINFORCE_INTERVAL = 120 * TPS;            // 2 400 — reinforcement wave every 2 min
    private static final int PARTICLE_INTERVAL = 5 * TPS;               // 100
    private static final int MAX_WAVES         = 100; // milestone at 20/40/60/80, always wins at 100

    // ── State machine ─────────────────────────────────────────────────────────
    private enum Phase { IDLE, COUNTDOWN, WAVE_ACTIVE, BETWEEN_WAVES, PAUSED }

    public enum Difficulty {
        EASY(1.0, 1.0, 1.0),
        NORMAL(3.0, 1.5, 1.25),
        HARD(6.0, 2.5, 2.0),
        INSANE(10.0, 5.0, 3.5);

        public final double mobMult;
        public final double hpMult;
        public final double dmgMult;
        Difficulty(double m, double h, double d) { mobMult = m; hpMult = h; dmgMult = d; }
    }

    private Phase      phase          = Phase.IDLE;
    private Difficulty difficulty     = Difficulty.EASY;
    private int        ticksRemaining = 0;
    private int        waveNumber     = 0;
    private int        reinforceTicks = 0;
    private BlockPos   nexusPos       = null;
    // Ticks between boss minion waves
    private static final int BOSS_WAVE_INTERVAL = 300;

    private final Set<UUID>          activeMobUUIDs  = new HashSet<>();
    private final Map<UUID, double[]> lastOutsidePos  = new HashMap<>();
    private final Map<UUID, Integer>  stuckOutsideSecs = new HashMap<>();
    private final Map<BlockPos, Integer> blockHp      = new HashMap<>();
    private int waveActiveTicks = 0;
    private static final int GLOW_AFTER_TICKS   = 2400;
    private static final int GLOW_REFRESH_TICKS = 1200;
    private static final int GLOW_DURATION      = 1800;
    private final Random             rng              = new Random();
    private UUID activeBossUUID  = null;
    private int  bossWaveTimer   = 0;

    // ── Nexus lifecycle hooks ─────────────────────────────────────────────────

    public void onNexusPlaced(ServerLevel world, BlockPos pos) {
        // Placing a nexus resets wave progress but keeps the last difficulty until startGame reads
        // the nexus.
        nexusPos         = pos;
        phase            = Phase.IDLE;
        ticksRemaining   = 0;
        waveNumber       = 0;
        activeMobUUIDs.clear();
        activeBossUUID   = null;
        bossWaveTimer    = 0;
        if (world.getBlockEntity(pos) instanceof NexusBlockEntity nexus) {
            nexus.restoreHp();
            showPerimeterParticles(world, pos, nexus.getPerimeter());
        }
        StoryNarrator.onNexusActivated(world.getServer());
        WaveDefenseMod.LOGGER.info("[WaveDefense] Nexus placed at {}", pos);
    }

    /**
     * Called when a nexus block entity is loaded. If a game is running, only
     * restores a missing nexus position. Otherwise attaches to this nexus and
     * either restores the owner's pause checkpoint or resets the nexus for a
     * fresh start.
     */
    public void onNexusLoaded(NexusBlockEntity nexus, ServerLevel world) {
        BlockPos pos = nexus.getBlockPos();
        // A running game keeps its current nexus; a second nexus loading does not take over.
        if (phase != Phase.IDLE) {
            // Game is running — just make sure WaveManager knows where the nexus is
            if (nexusPos == null) nexusPos = pos;
            return;
        }

        // No game running — attach to this nexus position
        nexusPos = pos;
        WaveDefenseMod.LOGGER.info("[WaveDefense] Nexus rediscovered at {} after world load", pos);

        // Check if the owner has a saved pause checkpoint
        UUID owner = nexus.getOwner();
        if (owner == null) return; // no owner recorded

        // A checkpoint above 0 resumes PAUSED at that wave with the difficulty stored in the
        // nexus.
        int pausedWave = MilestoneData.get(world).getPausedWave(owner);
        if (pausedWave > 0) {
            waveNumber     = pausedWave;
            // Clamped to 0..3 to index the four Difficulty constants; adding a constant needs this
            // bound raised.
            difficulty     = Difficulty.values()[Math.max(0, Math.min(3, nexus.getDifficulty()))];
            phase          = Phase.PAUSED;
            ticksRemaining = 0;
            WaveDefenseMod.LOGGER.info("[WaveDefense] Restored PAUSED state at wave {}", pausedWave);
        } else {
            // No checkpoint — reset the nexus so it starts cleanly
            WaveDefenseMod.LOGGER.info("[WaveDefense] No pause checkpoint found; resetting nexus for fresh start");
            removeNexusAssets(world);
            nexus.resetAll();
            // resetAll is followed by restoring the owner, so the placing player keeps ownership.
            nexus.setOwner(owner);   // the player who placed it stays owner
            phase          = Phase.IDLE;
            ticksRemaining = 0;
            waveNumber     = 0;
            activeMobUUIDs.clear();
            activeBossUUID = null;
            bossWaveTimer  = 0;
        }
    }

    public void onNexusDestroyed(ServerLevel world, BlockPos pos, boolean byMobs) {
        // A nexus that is not the one being tracked is ignored here, so breaking it leaves the
        // running game untouched.
        if (!pos.equals(nexusPos)) return; // ignore nexuses that aren't the active one (extra nexuses)
        if (byMobs) {
            // Clear the persistent pause checkpoint so the next attempt starts fresh.
            // A manually removed nexus keeps its checkpoint.
            if (nexusPos != null
                    && world.getBlockEntity(nexusPos) instanceof NexusBlockEntity n
                    && n.getOwner() != null) {
                MilestoneData.get(world).clearPause(n.getOwner());
            }
            broadcast(world.getServer(),
                    styled("The Nexus has fallen! Your progress has been lost. Place a new one to begin again.",
                            ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        } else {
            broadcast(world.getServer(),
                    styled("The Nexus was removed. Your pause checkpoint is preserved — place it again to resume.",
                            ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
        // Must run while nexusPos is still set, because removeNexusAssets centres its cleanup box
        // on it.
        removeNexusAssets(world);
        world.setWeatherParameters(6000, 0, false, false);
        nexusPos     = null;
        phase        = Phase.IDLE;
        waveNumber   = 0;
    }

    /** Begin the countdown to the first wave. */
    public void startGame(MinecraftServer server) {
        if (nexusPos == null) return;
        ServerLevel world = server.getLevel(Level.OVERWORLD);
        if (world == null) return;

        if (world.getBlockEntity(nexusPos) instanceof NexusBlockEntity nexus) {
            // Difficulty is read from the nexus at start; changing it mid-game takes effect only
            // after a new start or reload.
            difficulty     = Difficulty.values()[Math.max(0, Math.min(3, nexus.getDifficulty()))];
            phase          = Phase.COUNTDOWN;
            ticksRemaining = INITIAL_COUNTDOWN;
            waveNumber     = 0;
            StoryNarrator.onGameStarted(server);
            broadcast(server,
                styled("▶ Defense initiated — Wave 1 approaches in 5 minutes!", ChatFormatting.GOLD));
        }
    }

    public boolean isIdle() { return phase == Phase.IDLE; }

    public boolean isPaused() { return phase == Phase.PAUSED; }

    public BlockPos getNexusPos() { return nexusPos; }

    /**
     * Skips the current countdown/rest period, resumes from a pause,
     * or starts the game if idle.
     */
    public void forceStartWave(ServerLevel world) {
        if (nexusPos == null) return;
        if (!(world.getBlockEntity(nexusPos) instanceof NexusBlockEntity nexus)) return;

        if (phase == Phase.IDLE) {
            startGame(world.getServer());
        } else if (phase == Phase.WAVE_ACTIVE) {
            // Already fighting — nothing to do
        } else if (phase == Phase.PAUSED) {
            // Resume from paused state without spawning a wave immediately
            UUID owner = nexus.getOwner();
            // The checkpoint is cleared on resume so a later load does not restore this pause
            // again.
            if (owner != null) MilestoneData.get(world).clearPause(owner);
            phase          = Phase.BETWEEN_WAVES;
            // Resuming grants a full rest period plus the nexus delay bonus instead of spawning at
            // once.
            ticksRemaining = BASE_BETWEEN + nexus.getWaveDelayBonusTicks();
            broadcast(world.getServer(),
                    styled("★ Resuming from Wave " + waveNumber
                            + " — Wave " + (waveNumber + 1) + " begins in 3 minutes!",
                            ChatFormatting.GOLD, ChatFormatting.BOLD));
        } else {
            // COUNTDOWN or BETWEEN_WAVES — jump straight to the wave
            List<ServerPlayer> players = world.getServer().getPlayerList().getPlayers();
            broadcast(world.getServer(),
                    styled("[Creative] Force-starting wave!", ChatFormatting.GOLD));
            startWave(world.getServer(), players, nexus);
        }
    }

    // ── Main tick loop ────────────────────────────────────────────────────────

    /*
     * Tick order (every server tick):
     *  1. Show perimeter particles every 5 s
     *  2. Apply slow / hallowed-ground effects
     *  3. Count down phase timer
     *  4. Run phase logic
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (phase == Phase.IDLE || nexusPos == null) return;

        MinecraftServer server = event.getServer();
        ServerLevel world = server.getLevel(Level.OVERWORLD);
        if (world == null) return;

        if (!(world.getBlockEntity(nexusPos) instanceof NexusBlockEntity nexus)) return;
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // With no players online nothing ticks, so every phase timer and countdown is frozen until
        // someone joins.
        if (players.isEmpty()) return;

        if (world.getGameTime() % PARTICLE_INTERVAL == 0)
            showPerimeterParticles(world, nexusPos, nexus.getPerimeter());

        if (nexus.getSlowFieldLevel() > 0 && world.getGameTime() % TPS == 0)
            applySlowField(world, nexus);

        if (nexus.getHallowedGroundLevel() > 0 && world.getGameTime() % TPS == 0)
            applyHallowedGround(world, nexus);

        // Every 2 s during a wave: retarget guardians and reroute idle mobs
        if (phase == Phase.WAVE_ACTIVE && world.getGameTime() % 40 == 0) {
            retargetGuardians(world);
            rerouteStalledMobs(world);
        }

        // The timer stays frozen while paused
        if (phase != Phase.PAUSED) ticksRemaining--;
        // Sync the nexus display every tick
        nexus.pushWaveDisplay(waveNumber, ticksRemaining, phase.ordinal());

        switch (phase) {
            case COUNTDOWN     -> tickCountdown(server, players, nexus);
            case WAVE_ACTIVE   -> tickWave(server, world, players, nexus);
            case BETWEEN_WAVES -> tickRest(server, players, nexus);
            default            -> { }
        }
    }

    // ── Mob death tracking ────────────────────────────────────────────────────

    /*
     * Mob death → remove from active set.
     * When all mobs are dead and no boss is alive, trigger wave completion.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;

        // Boss death is special: despawn remaining minions, end the wave immediately.
        if (activeBossUUID != null && mob.getUUID().equals(activeBossUUID)) {
            activeBossUUID = null;
            // Remove any still-alive minions without giving kill credit / drops
            if (mob.level() instanceof ServerLevel sl) {
                // Iterate over a copy and then clear, because the set must end up empty whichever
                // minions are still loaded; discarding does not raise a death event, so this
                // handler is not re-entered for them.
                for (UUID id : new HashSet<>(activeMobUUIDs)) {
                    Entity e = sl.getEntity(id);
                    if (e != null) e.discard();
                }
                activeMobUUIDs.clear();
            }
            if (phase == Phase.WAVE_ACTIVE) {
                MinecraftServer server = mob.level().getServer();
                if (server != null) onWaveComplete(server, mob.level());
            }
            return;
        }

        // Normal wave mob death — untracked mobs are ignored
        if (!activeMobUUIDs.remove(mob.getUUID())) return;
        // During a boss wave activeBossUUID is set, so killing every minion does not end the wave.
        if (phase == Phase.WAVE_ACTIVE && activeMobUUIDs.isEmpty() && activeBossUUID == null) {
            MinecraftServer server = mob.level().getServer();
            if (server != null) onWaveComplete(server, mob.level());
        }
    }

    // ── /wdguards command ─────────────────────────────────────────────────────

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.literal("wdguards")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    ServerLevel world = src.getServer().getLevel(Level.OVERWORLD);
                    if (world == null) {
                        src.sendFailure(Component.literal("Overworld not loaded."));
                        return 0;
                    }
                    // The box spans the whole world horizontally and vertically, but only entities
                    // in loaded chunks are returned.
                    List<BaseGuard> guards = world.getEntitiesOfClass(
                        BaseGuard.class, new AABB(-30_000_000, -320, -30_000_000,
                                                   30_000_000,  320,  30_000_000));
                    if (guards.isEmpty()) {
                        src.sendSuccess(() -> Component.literal(
                            "[WaveDefense] No guardians found."), false);
                        return 1;
                    }
                    src.sendSuccess(() -> Component.literal(
                        "[WaveDefense] Guardians (" + guards.size() + "):"), false);
                    for (BaseGuard g : guards) {
                        // The class name minus "Guard" is shown, e.g. HealerGuard lists as
                        // "Healer".
                        String type = g.getClass().getSimpleName()
                                .replace("Guard", "");
                        int x = (int) g.getX(), y = (int) g.getY(), z = (int) g.getZ();
                        boolean isHealer = g instanceof HealerGuard;
                        String line = (isHealer ? "★ " : "  ")
                            + type + " Lv" + g.getUpgradeLevel()
                            + " — " + x + " " + y + " " + z;
                        src.sendSuccess(() -> Component.literal(line), false);
                    }
                    return 1;
                })
        );
    }

    // ── Guardian projectiles passing through allied guardians ─────────────────

    /**
     * When a BaseGuard fires a projectile, cancel the hit if it would strike
     * another BaseGuard — allows projectiles to pass through friendly guards.
     */
    @SubscribeEvent
    public void onProjectileImpact(ProjectileImpactEvent event) {
        // Only projectiles fired by guards are affected; other projectiles still hit guards
        // normally.
        if (!(event.getProjectile().getOwner() instanceof BaseGuard)) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult ehr)) return;
        if (ehr.getEntity() instanceof BaseGuard) {
            event.setCanceled(true);
        }
    }

    // ── New player starter kit + upgrade application ───────────────────────────

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel world = player.serverLevel();

        StarterKitData kitData = StarterKitData.get(world);
        if (!kitData.hasReceived(player.getUUID())) {
            // Marked before handing out items so the kit is given once per player per world.
            kitData.markReceived(player.getUUID());
            player.getInventory().add(new ItemStack(Items.OBSIDIAN,       4));
            player.getInventory().add(new ItemStack(Items.AMETHYST_SHARD, 4));
            player.getInventory().add(new ItemStack(Items.DIAMOND,        1));
            player.sendSystemMessage(styled(
                "You have received materials to craft a Wave Nexus. Place it to begin!",
                ChatFormatting.GOLD));
        }

        // Re-apply upgrade effects on every login
        if (nexusPos != null && world.getBlockEntity(nexusPos) instanceof NexusBlockEntity nexus) {
            // Upgrade effects are reapplied on every login.
            nexus.applyUpgradesToPlayer(player);
        }

        // Remind player if waves are paused at a milestone
        if (phase == Phase.PAUSED) {
            player.sendSystemMessage(styled(
                "★ Your Nexus is paused at Wave " + waveNumber + ". "
                + "Open the Nexus and click 'Resume Waves' to continue.",
                ChatFormatting.GOLD));
        }
    }

    // ── Phase handlers ────────────────────────────────────────────────────────

    private void tickCountdown(MinecraftServer server, List<ServerPlayer> players,
                               NexusBlockEntity nexus) {
        int nextWave = waveNumber + 1;
        int secs = ticksRemaining / TPS;

        // Aegis narration for the very first countdown
        if (waveNumber == 0 && ticksRemaining == INITIAL_COUNTDOWN - 40)
            StoryNarrator.onAegisScan(server);
        if (waveNumber == 0 && ticksRemaining == INITIAL_COUNTDOWN - 100)
            StoryNarrator.onAegisReady(server);

        // Runs after this tick's decrement, so the first value seen is 5 999 and the 5-minute mark
        // is never hit here; startGame's message covers it, then 4, 3, 2 and 1 minute are
        // announced.
        if (secs > 0 && ticksRemaining % (60 * TPS) == 0)
            broadcast(server, styled(
                "Wave " + nextWave + " begins in " + (secs / 60) + " minute(s)!", ChatFormatting.YELLOW));
        else if (ticksRemaining == 10 * TPS)
            broadcast(server, styled(
                "Wave " + nextWave + " in 10 seconds! Arm yourselves!", ChatFormatting.RED));

        if (ticksRemaining <= 0) startWave(server, players, nexus);
    }

    private void tickWave(MinecraftServer server, ServerLevel world,
                          List<ServerPlayer> players, NexusBlockEntity nexus) {
        // Only counts ticks of an active wave; startWave and removeNexusAssets reset it.
        waveActiveTicks++;
        // After GLOW_AFTER_TICKS, re-apply the glow to everything every GLOW_REFRESH_TICKS
        if (waveActiveTicks >= GLOW_AFTER_TICKS
                && (waveActiveTicks - GLOW_AFTER_TICKS) % GLOW_REFRESH_TICKS == 0)
            highlightAllMobs(world);

        // Boss waves: run until the boss dies. Spawn mini-waves on the interval.
        if (activeBossUUID != null) {
            // Minion waves arrive every BOSS_WAVE_INTERVAL ticks (15 s); spawnBoss primes the
            // timer, so the first minions come 15 s after the boss.
            if (--bossWaveTimer <= 0) {
                bossWaveTimer = BOSS_WAVE_INTERVAL;
                spawnMiniWave(world, players, nexus);
            }
            return;
        }

        if (world.getGameTime() % TPS == 0) checkStuckMobs(world, nexus);

        // reinforceTicks starts at REINFORCE_INTERVAL in startWave, so the first reinforcement
        // lands 2 minutes into the wave.
        reinforceTicks--;
        if (reinforceTicks <= 0) {
            reinforceTicks = REINFORCE_INTERVAL;
            // Reinforcements use half the wave number as intensity (at least 1) for count and mob
            // types, e.g. wave 9 reinforces at intensity 4; the HP and damage scaling still use
            // the full wave number.
            spawnMobs(world, players, nexus, Math.max(1, waveNumber / 2));
        }

        // Timer expired — clear remaining mobs and end the wave
        if (ticksRemaining <= 0) {
            // Timed-out mobs are discarded without dying, so no death events fire and this call
            // alone ends the wave.
            for (UUID id : new HashSet<>(activeMobUUIDs)) {
                Entity e = world.getEntity(id);
                if (e != null) e.discard();
            }
            activeMobUUIDs.clear();
            onWaveComplete(server, world);
        }
    }

    /** Once per second: teleport mobs that have stood still outside the perimeter for 5 s. */
    private void checkStuckMobs(ServerLevel world, NexusBlockEntity nexus) {
        if (nexusPos == null) return;
        double perimSq = nexus.getPerimeter() * nexus.getPerimeter();
        double cx = nexusPos.getX() + 0.5, cz = nexusPos.getZ() + 0.5;
        List<UUID> toTeleport = new ArrayList<>();

        for (UUID id : activeMobUUIDs) {
            if (id.equals(activeBossUUID)) continue;
            Entity e = world.getEntity(id);
            if (!(e instanceof Mob mob) || !mob.isAlive()) continue;
            double dx = mob.getX() - cx, dz = mob.getZ() - cz;
            // Inside the perimeter a mob is not stuck, so its tracking is dropped and the count
            // restarts if it leaves again.
            if (dx*dx + dz*dz <= perimSq) {
                lastOutsidePos.remove(id); stuckOutsideSecs.remove(id); continue;
            }
            double curX = mob.getX(), curZ = mob.getZ();
            double[] last = lastOutsidePos.get(id);
            lastOutsidePos.put(id, new double[]{curX, curZ});
            // First sighting outside only records the position, so a teleport needs that second
            // plus five more of moving less than one block.
            if (last == null) { stuckOutsideSecs.put(id, 0); continue; }
            double mdx = curX-last[0], mdz = curZ-last[1];
            if (mdx*mdx + mdz*mdz < 1.0) {
                int secs = stuckOutsideSecs.getOrDefault(id, 0) + 1;
                // The counter resets on teleport and is removed below, so a teleported mob must
                // stall again for the full time.
                if (secs >= 5) { toTeleport.add(id); stuckOutsideSecs.put(id, 0); }
                else stuckOutsideSecs.put(id, secs);
            } else stuckOutsideSecs.put(id, 0);
        }

        // Teleports happen after the scan so activeMobUUIDs is not used while mobs are being
        // moved.
        for (UUID id : toTeleport) {
            Entity e = world.getEntity(id);
            if (!(e instanceof Mob mob) || !mob.isAlive()) continue;
            BlockPos tp = findPerimeterSpawnPos(world, nexus.getPerimeter());
            if (tp == null) continue;
            // Re-plant just outside the perimeter — the mob keeps its goals and will
            // resume pathfinding toward the nexus from the new position
            mob.teleportTo(tp.getX() + 0.5, tp.getY(), tp.getZ() + 0.5);
            // Stopping clears the old path so the mob plans a fresh one from its new position.
            mob.getNavigation().stop();
            lastOutsidePos.remove(id); stuckOutsideSecs.remove(id);
        }
    }

    private BlockPos findPerimeterSpawnPos(ServerLevel world, int perimeter) {
        if (nexusPos == null) return null;
        // Up to 20 random points on the spawn ring; null means no open spot with solid ground was
        // found.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            double dist  = perimeter + 4 + rng.nextDouble() * 12;
            int x = nexusPos.getX() + (int)(Math.cos(angle)*dist);
            int z = nexusPos.getZ() + (int)(Math.sin(angle)*dist);
            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (world.getBlockState(pos).isAir() && world.getBlockState(pos.below()).isSolid())
                return pos;
        }
        return null; // caller will just skip this mob
    }

    private void tickRest(MinecraftServer server, List<ServerPlayer> players, NexusBlockEntity nexus) {
        if (ticksRemaining == 30 * TPS)
            broadcast(server, styled(
                "Wave " + (waveNumber + 1) + " approaches in 30 seconds!", ChatFormatting.YELLOW));

        if (ticksRemaining <= 0) {
            ServerLevel world = server.getLevel(Level.OVERWORLD);
            if (world != null) startWave(server, players, nexus);
        }
    }

    // ── Wave lifecycle ────────────────────────────────────────────────────────

    /**
     * Glow every currently-tracked mob, the boss and all guards once the wave
     * has been running for GLOW_AFTER_TICKS.
     */
    public void highlightAllMobs(ServerLevel world) {
        for (UUID id : activeMobUUIDs) {
            Entity e = world.getEntity(id);
            if (e instanceof LivingEntity le && le.isAlive())
                le.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION, 0, false, false));
        }
        // Glow the boss too
        if (activeBossUUID != null) {
            Entity e = world.getEntity(activeBossUUID);
            if (e instanceof LivingEntity le && le.isAlive())
                le.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION, 0, false, false));
        }
        // Glow all player guards as well
        world.getEntitiesOfClass(BaseGuard.class,
                new AABB(-30_000_000, -320, -30_000_000, 30_000_000, 320, 30_000_000),
                Entity::isAlive)
            .forEach(g -> g.addEffect(
                new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION, 0, false, false)));
    }

    private void startWave(MinecraftServer server, List<ServerPlayer> players,
                           NexusBlockEntity nexus) {
        waveNumber++;
        waveActiveTicks = 0;
        ServerLevel world = server.getLevel(Level.OVERWORLD);

        // Every tenth wave is a boss wave (10, 20 … 100), so each milestone and the final wave end
        // on a boss kill.
        if (waveNumber % 10 == 0) {
            // Boss wave: keep the storm going and spawn the boss immediately.
            // Minions arrive on an interval via spawnMiniWave.
            if (world != null) {
                world.setWeatherParameters(0, 1_073_741_823, true, true);
                spawnBoss(server, world, nexus, players);
            }
            phase          = Phase.WAVE_ACTIVE;
            // Boss waves never time out in practice: 1_073_741_823 is 2^30 - 1 ticks, so the wave
            // only ends when onLivingDeath sees the boss die.
            ticksRemaining = 1_073_741_823; // boss waves run indefinitely until boss dies
        } else {
            broadcast(server, styled(">>> WAVE " + waveNumber + " / " + MAX_WAVES + " <<<",
                    ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            StoryNarrator.onWaveStart(server, waveNumber);
            if (world != null) {
                // The storm is set to twice the wave limit so it outlasts the wave; onWaveComplete
                // clears the weather.
                world.setWeatherParameters(0, (BASE_WAVE_DURATION + waveNumber * 60 * TPS) * 2, true, true);
                spawnMobs(world, players, nexus, waveNumber);
            }
            phase          = Phase.WAVE_ACTIVE;
            // Limit grows by one minute per wave, e.g. wave 5 gets 8 400 + 5 × 1 200 = 14 400
            // ticks (12 minutes).
            ticksRemaining = BASE_WAVE_DURATION + waveNumber * 60 * TPS;
            reinforceTicks = REINFORCE_INTERVAL;
        }
    }

    /** Spawn the wave boss outside the perimeter, scaled by boss tier and difficulty. */
    private void spawnBoss(MinecraftServer server, ServerLevel world,
                           NexusBlockEntity nexus, List<ServerPlayer> players) {
        if (nexusPos == null) return;
        // Waves 10-19 are tier 1, 20-29 tier 2, and so on.
        int tier      = waveNumber / 10;
        // Scale starts at 2.0 for tier 1, adds 0.5 per tier and caps at 4.0 from tier 5, e.g. tier
        // 3 gives 3.0.
        double  scale = Math.min(4.0, 2.0 + (tier - 1) * 0.5);
        // E.g. tier 2 on HARD: 500 × 2 × 2.5 = 2 500 HP; attack (8 + 6) × 2.0 = 28.
        double  hp    = 500.0 * tier * difficulty.hpMult;
        double  atk   = (8.0 + tier * 3.0) * difficulty.dmgMult;

        double angle = rng.nextDouble() * Math.PI * 2;
        int dist = nexus.getPerimeter() + 8;
        int bx = nexusPos.getX() + (int)(Math.cos(angle) * dist);
        int bz = nexusPos.getZ() + (int)(Math.sin(angle) * dist);
        int by = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        BlockPos bpos = new BlockPos(bx, by, bz);

        WaveBoss boss = ModEntities.WAVE_BOSS.get().create(world);
        if (boss == null) return;
        boss.moveTo(bx + 0.5, by, bz + 0.5, rng.nextFloat() * 360f, 0f);
        boss.setPersistenceRequired();
        boss.setWaveTier(tier);
        boss.finalizeSpawn(world, world.getCurrentDifficultyAt(bpos),
                MobSpawnType.EVENT, null);

        var hpAttr  = boss.getAttribute(Attributes.MAX_HEALTH);
        if (hpAttr != null) hpAttr.setBaseValue(hp);
        // Health is set after raising max health; health cannot exceed the maximum in force.
        boss.setHealth((float) hp);

        var scaleAttr = boss.getAttribute(Attributes.SCALE);
        if (scaleAttr != null) scaleAttr.setBaseValue(scale);

        var atkAttr = boss.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atkAttr != null) atkAttr.setBaseValue(atk);

        var followRange = boss.getAttribute(Attributes.FOLLOW_RANGE);
        if (followRange != null) followRange.setBaseValue(100.0);

        world.addFreshEntityWithPassengers(boss);
        // The boss UUID is kept out of activeMobUUIDs, so slow field, glow loop, stuck check and
        // guard targeting over that set leave it out.
        activeBossUUID = boss.getUUID();
        bossWaveTimer  = BOSS_WAVE_INTERVAL;

        // Set the nexus-damage goal so the boss attacks the Wave Nexus directly.
        final BlockPos capturedPos = nexusPos;
        boss.setNexusGoal(capturedPos, dmg -> {
            if (world.getBlockEntity(capturedPos) instanceof NexusBlockEntity n) {
                if (n.damage(dmg)) {
                    // onNexusDestroyed runs before destroyBlock so the block entity still exists
                    // and its owner's pause checkpoint can be cleared.
                    onNexusDestroyed(world, capturedPos, true);
                    world.destroyBlock(capturedPos, false);
                }
            }
        });

        // Give the boss a larger path search budget
        boss.getNavigation().setMaxVisitedNodesMultiplier(8.0f);

        broadcast(server, styled("╔══ BOSS WAVE " + waveNumber + " / " + MAX_WAVES + " ══╗",
                ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        StoryNarrator.onBossSpawn(server, waveNumber, scale);
    }

    /** Spawn a small group of minions alongside a boss wave. ActiveBossUUID stays set. */
    private void spawnMiniWave(ServerLevel world, List<ServerPlayer> players,
                               NexusBlockEntity nexus) {
        if (nexusPos == null) return;
        int count = Math.min(8, 3 + waveNumber / 10);
        broadcast(world.getServer(), styled("★ Boss minion wave!", ChatFormatting.RED));
        for (int i = 0; i < count; i++) trySpawn(world, nexus, nexus.getPerimeter(), waveNumber);
    }

    private void onWaveComplete(MinecraftServer server, Level sourceLevel) {
        // Forget block damage accumulated this wave
        resetBlockHp();
        // E.g. wave 7 awards 7 × 10 + 5 = 75 points.
        int bonus = waveNumber * 10 + 5;
        ServerLevel world = server.getLevel(Level.OVERWORLD);
        if (world != null) {
            world.setWeatherParameters(6000, 0, false, false);
            if (nexusPos != null && world.getBlockEntity(nexusPos) instanceof NexusBlockEntity nexus) {
                nexus.awardPoints(bonus);
                // Milestone check (waves 20, 40, 60, 80 — 100 is victory)
                if (waveNumber % 20 == 0 && waveNumber <= 80) {
                    broadcast(server, styled(
                        "Wave " + waveNumber + " repelled! +" + bonus + " points!",
                        ChatFormatting.GREEN));
                    StoryNarrator.onWaveComplete(server, waveNumber);
                    pauseAtMilestone(server, world, nexus);
                    return;
                }
            }
        }
        // Victory check
        if (waveNumber >= MAX_WAVES) {
            StoryNarrator.onVictory(server);
            // Cleanup runs before nexusPos is nulled, since it needs the nexus position.
            if (world != null) removeNexusAssets(world);
            phase          = Phase.IDLE;
            waveNumber     = 0;
            nexusPos       = null;
            return;
        }
        broadcast(server, styled(
            "Wave " + waveNumber + " repelled! +" + bonus + " points!",
            ChatFormatting.GREEN));
        StoryNarrator.onWaveComplete(server, waveNumber);
        int betweenTicks = BASE_BETWEEN;
        if (world != null && nexusPos != null
                && world.getBlockEntity(nexusPos) instanceof NexusBlockEntity n)
            betweenTicks += n.getWaveDelayBonusTicks();
        phase          = Phase.BETWEEN_WAVES;
        ticksRemaining = betweenTicks;
    }

    /**
     * Spawn normal wave mobs around the nexus perimeter.
     * Mob count scales with intensity, online player count and difficulty.
     * HP/damage/speed scale each wave so mobs stay threatening in late game.
     */
    private void spawnMobs(ServerLevel world, List<ServerPlayer> players,
                           NexusBlockEntity nexus, int intensity) {
        if (nexusPos == null) return;
        int perimeter = nexus.getPerimeter();
        // Per-player base grows by one every four intensity levels and caps at 15, e.g. intensity
        // 9 gives 4.
        int base  = Math.min(15, 2 + intensity / 4);
        // E.g. base 4 with two players on NORMAL: round(4 × 2 × 3.0) = 24 mobs; this is an upper
        // bound, since trySpawn can fail.
        int total = Math.max(1, (int) Math.round(base * players.size() * difficulty.mobMult));
        for (int i = 0; i < total; i++) trySpawn(world, nexus, perimeter, intensity);
    }

    private void trySpawn(ServerLevel world, NexusBlockEntity nexus, int perimeter, int intensity) {
        double angle = rng.nextDouble() * Math.PI * 2;
        // Spawn ring lies 4 to 16 blocks beyond the perimeter radius.
        double dist  = perimeter + 4 + rng.nextDouble() * 12;
        int bx = nexusPos.getX() + (int) (Math.cos(angle) * dist);
        int bz = nexusPos.getZ() + (int) (Math.sin(angle) * dist);

        // Retries step diagonally (+1 x, +1 z) from one random point; if all ten columns fail, no
        // mob spawns for this call.
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = bx + attempt, z = bz + attempt;
            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The surface block must be free and sit on a solid block, or the column is skipped.
            if (!world.getBlockState(pos).isAir()
                    || !world.getBlockState(pos.below()).isSolid()) continue;

            EntityType<?> type = pickMobType(intensity);
            Entity entity  = type.create(world);
            if (!(entity instanceof Mob mob)) return;

            // For flying mobs, lift the spawn height 6 blocks so they start in open air
            double spawnY = y;
            if (mob.getNavigation() instanceof FlyingPathNavigation) {
                BlockPos flyPos = BlockPos.containing(x, y + 6, z);
                // find the first air block at or above the target
                while (flyPos.getY() < world.getMaxBuildHeight() - 1 && !world.getBlockState(flyPos).isAir())
                    flyPos = flyPos.above();
                spawnY = flyPos.getY();
            }

            mob.moveTo(x + 0.5, spawnY, z + 0.5, rng.nextFloat() * 360f, 0f);
            mob.setPersistenceRequired();
            mob.finalizeSpawn(world, world.getCurrentDifficultyAt(pos),
                    MobSpawnType.EVENT, null);

            // Scaling uses the wave number even for reinforcements; it multiplies the current base
            // values, so it must run only once per mob.
            scaleMobForWave(mob, waveNumber, nexus.getRegisteredCount());
            // Heal to the new boosted max HP (finalizeSpawn already ran at base HP)
            mob.setHealth(mob.getMaxHealth());

            // Give mobs a larger path search budget so they can path around terrain obstacles
            mob.getNavigation().setMaxVisitedNodesMultiplier(4.0f);
            var followRange = mob.getAttribute(Attributes.FOLLOW_RANGE);
            if (followRange != null) followRange.setBaseValue(100.0);

            // Wire up the nexus-attack goal at priority 3
            final BlockPos capturedPos = nexusPos;
            mob.goalSelector.addGoal(3, new AttackNexusGoal(
                mob, capturedPos, 1.1,
                dmg -> {
                    if (world.getBlockEntity(capturedPos) instanceof NexusBlockEntity n) {
                        if (n.damage(dmg)) {
                            // Same order as the boss callback: destruction bookkeeping reads the
                            // block entity, so the block is only removed afterwards.
                            onNexusDestroyed(world, capturedPos, true);
                            world.destroyBlock(capturedPos, false);
                        }
                    }
                }
            ));

            world.addFreshEntityWithPassengers(mob);
            activeMobUUIDs.add(mob.getUUID());
            // Mobs spawned after the glow threshold glow right away
            if (waveActiveTicks >= GLOW_AFTER_TICKS)
                mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION, 0, false, false));
            break;
        }
    }

    /** Scale HP, damage, and speed based on wave number, difficulty and registered player count. */
    private void scaleMobForWave(Mob mob, int wave, int registeredCount) {
        // waveNumber is already incremented before spawnMobs() is called,
        // so wave 1 is the first enemy wave with no bonus.
        // +15 % HP and +8 % damage per wave after wave 1.
        double waveHpMult  = wave > 1 ? (1.0 + (wave - 1) * 0.15) : 1.0;
        double waveDmgMult = wave > 1 ? (1.0 + (wave - 1) * 0.08) : 1.0;
        // +0.003 movement speed per wave, capped at +0.15
        double spdBonus    = Math.min(0.15, Math.max(0, wave - 1) * 0.003);

        // sqrt(registeredCount) HP multiplier — grows with party size but stays sub-linear
        double playerHpMult = Math.max(1.0, Math.sqrt(registeredCount));
        double hpScale  = waveHpMult  * difficulty.hpMult * playerHpMult;
        double dmgScale = waveDmgMult * difficulty.dmgMult;

        var hp  = mob.getAttribute(Attributes.MAX_HEALTH);
        var atk = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        var spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (hp  != null) hp.setBaseValue(hp.getBaseValue()  * hpScale);
        if (atk != null) atk.setBaseValue(atk.getBaseValue() * dmgScale);
        // Speed is capped at 0.5 absolute, whatever the base speed.
        if (spd != null) spd.setBaseValue(Math.min(0.5, spd.getBaseValue() + spdBonus));
    }

    /**
     * Send every active mob with no living target back toward the nexus.
     */
    private void rerouteStalledMobs(ServerLevel world) {
        if (nexusPos == null) return;
        for (UUID id : activeMobUUIDs) {
            Entity e = world.getEntity(id);
            if (!(e instanceof Mob mob)) continue;
            if (!mob.isAlive()) continue;
            // Mobs already fighting a living target keep it; only idle ones are rerouted.
            if (mob.getTarget() != null && mob.getTarget().isAlive()) continue;

            // Only push mobs that are more than 2 blocks from the nexus
            double distSq = mob.distanceToSqr(nexusPos.getX() + 0.5, nexusPos.getY() + 0.5, nexusPos.getZ() + 0.5);
            // Mobs within 2 blocks (4.0 squared) are left alone.
            if (distSq > 4.0) {
                mob.getNavigation().moveTo(
                    nexusPos.getX() + 0.5, nexusPos.getY(), nexusPos.getZ() + 0.5, 1.1);
            }
        }
    }

    /**
     * Point every persistent IronGolem and BaseGuard near the nexus at the
     * nearest wave mob if they have no living target.
     */
    private void retargetGuardians(ServerLevel world) {
        // With no wave mobs tracked there is nothing to target, so defenders are not pulled home
        // either.
        if (nexusPos == null || activeMobUUIDs.isEmpty()) return;
        // Only defenders within 60 blocks of the nexus are managed.
        AABB scanBox = new AABB(nexusPos).inflate(60);

        // Persistent iron golems
        for (IronGolem golem :
                world.getEntitiesOfClass(IronGolem.class,
                    scanBox, e -> e.isPersistenceRequired() && e.isAlive())) {
            forceRetarget(world, golem, 20.0);
        }

        // Player-summoned guards (all BaseGuard subclasses) — pulled home beyond 12 blocks
        for (BaseGuard guard :
                world.getEntitiesOfClass(BaseGuard.class, scanBox, e -> e.isAlive())) {
            forceRetarget(world, guard, 12.0);
        }
    }

    /** Acquire the nearest active mob as target, or walk home if the horde is gone.
     *  homeRadius: how far from the nexus the mob can drift before being pulled back. */
    private void forceRetarget(ServerLevel world, Mob mob, double homeRadius) {
        if (mob.getTarget() != null && mob.getTarget().isAlive()) return;
        LivingEntity nearest = null;
        // Mobs farther than 64 blocks are never chosen as targets.
        double nearestDist = 64.0 * 64.0;
        for (UUID id : activeMobUUIDs) {
            Entity e = world.getEntity(id);
            if (!(e instanceof LivingEntity le) || !le.isAlive()) continue;
            double d = mob.distanceToSqr(le);
            if (d < nearestDist) { nearestDist = d; nearest = le; }
        }
        if (nearest != null) {
            mob.setTarget(nearest);
        } else if (nexusPos != null) {
            double homeDistSq = mob.distanceToSqr(
                    nexusPos.getX() + 0.5, nexusPos.getY() + 0.5, nexusPos.getZ() + 0.5);
            // Golems are pulled home beyond 20 blocks and guards beyond 12, and only when no wave
            // mob is within reach.
            if (homeDistSq > homeRadius * homeRadius) {
                mob.getNavigation().moveTo(
                        nexusPos.getX() + 0.5, nexusPos.getY() + 1, nexusPos.getZ() + 0.5, 0.8);
            }
        }
    }

    // ── Visual effects ────────────────────────────────────────────────────────

    public static void showPerimeterParticles(ServerLevel world, BlockPos pos, int radius) {
        // Four points per block of radius, capped at 180, e.g. radius 10 gives 40; radius 0 gives
        // 0 points and the loop does not run.
        int numPoints = Math.min(radius * 4, 180);
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(1f, 0.5f, 0f), 1.5f);
        for (int i = 0; i < numPoints; i++) {
            double angle = (2 * Math.PI * i) / numPoints;
            double px = pos.getX() + 0.5 + Math.cos(angle) * radius;
            double pz = pos.getZ() + 0.5 + Math.sin(angle) * radius;
            int py = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) px, (int) pz);
            world.sendParticles(dust, px, py + 0.2, pz, 1, 0, 0.05, 0, 0);
        }
    }

    private void applySlowField(ServerLevel world, NexusBlockEntity nexus) {
        int perimSq = nexus.getPerimeter() * nexus.getPerimeter();
        // Level 1 gives amplifier 0; the 30-tick effect is reapplied every 20 ticks, so it never
        // gaps while a mob stays inside.
        int amp = nexus.getSlowFieldLevel() - 1;
        // Only tracked wave mobs are slowed, which excludes the boss.
        for (UUID id : activeMobUUIDs) {
            Entity e = world.getEntity(id);
            if (e instanceof LivingEntity le
                    && le.distanceToSqr(nexusPos.getX(), nexusPos.getY(), nexusPos.getZ()) < perimSq)
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, amp));
        }
    }

    private void applyHallowedGround(ServerLevel world, NexusBlockEntity nexus) {
        double perim = nexus.getPerimeter();
        double perimSq = perim * perim;
        // Half a heart of damage per level each second, e.g. level 3 deals 1.5 per hit.
        float damage = nexus.getHallowedGroundLevel() * 0.5f; // per second

        // Box around the nexus; the distance check below trims it to a circle
        AABB box = new AABB(nexusPos).inflate(perim);
        for (LivingEntity entity
                : world.getEntitiesOfClass(LivingEntity.class, box)) {
            // Any Monster in range is hurt, not only mobs spawned by this wave.
            if (!(entity instanceof Monster)) continue;
            double distSq = entity.distanceToSqr(
                nexusPos.getX() + 0.5, nexusPos.getY() + 0.5, nexusPos.getZ() + 0.5);
            if (distSq <= perimSq)
                entity.hurt(world.damageSources().magic(), damage);
        }
    }

    // ── Block / item value helpers ───────────────────────────────────────────

    public static int getItemValue(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        Item item = stack.getItem();
        int base;
        if      (item == Items.NETHERITE_INGOT)                    base = 80;
        else if (item == Items.ANCIENT_DEBRIS)                     base = 80;
        else if (item == Items.DIAMOND)                            base = 20;
        else if (item == Items.EMERALD)                            base = 12;
        else if (item == Items.AMETHYST_SHARD)                     base = 5;
        else if (item == Items.GOLD_INGOT)                         base = 6;
        else if (item == Items.IRON_INGOT)                         base = 4;
        else if (item == Items.COPPER_INGOT)                       base = 2;
        else if (item == Items.GOLD_NUGGET)                        base = 2;
        else if (item == Items.IRON_NUGGET)                        base = 1;
        else if (item == Items.LAPIS_LAZULI)                       base = 2;
        else if (item == Items.COAL)                               base = 1;
        else base = stack.isEnchanted() ? 10 : 1;
        // Value is per item times stack size, e.g. three diamonds are worth 60; unlisted enchanted
        // items are worth 10 each.
        return base * stack.getCount();
    }

    /**
     * Apply damage to a block. Returns true when the block's HP reaches 0
     * (caller should break the block). Block HP is 15 × vanilla hardness,
     * at least 1; air and unbreakable blocks never take damage.
     */
    public boolean damageBlock(BlockPos pos, Level level, int damage) {
        BlockState bs = level.getBlockState(pos);
        if (bs.isAir()) return false;
        float hardness = bs.getDestroySpeed(level, pos);
        // Negative hardness marks blocks that cannot be broken.
        if (hardness < 0) return false; // bedrock, barriers — indestructible
        // HP is 15 × hardness, at least 1, e.g. hardness 1.5 gives 22 and hardness 0 gives 1.
        int maxHp = Math.max(1, (int)(hardness * 15));
        // HP is keyed by position only; a broken block's entry is removed, so whatever is placed
        // there starts at full HP.
        int hp    = blockHp.getOrDefault(pos, maxHp) - damage;
        if (hp <= 0) { blockHp.remove(pos); return true; }
        blockHp.put(pos, hp);
        return false;
    }

    /** Reset all block HP to full (called when a wave completes). */
    private void resetBlockHp() {
        blockHp.clear();
    }

    /**
     * Called when the wave count hits a multiple of 20 (but not 100).
     * Saves the pause checkpoint to persistent MilestoneData, transitions
     * to PAUSED, and announces the player can now use the Nexus UI.
     */
    private void pauseAtMilestone(MinecraftServer server, ServerLevel world, NexusBlockEntity nexus) {
        // The checkpoint is stored per owner; without an owner the pause lasts only while the
        // server runs.
        UUID owner = nexus.getOwner();
        if (owner != null) {
            MilestoneData.get(world).setPausedWave(owner, waveNumber);
        }
        phase          = Phase.PAUSED;
        ticksRemaining = 0;
        broadcast(server, styled(
                "★ MILESTONE REACHED — Wave " + waveNumber + " complete! Waves are now PAUSED.",
                ChatFormatting.GOLD, ChatFormatting.BOLD));
        broadcast(server, styled(
                "Your progress is saved. Open the Nexus and click 'Resume Waves' when ready to continue.",
                ChatFormatting.YELLOW));
    }

    /**
     * Remove upgrade effects from all players, discard persistent iron golems,
     * guards and bosses near the nexus, and clear the wave tracking state.
     */
    private void removeNexusAssets(ServerLevel world) {
        MinecraftServer server = world.getServer();

        // Strip player upgrade effects
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            for (PlayerUpgradeType t : PlayerUpgradeType.values())
                p.removeEffect(t.effect);

        // Discard iron golems, player-summoned guards and bosses around the nexus.
        if (nexusPos != null) {
            // Cleanup covers a 200-block box around the nexus; golems go only if persistent, while
            // guards and bosses go regardless.
            AABB area = new AABB(nexusPos).inflate(200);
            world.getEntitiesOfClass(IronGolem.class,
                    area, Mob::isPersistenceRequired).forEach(Entity::discard);
            world.getEntitiesOfClass(BaseGuard.class, area,
                    Entity::isAlive).forEach(Entity::discard);
            world.getEntitiesOfClass(WaveBoss.class, area,
                    Entity::isAlive).forEach(Entity::discard);
        }
        activeBossUUID = null;
        bossWaveTimer  = 0;
        waveActiveTicks = 0;

        // Mob tracking is cleared without discarding the mobs themselves.
        activeMobUUIDs.clear();
        lastOutsidePos.clear();
        stuckOutsideSecs.clear();
    }

    // ── Mob type selection ────────────────────────────────────────────────────

    private EntityType<?> pickMobType(int intensity) {
        // Checks run in order and each type gets only rolls not taken above, e.g. at intensity 3:
        // 12 % pillager, 8 % spider, 25 % skeleton, 55 % zombie.
        int roll = rng.nextInt(100);
        if (intensity >= 10 && roll < 5) return EntityType.EVOKER;
        if (intensity >= 10 && roll < 12) return EntityType.RAVAGER;
        if (intensity >= 7  && roll < 10) return EntityType.VINDICATOR;
        if (intensity >= 5  && roll < 8)  return EntityType.WITCH;
        if (intensity >= 3  && roll < 12) return EntityType.PILLAGER;
        if (roll < 20) return EntityType.SPIDER;
        if (roll < 45) return EntityType.SKELETON;
        return EntityType.ZOMBIE;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static Component styled(String text, ChatFormatting... f) {
        return Component.literal(text).withStyle(f);
    }

    private static void broadcast(MinecraftServer server, Component msg) {
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            p.sendSystemMessage(msg);
        // Every broadcast is also written to the server log as plain text.
        WaveDefenseMod.LOGGER.info("[WaveDefense] {}", msg.getString());
    }
}
