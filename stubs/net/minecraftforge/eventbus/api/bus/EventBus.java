// Stand-in for Forge, which no registry here serves: only what the mod calls.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Hands each posted event to the listeners, in the order they were added. */
public class EventBus<T> {
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    public boolean post(T event) {
        listeners.forEach(listener -> listener.accept(event));
        return false;
    }
}
