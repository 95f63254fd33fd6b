package dev.eml.ships.harbor;

import dev.eml.ships.ship.ShipNetwork;
import dev.eml.ships.ship.Telemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;

/**
 * Arrival and departure events. They are queued and delivered in a batch by {@link #flush()}.
 * The arrival event carries the full telemetry map of the ship.
 */
final class HarborEvents {

    /**
     * arg is the telemetry map for harbor_arrive and the ship id string for harbor_depart.
     */
    private record Pending(HarborPeripheral peripheral, String event, Object arg) {}

    /**
     * Shared by every harbor and unsynchronized.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Lifetime counters. */
    static long arrivals, departures;

    private HarborEvents() {}

    static void arrive(HarborBlockEntity harbor, class_1297 ship) {
        arrivals++;
        // Telemetry is captured now, at arrival, not when flush() delivers it.
        var telemetry = Telemetry.build(ship, ShipNetwork.node(ship));
        PENDING.add(new Pending(harbor.peripheral(), "harbor_arrive", telemetry));
    }

    static void depart(HarborBlockEntity harbor, UUID shipId) {
        departures++;
        PENDING.add(new Pending(harbor.peripheral(), "harbor_depart", shipId.toString()));
    }

    static void flush() {
        if (PENDING.isEmpty()) return;
        // Copy, then clear: events queued during delivery wait for the next flush instead of
        // altering the list mid-loop.
        var batch = List.copyOf(PENDING);
        PENDING.clear();
        for (var p : batch) {
            // Each attached computer receives its own attachment name. A harbor with no attached
            // computers drops the event.
            p.peripheral.computers.forEach(c -> c.queueEvent(p.event, c.getAttachmentName(), p.arg));
        }
    }
}
