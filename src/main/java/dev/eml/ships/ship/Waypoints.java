package dev.eml.ships.ship;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/** The per-ship navigation-waypoint attachment (see {@link Waypoint}). */
public final class Waypoints {

    /**
     * Listeners are called in registration order.
     */
    private static final List<BiConsumer<class_1297, @Nullable Waypoint>> LISTENERS = new ArrayList<>();

    private Waypoints() {}

    /**
     * Subscribes to waypoint changes: every {@link #set} and every {@link #clear} that removed a
     * waypoint (including the automatic arrival clear) fires the listener with the new value
     * ({@code null} when cleared).
     */
    public static void onChange(BiConsumer<class_1297, @Nullable Waypoint> listener) {
        LISTENERS.add(listener);
    }

    public static @Nullable Waypoint get(class_1297 ship) {
        return ship.getAttached(Waypoint.TYPE);
    }

    /** Sets (replacing) the waypoint. */
    public static void set(class_1297 ship, Waypoint wp) {
        ship.setAttached(Waypoint.TYPE, wp);
        // Fires on every set, even when the new waypoint equals the old one.
        fire(ship, wp);
    }

    /** Removes the waypoint. Returns whether one was set. */
    public static boolean clear(class_1297 ship) {
        // Clearing a ship with no waypoint fires nothing and returns false.
        boolean had = ship.removeAttached(Waypoint.TYPE) != null;
        if (had) fire(ship, null);
        return had;
    }

    private static void fire(class_1297 ship, @Nullable Waypoint wp) {
        // Listeners run synchronously after the attachment has already changed. An exception from
        // one skips the rest and reaches the caller.
        for (var l : LISTENERS) l.accept(ship, wp);
    }
}
