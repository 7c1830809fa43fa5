// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a named sound (nothing is heard here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation getLocation) {
}
