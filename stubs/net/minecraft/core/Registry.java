// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** Entries keyed by ResourceLocation; the game's entries are not listed, so one is made the first time its key is asked for. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Supplier<T> factory;

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    public T getValue(ResourceLocation key) {
        // Unknown keys make entries here; the game returns null or a default.
        return byKey.computeIfAbsent(key, k -> {
            T value = factory.get();
            keys.put(value, k);
            return value;
        });
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }
}
