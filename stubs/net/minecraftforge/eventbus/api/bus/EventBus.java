// Stand-in for the host (Forge).
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Calls its listeners in order; a cancelling listener that answers true cancels the event and ends the post. */
public final class EventBus<E>
{
    private static final List<EventBus<?>> ALL = new ArrayList<>();
    private final List<Predicate<E>> listeners = new ArrayList<>();

    public EventBus() { ALL.add(this); }

    public void addListener(Consumer<E> listener) { listeners.add(event -> { listener.accept(event); return false; }); }
    public void addCancellingListener(Predicate<E> listener) { listeners.add(listener); }
    /** True when a listener cancelled the event. */
    public boolean post(E event)
    {
        for (Predicate<E> listener : List.copyOf(listeners)) if (listener.test(event)) return true;
        return false;
    }
    /** Forgets every listener of every bus, before a mod is loaded again. */
    public static void clearAll() { ALL.forEach(bus -> bus.listeners.clear()); }
}
