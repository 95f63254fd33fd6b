package dev.eml.ships.ship;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketNetwork;

import dev.eml.ships.config.EmlShipsConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The ships' radio. Every loaded ship is tracked and its motion sampled, but only a ship with an
 * installed nav computer gets a {@link ShipNode} registered with the wireless network. Telemetry is
 * built on the server tick and carries the sending ship's smoothed velocity.
 */
public final class ShipNetwork {
    /** Every ship currently loaded, whether or not an installed computer makes it a transmitter. */
    private static final Set<class_1297> LOADED = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The transmitters: ships with an installed computer, registered with the wireless network. */
    private static final Map<class_1297, ShipNode> NODES = new IdentityHashMap<>();
    /** Smoothed per-ship motion [lastPos, velocityEma] — see {@link #sampleMotion}. */
    private static final Map<class_1297, class_243[]> MOTION = new IdentityHashMap<>();
    /**
     * Weight of the newest displacement in the moving average: each tick keeps 65% of the old
     * velocity and adds 35% of the new delta. A ship holding 1 block/tick reads 0.35, then 0.5775,
     * then about 0.725.
     */
    private static final double SMOOTHING = 0.35;
    /** A position jump beyond this is a teleport/dimension hop, not motion — the sample is ignored. */
    private static final double TELEPORT_DISTANCE = 64.0;

    /** Telemetry packets handed to the wireless network. */
    public static long transmitted;
    /** Receivers attached. */
    public static long receiversAdded;
    /** Receivers detached. */
    public static long receiversRemoved;

    private ShipNetwork() {}

    /**
     * Only ships enter LOADED, so tick never sees any other entity.
     */
    static void onEntityLoad(final class_1297 entity) {
        if (SmallShipsAdapter.isShip(entity)) LOADED.add(entity);
    }

    static void onEntityUnload(final class_1297 entity) {
        // Only a tracked ship clears state, so unloading any other entity does nothing. Motion,
        // node and nav-computer records are forgotten together.
        if (LOADED.remove(entity)) {
            MOTION.remove(entity);
            drop(entity);
            NavComputers.forget(entity);
        }
    }

    static void onServerStopped() {
        // drop removes from NODES, so iterate a copy. Each node is unregistered from the server it
        // was attached to before the maps are emptied.
        for (final class_1297 e : new ArrayList<>(NODES.keySet())) drop(e);
        LOADED.clear();
        NODES.clear();
        MOTION.clear();
    }

    /** Per server tick: samples motion, attaches or drops nodes as computers are installed, ticks nodes. */
    static void tick(final MinecraftServer server) {
        if (LOADED.isEmpty()) return;

        // Walk a copy — a dying ship's entity-unload callback edits LOADED, live.
        for (final class_1297 ship : new ArrayList<>(LOADED)) {
            // Going through onEntityUnload clears the motion, node and nav-computer records in one
            // path, whichever way the ship left.
            if (ship.method_31481()) { onEntityUnload(ship); continue; } // callback should have fired; belt-and-braces.

            sampleMotion(ship); // every loaded ship, installed or not — a later install starts from current motion

            // Installation is checked every tick. Removing the computer drops the node on the next
            // tick, and reinstalling it builds a fresh node.
            final boolean installed = NavComputers.isInstalled(ship);
            ShipNode node = NODES.get(ship);
            if (installed && node == null) {
                node = new ShipNode(ship);
                NODES.put(ship, node);
                attach(server, node);
            } else if (!installed && node != null) {
                drop(ship);
                node = null;
            }

            if (node != null) tickNode(server, node);
        }
    }

    private static void tickNode(final MinecraftServer server, final ShipNode node) {
        final class_1297 ship = node.ship;

        node.refresh();
        node.velocity = velocity(ship);
        final EmlShipsConfig c = EmlShipsConfig.get();
        // Refill this ship's uplink token bucket: capped at the limit, refilled at the limit per second.
        final int limit = Math.max(1, c.uplinkRateLimit);
        // With limit 10 the bucket gains 0.5 a tick, so an empty bucket is full again after 20
        // ticks. With a limit of 0 or less, the limit is treated as 1.
        node.tokens = Math.min(limit, node.tokens + limit / 20.0);
        // Runs on every tick, before the telemetry interval check, so uplink work is not tied to
        // the send schedule.
        onNodeTick(node);

        final int interval = Math.max(1, c.telemetryInterval);
        // With interval 20 and phase 7, the ship sends when the time mod 20 is 13.
        if ((ship.method_37908().method_8510() + node.phase) % interval != 0) return;

        transmit(server, node, c.telemetryChannel, c.uplinkChannel, Telemetry.build(ship, node));
    }

    /** Per-node periodic work, called once per tick with the bucket already refilled. */
    private static void onNodeTick(final ShipNode node) {
        Uplink.tick(node, node.ship.method_37908().method_8510());
    }

    /* ---------------------------------- motion ------------------------------------ */

    private static void sampleMotion(final class_1297 ship) {
        final class_243 pos = ship.method_19538();
        final class_243[] m = MOTION.get(ship);
        // The first sample stores the position with zero velocity, so the average starts building
        // only from the next tick.
        if (m == null) { MOTION.put(ship, new class_243[] {pos, class_243.field_1353}); return; }

        class_243 delta = pos.method_1020(m[0]);
        // Lengths are compared squared, so a jump of more than 64 blocks adds zero. The old
        // velocity still decays by the 0.65 factor.
        if (delta.method_1027() > TELEPORT_DISTANCE * TELEPORT_DISTANCE) delta = class_243.field_1353;
        m[1] = m[1].method_1021(1.0 - SMOOTHING).method_1019(delta.method_1021(SMOOTHING));
        // The position is stored even after a jump, so the next delta is measured from the new
        // place.
        m[0] = pos;
    }

    /** Smoothed velocity in blocks per tick; zero for a ship that isn't tracked. */
    public static class_243 velocity(final class_1297 ship) {
        final class_243[] m = MOTION.get(ship);
        return m == null ? class_243.field_1353 : m[1];
    }

    /* --------------------------------- transmit ----------------------------------- */

    static void transmit(final MinecraftServer server, final ShipNode node, final int channel,
                         final int replyChannel, final Object payload) {
        final PacketNetwork network = ComputerCraftAPI.getWirelessNetwork(server);
        // The node is the sender, so range and position come from its last refresh.
        final Packet packet = new Packet(channel, replyChannel, payload, node);
        // Interdimensional when the config allows it, otherwise ranged within the ship's dimension.
        if (EmlShipsConfig.get().interdimensional) network.transmitInterdimensional(packet);
        else network.transmitSameDimension(packet, node.getRange());
        // Counts every handoff, in either mode.
        transmitted++;
    }

    /* ------------------------------ receivers ------------------------------------- */

    private static void attach(final MinecraftServer server, final ShipNode node) {
        // The registered flag keeps the same receiver from being added twice.
        if (node.registered) return; // a node serves one ship for its whole life
        ComputerCraftAPI.getWirelessNetwork(server).addReceiver(node);
        node.server = server;
        node.registered = true;
        receiversAdded++;
    }

    private static void drop(final class_1297 ship) {
        final ShipNode node = NODES.remove(ship);
        // The node has already left NODES here, even when it was never registered.
        if (node == null || !node.registered) return;
        // Unregister from the server it actually came from, not whatever happens to be running now.
        ComputerCraftAPI.getWirelessNetwork(node.server).removeReceiver(node);
        node.registered = false;
        receiversRemoved++;
    }

    /** Tracked nodes currently registered as receivers. */
    public static int receiverCount() {
        int n = 0;
        for (final ShipNode node : NODES.values()) if (node.registered) n++;
        return n;
    }

    /** True while {@code node} is the live node for its ship and the ship is not removed. */
    static boolean isLive(final ShipNode node) {
        // A node dropped and replaced by a fresh one for the same ship is not live, even though
        // its ship still is.
        return NODES.get(node.ship) == node && !node.ship.method_31481();
    }

    /* ----------------------------- queries ------------------------------------ */

    @Nullable
    public static ShipNode node(final class_1297 ship) { return NODES.get(ship); }

    public static Collection<ShipNode> nodes() { return Collections.unmodifiableCollection(NODES.values()); }

    public static int loadedCount() { return LOADED.size(); }
}
