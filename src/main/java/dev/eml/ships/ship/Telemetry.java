package dev.eml.ships.ship;

import dev.eml.ships.config.EmlShipsConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.TreeMap;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the per-ship telemetry frame: a small map with position, heading, speed — derived from the
 * ship's smoothed velocity — and rigging.
 */
public final class Telemetry {
    private Telemetry() {}

    /**
     * A ship's display name: its custom name when it has one, the UUID short-form otherwise. An empty
     * custom name counts as unset.
     *
     * <p>A custom name equal to the capitalized path of the ship's own entity type counts as unset
     * too, since it names the kind of ship rather than this ship.</p>
     */
    public static String callsign(final class_1297 ship) {
        final class_2561 custom = ship.method_5797();
        if (custom != null) {
            final String name = custom.getString().trim();
            // A type path of brig gives Brig, so a ship custom-named Brig reports its UUID prefix
            // instead.
            final String typeDefault = StringUtils.capitalize(
                    class_7923.field_41177.method_10221(ship.method_5864()).method_12832());
            if (!name.isEmpty() && !name.equals(typeDefault)) return name;
        }
        // The first 8 characters of the UUID string, its first hex group.
        return ship.method_5667().toString().substring(0, 8);
    }

    public static Map<String, Object> build(final class_1297 ship, @Nullable final ShipNode node) {
        return build(ship, node, EmlShipsConfig.get().broadcastCargo);
    }

    /** @param withManifest whether to include the cargo manifest. */
    public static Map<String, Object> build(final class_1297 ship, @Nullable final ShipNode node, final boolean withManifest) {
        // The top level has no key order. Position uses a LinkedHashMap so x, y and z stay in
        // order.
        final Map<String, Object> t = new HashMap<>();
        final class_243 pos = ship.method_19538();

        t.put("kind", "ship");
        t.put("id", ship.method_5667().toString());
        t.put("callsign", callsign(ship));
        t.put("type", class_7923.field_41177.method_10221(ship.method_5864()).toString());
        t.put("dimension", ship.method_37908().method_27983().method_29177().toString());

        final Map<String, Object> p = new LinkedHashMap<>();
        p.put("x", round(pos.field_1352, 2));
        p.put("y", round(pos.field_1351, 2));
        p.put("z", round(pos.field_1350, 2));
        t.put("position", p);

        // Rounding can reach 360 (e.g. 359.97), so % 360 reports it as 0.0.
        t.put("heading", round(heading(ship.method_36454()), 1) % 360.0);

        // Speed from the node's smoothed velocity when there is a node, else the entity's own motion —
        // blocks/tick -> blocks/second.
        final class_243 v = node != null ? node.velocity() : ship.method_18798();
        // 0.5 blocks per tick reports as 10.0.
        t.put("speed", round(v.method_37267() * 20.0, 2));

        // Everything SmallShips wrote down. Each key is OMITTED when the adapter can't know — a
        // consumer branching on nil is the right behaviour, a fabricated zero is not.
        final String sail = SmallShipsAdapter.sailName(ship);
        if (sail != null) t.put("sail", sail);
        final OptionalDouble health = SmallShipsAdapter.health(ship);
        if (health.isPresent()) t.put("health", round(health.getAsDouble(), 3));
        // Always present: a non-ship reads false rather than being left out.
        t.put("sunken", SmallShipsAdapter.isSunken(ship));
        final OptionalInt cannons = SmallShipsAdapter.cannonCount(ship);
        if (cannons.isPresent()) {
            final Map<String, Object> c = new HashMap<>();
            c.put("count", cannons.getAsInt());
            c.put("cannonballs", SmallShipsAdapter.cannonBalls(ship));
            t.put("cannons", c);
        }
        final class_1657 captain = SmallShipsAdapter.captain(ship);
        if (captain != null) t.put("captain", captain.method_7334().getName());
        // No "owner": see SmallShipsAdapter.tracksOwnership().
        t.put("passengers", ship.method_5685().size());

        final class_1263 cargo = SmallShipsAdapter.cargo(ship);
        if (cargo != null) {
            final int total = SmallShipsAdapter.cargoSlots(cargo);
            int used = 0;
            // used counts occupied slots, not items, so one full stack counts as 1.
            for (int i = 0; i < total; i++) if (!cargo.method_5438(i).method_7960()) used++;
            final Map<String, Object> c = new HashMap<>();
            c.put("used", used);
            c.put("total", total);
            t.put("cargo", c);
            if (withManifest) t.put("manifest", manifest(cargo));
        }

        t.put("time", ship.method_37908().method_8510());
        return t;
    }

    /** Item id -> total count over every occupied slot. */
    public static Map<String, Object> manifest(final class_1263 cargo) {
        // The TreeMap merges counts per item id. It is then copied into a HashMap, so the sorted
        // order is not kept.
        final Map<String, Integer> counts = new TreeMap<>();
        for (int i = 0, n = SmallShipsAdapter.cargoSlots(cargo); i < n; i++) {
            final class_1799 s = cargo.method_5438(i);
            if (!s.method_7960()) counts.merge(class_7923.field_41178.method_10221(s.method_7909()).toString(), s.method_7947(), Integer::sum);
        }
        return new HashMap<>(counts);
    }

    /** Minecraft yaw (0 = south) -> compass heading in [0, 360) (0 = north). */
    public static double heading(final float yaw) {
        // Java's % keeps the sign of the dividend, so a negative sum is shifted up by 360 below.
        final double h = (class_3532.method_15393(yaw) + 180.0) % 360.0;
        return h < 0.0 ? h + 360.0 : h;
    }

    static double round(final double v, final int places) {
        final double f = Math.pow(10.0, places);
        // 3.14159 at 2 places becomes 314.159, rounds to 314, and returns 3.14.
        return Math.round(v * f) / f;
    }
}
