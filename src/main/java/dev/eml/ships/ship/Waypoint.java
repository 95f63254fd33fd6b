package dev.eml.ships.ship;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.eml.ships.EmlShips;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * A navigation marker: the world X/Z a ship is asked to head toward, with an optional label.
 * A periodic readout reports distance and compass bearing to it.
 *
 * <p>Horizontal only; the arrival radius ({@code EmlShipsConfig#waypointArrivalRadius})
 * decides when it is reached.
 *
 * <p>Stored on the ship as its own persistent {@link AttachmentType}.
 */
public record Waypoint(double x, double z, Optional<String> label) {

    /** Label length cap. */
    public static final int MAX_LABEL = 32;

    /**
     * "label" is optional. When it is absent it decodes as Optional.empty, matching an unnamed
     * waypoint.
     */
    public static final Codec<Waypoint> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.DOUBLE.fieldOf("x").forGetter(Waypoint::x),
        Codec.DOUBLE.fieldOf("z").forGetter(Waypoint::z),
        Codec.STRING.optionalFieldOf("label").forGetter(Waypoint::label)
    ).apply(i, Waypoint::new));

    /**
     * Null until register() runs, which must happen before any Waypoints call.
     */
    static AttachmentType<Waypoint> TYPE;

    static void register() {
        TYPE = AttachmentRegistry.create(EmlShips.id("waypoint"),
            b -> b.persistent(CODEC));
    }

    /**
     * This waypoint as a Lua table: {@code {x, z, [label]}} (string keys).
     */
    public Map<String, Object> toLua() {
        Map<String, Object> m = new HashMap<>();
        m.put("x", x);
        m.put("z", z);
        label.ifPresent(v -> m.put("label", v));
        return m;
    }

    /** {@link #label}, or the default when unnamed. */
    public String name() {
        return label.orElse("Waypoint");
    }

    // -------------------------------------------------------------------------------------
    // Guidance
    // -------------------------------------------------------------------------------------

    /** Horizontal distance (blocks) from {@code pos} to the waypoint; Y is ignored. */
    public double horizontalDistance(class_243 pos) {
        double dx = x - pos.field_1352;
        double dz = z - pos.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Compass bearing from {@code pos} to the waypoint, degrees clockwise from north in
     * {@code [0, 360)}: {@code atan2(dx, -dz)} so due north (decreasing Z) is 0° and due
     * east (increasing X) is 90°.
     */
    public double bearing(class_243 pos) {
        double dx = x - pos.field_1352;
        double dz = z - pos.field_1350;
        double deg = Math.toDegrees(Math.atan2(dx, -dz));
        // atan2 gives (-180, 180]; adding 360 and taking % 360 maps that into [0, 360). Example:
        // due west gives -90, then 270.
        return (deg + 360.0) % 360.0;
    }

    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** The nearest of the 8 compass points for a {@link #bearing} angle (0 = N, clockwise). */
    public static String compassPoint(double bearing) {
        // Shifting by 22.5 centres each 45° sector on its point, and & 7 wraps sector 8 back to N.
        // Examples: 350° gives floor(8.27)=8, which is N; 100° gives floor(2.72)=2, which is E.
        return POINTS[class_3532.method_15357((bearing + 22.5) / 45.0) & 7];
    }

    /** {@code "Name: 500m NE (047°)"}, the captain's live readout line. */
    public String readout(class_243 pos) {
        double bearing = bearing(pos);
        // Rounding can reach 360 (e.g. 359.6), so % 360 shows it as "000°".
        return name() + ": " + Math.round(horizontalDistance(pos))
            + "m " + compassPoint(bearing) + String.format(" (%03d°)", Math.round(bearing) % 360);
    }
}
