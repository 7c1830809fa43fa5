// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain: memories of brain-driven mobs; the plain mobs here register none.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    /**
     * Nothing here can register a memory, so checkMemory always returns false and setMemory never
     * stores.
     */
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> memory = memories.get(type);
        if (memory == null) return false;
        return switch (status) {
            case REGISTERED -> true;
            case VALUE_PRESENT -> memory.isPresent();
            case VALUE_ABSENT -> memory.isEmpty();
        };
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }
}
