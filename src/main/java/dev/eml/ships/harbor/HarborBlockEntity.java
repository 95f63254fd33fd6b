package dev.eml.ships.harbor;

import dev.eml.ships.config.EmlShipsConfig;
import dev.eml.ships.ship.NavComputers;
import dev.eml.ships.ship.ShipNetwork;
import dev.eml.ships.ship.SmallShipsAdapter;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * A harbor's server-side state: the connected ship, the mooring-zone discovery, and the
 * arrival/departure events.
 *
 * <h3>Connection rules</h3>
 * A ship is moored while its bounding box touches the {@link HarborZone} out front, its
 * horizontal speed is below {@link #MOORED_SPEED}, and it is not sunken. Nothing connects unless
 * its cargo carries a Nav Computer (configurable). Only one ship moors at a time; when several
 * qualify at once, the one nearest the harbor's centre wins. A moored ship that stops qualifying,
 * or the removal of the block entity, ends the connection.
 *
 * <p>The connected state is mirrored into the block's MOORED blockstate for visuals; the block
 * entity is the truth.
 */
public class HarborBlockEntity extends class_2586 {

    /** Horizontal speed below which a ship counts as moored. */
    public static final double MOORED_SPEED = 0.05;

    /** Ticks between discovery scans for a landing ship. */
    static final int SEARCH_INTERVAL = 4;

    /**
     * Server-side only. It is set by connect() and cleared by disconnect() and method_11012(),
     * each of which also bumps storageVersion.
     */
    private @Nullable class_1297 moored;
    /**
     * Incremented on every connect and every departure, so a reader holding an older value can
     * tell the ship has changed.
     */
    private long storageVersion;

    private final HarborStorage storage = new HarborStorage(this);
    private final HarborPeripheral peripheral = new HarborPeripheral(this);

    public HarborBlockEntity(class_2338 pos, class_2680 state) {
        super(Harbors.BLOCK_ENTITY, pos, state);
    }

    public HarborStorage storage() {
        return storage;
    }

    public HarborPeripheral peripheral() {
        return peripheral;
    }

    /** The moored ship, or null. Server-side only; clients see the MOORED blockstate. */
    public @Nullable class_1297 mooredShip() {
        return moored;
    }

    long storageVersion() {
        return storageVersion;
    }

    /** The mooring zone in world coordinates, rebuilt from blockstate each call. */
    public class_238 zone() {
        // Rebuilt on each call, so a change to FACING shows up on the next tick.
        return HarborZone.of(field_11867, method_11010().method_11654(HarborBlock.FACING));
    }

    static void serverTick(class_1937 level, class_2338 pos, class_2680 state, HarborBlockEntity be) {
        be.tick((class_3218) level);
    }

    private void tick(class_3218 level) {
        // Computed once per tick and shared by the departure check and the scan.
        var zone = zone();

        // A connected ship that has left the zone, sped up or sunk departs.
        if (moored != null && !qualifies(moored, level, zone)) {
            disconnect();
        }

        // Discovery: only every SEARCH_INTERVAL ticks, and only while no ship is moored.
        if (moored == null && (level.method_8510() + field_11867.method_10063()) % SEARCH_INTERVAL == 0) {
            class_1297 best = null;
            double bestDist = Double.MAX_VALUE;
            for (class_1297 e : level.method_8333(null, zone, SmallShipsAdapter::isShip)) {
                if (!qualifies(e, level, zone)) continue;
                // Nearest to the harbor's centre wins when several qualify at once.
                double d = e.method_5707(field_11867.method_46558());
                // The comparison is strict, so on an exact tie the first candidate found is kept.
                if (d < bestDist) { bestDist = d; best = e; }
            }
            if (best != null) connect(best);
        }
    }

    private boolean qualifies(class_1297 ship, class_3218 level, class_238 zone) {
        // A ship whose method_37908() is a different level than this harbor's fails here and
        // departs on the next tick.
        if (ship.method_31481() || ship.method_37908() != level) return false;
        // The bounding box only has to touch the zone.
        if (!ship.method_5829().method_994(zone)) return false;
        // A ship at exactly 0.05 counts as moving, not moored.
        if (ShipNetwork.velocity(ship).method_37267() >= MOORED_SPEED) return false;
        if (SmallShipsAdapter.isSunken(ship)) return false;
        // With requireNavComputer off, NavComputers.scan is never called.
        return !EmlShipsConfig.get().requireNavComputer || NavComputers.scan(ship);
    }

    private void connect(class_1297 ship) {
        moored = ship;
        storageVersion++;
        setMooredState(true);
        HarborEvents.arrive(this, ship);
    }

    /** Forget the moored ship and queue a departure event. */
    void disconnect() {
        var ship = moored;
        // A second call with nothing moored queues no event and bumps nothing.
        if (ship == null) return;
        moored = null;
        storageVersion++;
        setMooredState(false);
        // The departure carries only the method_5667() value, not the entity.
        HarborEvents.depart(this, ship.method_5667());
    }

    private void setMooredState(boolean value) {
        // There is no write without field_11863 or when method_11015() is true. A block without
        // the MOORED property is left untouched.
        if (field_11863 == null || method_11015()) return;
        class_2680 state = method_11010();
        // Writes only on an actual change, so repeated calls cause no block update.
        if (state.method_28498(HarborBlock.MOORED) && state.method_11654(HarborBlock.MOORED) != value) {
            // 3: update neighbours and notify listeners
            field_11863.method_8652(field_11867, state.method_11657(HarborBlock.MOORED, value), 3);
        }
    }

    @Override
    public void method_11012() {
        // This queues the departure like disconnect() does, but leaves the blockstate alone,
        // because the block entity is going away.
        if (moored != null) {
            var id = moored.method_5667();
            moored = null;
            storageVersion++;
            HarborEvents.depart(this, id);
        }
        super.method_11012();
    }
}
