package dev.eml.ships.ship;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.IPocketAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * A pocket computer Navigator for the small ship its holder rides, provided the ship has a navigation computer
 * installed.
 *
 * Events land on every attached computer: {@code navigator_message(message, sender)} for an
 * uplinked message and {@code navigator_waypoint(waypoint|nil)} when the waypoint changes.
 */
public final class NavigatorPeripheral implements IPeripheral {
    /** Every attached peripheral (the fan-out index). */
    private static final Set<NavigatorPeripheral> ATTACHED = ConcurrentHashMap.newKeySet();

    private final IPocketAccess access;
    // Computers this peripheral is attached to.
    private final Set<IComputerAccess> computers = ConcurrentHashMap.newKeySet();

    NavigatorPeripheral(IPocketAccess access) {
        this.access = access;
    }

    /** Turns uplink messages and waypoint changes into navigator events. */
    static void registerEvents() {
        Uplink.onMessage((ship, text, sender) -> queueFor(ship, "navigator_message", text, sender));
        Waypoints.onChange((ship, wp) -> queueFor(ship, "navigator_waypoint", wp == null ? null : wp.toLua()));
    }

    /** A queued event; {@link #flush} delivers them in arrival order. */
    private record PendingEvent(IComputerAccess computer, String event, Object[] args) {}

    /**
     * Uplink and waypoint callbacks never deliver events directly; the events wait here until
     * flush() runs.
     */
    private static final List<PendingEvent> PENDING = new ArrayList<>();

    static void flush() {
        if (PENDING.isEmpty()) return;
        // The batch is copied and the list cleared before delivery. Events queued while delivering
        // wait for the next flush instead of changing the list being walked.
        List<PendingEvent> batch = new ArrayList<>(PENDING);
        PENDING.clear();
        for (PendingEvent e : batch) {
            try { e.computer.queueEvent(e.event, e.args); } catch (RuntimeException ignored) {} // detached since queueing
        }
    }

    /** Queues {@code event} for every computer attached to a navigator whose holder is aboard {@code ship}. */
    private static void queueFor(class_1297 ship, String event, Object... args) {
        for (NavigatorPeripheral p : ATTACHED) {
            // Compared by identity. ship() is evaluated when the event is queued, so a holder who
            // has left the ship, or whose ship lost its nav computer, gets nothing.
            if (p.ship() != ship) continue;
            // Every computer gets its own entry, but all entries from one call share the same args
            // array.
            for (IComputerAccess c : p.computers) PENDING.add(new PendingEvent(c, event, args));
        }
    }

    /** Nothing to do per tick. */
    void update() {}

    /**
     * The small ship the pocket's holder is riding, or {@code null} when the holder rides none or the ship has no
     * navigation computer installed.
     */
    @Nullable
    private class_1297 ship() {
        class_1297 holder = access.getEntity();
        if (holder == null) return null;
        class_1297 vehicle = holder.method_5668();
        // A holder whose method_5668() is itself counts as riding nothing.
        if (vehicle == holder || !SmallShipsAdapter.isShip(vehicle) || vehicle.method_31481()) return null;
        // Goes through the cache in NavComputers, so a cargo change that skipped invalidate()
        // still shows up within the 20-tick rescan.
        return NavComputers.isInstalled(vehicle) ? vehicle : null;
    }

    @Override
    public String getType() {
        return "navigator";
    }

    @Override
    public void attach(IComputerAccess computer) {
        // ATTACHED is a set, so attaching more computers leaves a single entry for this
        // peripheral.
        computers.add(computer);
        ATTACHED.add(this);
    }

    @Override
    public void detach(IComputerAccess computer) {
        computers.remove(computer);
        if (computers.isEmpty()) ATTACHED.remove(this); // don't leak detached peripherals into the fan-out index
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Identity only: two navigator peripherals are never equal, even for the same pocket.
        return other == this;
    }

    /** Whether the holder currently rides a small ship with a navigation computer installed. */
    @LuaFunction(mainThread = true)
    public final boolean isConnected() {
        return ship() != null;
    }

    /** Telemetry for the holder's ship, {@code nil} outside a ship. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final Map<String, Object> getTelemetry() {
        class_1297 ship = ship();
        if (ship == null) return null;
        return Telemetry.build(ship, ShipNetwork.node(ship));
    }

    /** The active waypoint (x, z, optional cleaned label), {@code nil} when none is set. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final Map<String, Object> getWaypoint() {
        class_1297 ship = ship();
        if (ship == null) return null;
        Waypoint wp = Waypoints.get(ship);
        return wp == null ? null : wp.toLua();
    }

    /**
     * Sets (or replaces) a waypoint for the holder's connected ship. Returns true when the waypoint was
     * stored, false (without touching state) when the holder is outside a ship, and raises on non-finite or
     * out-of-range coordinates.
     *
     * @param x        destination x-coordinate.
     * @param z        destination z-coordinate.
     * @param label    optional display label ({@code nil} -> label-less).
     */
    @LuaFunction(mainThread = true)
    public final boolean setWaypoint(double x, double z, Optional<String> label) throws LuaException {
        // Coordinates are checked before the ship lookup, so bad values raise even outside a ship.
        check("x", x);
        check("z", z);
        class_1297 ship = ship();
        if (ship == null) return false;
        // A label that cleans down to empty is stored as no label.
        Optional<String> l = label.map(s -> Uplink.clean(s, Waypoint.MAX_LABEL)).filter(s -> !s.isEmpty());
        Waypoints.set(ship, new Waypoint(x, z, l));
        return true;
    }

    /** Clears the holder's ship's waypoint; returns false when the holder is outside a ship. */
    @LuaFunction(mainThread = true)
    public final boolean clearWaypoint() {
        class_1297 ship = ship();
        if (ship == null) return false;
        Waypoints.clear(ship);
        return true;
    }

    /** Rejects non-finite coordinates and ones beyond 30,000,000. */
    private static void check(String name, double v) throws LuaException {
        // 30,000,000 is accepted, 30,000,000.5 is rejected, and so are NaN and both infinities.
        if (!Double.isFinite(v) || Math.abs(v) > 30_000_000) throw new LuaException(name + " is out of range");
    }
}
