package dev.eml.ships.ship;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1799;

/**
 * Checks whether a small ship has a navigation computer in its cargo, with the result cached per ship.
 */
public final class NavComputers {
    /** Periodic rescan backstop; explicit {@link #invalidate} calls cover normal operation. */
    private static final int REFRESH_TICKS = 20;

    /**
     * Fresh entries start dirty, so the first isInstalled() call always scans, and checkedAt only
     * matters after that.
     */
    private static final class Entry {
        boolean installed;
        int slot = -1; // The slot the computer was last found in.
        long checkedAt = Long.MIN_VALUE;
        boolean dirty = true;
    }

    // Weak keys so ships that are gone don't stay cached.
    private static final Map<class_1297, Entry> CACHE = new WeakHashMap<>();

    private NavComputers() {}

    /** True for a non-empty navigation computer stack. */
    public static boolean isNavComputer(class_1799 stack) {
        return !stack.method_7960() && stack.method_31574(ShipsIntegration.NAV_COMPUTER);
    }

    /** Whether a navigation computer is in {@code ship}'s cargo, rescanned when stale or every {@link #REFRESH_TICKS} ticks. */
    public static boolean isInstalled(class_1297 ship) {
        if (!SmallShipsAdapter.isShip(ship)) return false;
        var cargo = SmallShipsAdapter.cargo(ship);
        if (cargo == null) return false;
        Entry e = CACHE.computeIfAbsent(ship, s -> new Entry());
        long playTick = ship.method_37908().method_8510();
        // The cached slot is re-checked on every read, so a mutation path that forgot to invalidate can't keep a
        // ship "installed".
        if (e.installed && (e.slot < 0 || e.slot >= SmallShipsAdapter.cargoSlots(cargo)
                || !isNavComputer(cargo.method_5438(e.slot)))) e.dirty = true;
        // If the last check was at tick 100, tick 119 keeps the cached answer and tick 120
        // rescans. A tick lower than checkedAt also forces a rescan.
        if (e.dirty || playTick - e.checkedAt >= REFRESH_TICKS || playTick < e.checkedAt) {
            // findSlot returns the lowest matching index, so the cached slot is always the first
            // computer.
            e.slot = findSlot(cargo);
            e.installed = e.slot >= 0;
            e.checkedAt = playTick;
            e.dirty = false;
        }
        return e.installed;
    }

    /** Uncached check of the live cargo for a navigation computer. */
    public static boolean scan(class_1297 ship) {
        // Bypasses both the cache and the isShip check.
        var cargo = SmallShipsAdapter.cargo(ship);
        return cargo != null && findSlot(cargo) >= 0;
    }

    /** The first cargo slot holding a navigation computer, or {@code -1}. */
    public static int findSlot(class_1263 cargo) {
        int n = SmallShipsAdapter.cargoSlots(cargo);
        for (int i = 0; i < n; i++) if (isNavComputer(cargo.method_5438(i))) return i;
        return -1;
    }

    /** Marks {@code ship}'s cached state stale. No-op for an uncached ship. */
    public static void invalidate(class_1297 ship) {
        // Uses get rather than computeIfAbsent, so invalidating never creates an entry.
        Entry e = CACHE.get(ship);
        if (e != null) e.dirty = true;
    }

    /** Drops a ship from the cache. */
    public static void forget(class_1297 ship) {
        // The next isInstalled() call starts from a new dirty entry and scans.
        CACHE.remove(ship);
    }
}
