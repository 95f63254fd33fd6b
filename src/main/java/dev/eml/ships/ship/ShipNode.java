package dev.eml.ships.ship;

import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.api.network.PacketSender;

import dev.eml.ships.config.EmlShipsConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;

/**
 * A moving net node: a computer aboard a ship. As a {@link PacketReceiver} it sits in the
 * CC:Tweaked wireless network by registration, and as a {@link PacketSender} it transmits from the
 * ship's current position.
 *
 * <p>Level, position and range are refreshed from the ship each tick by {@code ShipNetwork} and kept
 * in volatile fields, since the wireless network may read them from other threads; such a read may
 * be up to a tick stale.</p>
 */
public final class ShipNode implements PacketSender, PacketReceiver {
    final class_1297 ship;

    // Refreshed each tick from the ship.
    private volatile class_1937 level;
    private volatile class_243 position;
    private volatile double range;
    /** The ship's display name — recomputed only when its custom name reference changes. */
    private volatile String callsign;
    /**
     * No name call returns this node, so the first refresh always computes a callsign, even when
     * the name is null.
     */
    private Object callsignSource = this; // sentinel; the first refresh always resolves

    /** Whether this node is registered with the wireless network; written only by ShipNetwork. */
    boolean registered;
    /** Owning server, captured at attach — a node serves one ship for its whole life, so this is stable. */
    MinecraftServer server;

    /** Smoothed velocity, blocks/tick, server thread only. */
    class_243 velocity = class_243.field_1353;

    /** Stagger so every telemetry source on the server doesn't fire on the same tick. */
    final long phase;

    /** Uplink token bucket: refilled at {@code uplinkRateLimit} per second, spent per accepted packet. */
    double tokens;

    /** Current message and the level time it started; {@code Long.MIN_VALUE} when none. */
    String message;
    long messageStart = Long.MIN_VALUE;
    String lastReadout; // last readout string

    ShipNode(final class_1297 ship) {
        this.ship = ship;
        // Taken from the UUID, so a ship gets the same stagger every time it loads. floorMod keeps
        // it in [0, 1_000_002] even for negative bits.
        this.phase = Math.floorMod(ship.method_5667().getLeastSignificantBits(), 1_000_003L);
        refresh();
        // Start with a full bucket, so a fresh ship isn't deaf for a second.
        this.tokens = Math.max(1, EmlShipsConfig.get().uplinkRateLimit);
    }

    void refresh() {
        this.level = ship.method_37908();
        this.position = ship.method_19538();
        // Uses the level and position just stored, so all three fields describe the same tick.
        this.range = Ranges.at(level, position);
        // Recompute the callsign only when the custom name reference changes.
        final Object name = ship.method_5797();
        // Compared by reference, so a name that is equal but a different object still triggers one
        // recompute.
        if (name != callsignSource) {
            callsignSource = name;
            callsign = Telemetry.callsign(ship);
        }
    }

    /** The ship this node rides (server thread). */
    public class_1297 ship() { return ship; }

    /** The ship's callsign: its custom name when it has a distinct one, its UUID short-form otherwise. */
    public String callsign() { return callsign; }

    /** Smoothed velocity in blocks per tick (server thread). */
    public class_243 velocity() { return velocity; }

    @Override
    public class_1937 getLevel() { return level; }

    @Override
    public class_243 getPosition() { return position; }

    @Override
    public String getSenderID() { return "ship_" + callsign; }

    @Override
    public double getRange() { return range; }

    /**
     * Always false, whatever the interdimensional config says.
     */
    @Override
    public boolean isInterdimensional() { return false; }

    /** Hands an incoming packet to the uplink. */
    @Override
    public void receiveSameDimension(final Packet packet, final double distance) {
        Uplink.receive(this, packet);
    }

    /**
     * Both dimensions take the same path. The distance is not passed on.
     */
    @Override
    public void receiveDifferentDimension(final Packet packet) {
        Uplink.receive(this, packet);
    }

    /** The last readout string. */
    public String lastReadout() { return lastReadout; }
}
