// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent SKELETON_SHOOT = of("entity.skeleton.shoot");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(of("event.raid.horn"));
    public static final SoundEvent RAVAGER_ROAR = of("entity.ravager.roar");
    public static final SoundEvent SHIELD_BLOCK = of("item.shield.block");
    public static final SoundEvent WITHER_SPAWN = of("entity.wither.spawn");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent CROSSBOW_SHOOT = of("item.crossbow.shoot");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");

    private static SoundEvent of(String name) {
        // Each sound is built here but never registered; the game registers every sound event, and
        // RAID_HORN there is a registry reference.
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }

    private SoundEvents() {}
}
