/*
 * Config values are held in one static AutoConfig holder that is registered by init() with a
 * Jankson serializer. Code reads them through get(), which falls back to a shared defaults
 * instance until init() has run. reload() re-reads the file through the same holder. After each
 * load, validatePostLoad() rewrites out-of-range fields in place, so the object handed out by
 * get() already holds corrected values.
 */
package dev.eml.ships.config;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.JanksonConfigSerializer;
import me.shedaniel.cloth.clothconfig.shadowed.blue.endless.jankson.Comment;

/**
 * emlships config. Bounded values carry explicit BoundedDiscrete bounds, and validatePostLoad()
 * silently clamps anything edited out of range so the running server always sees safe values.
 * Consumers read values at use time via get().
 */
@Config(name = "emlships")
public class EmlShipsConfig implements ConfigData {

    @Comment("Channel ships broadcast telemetry on. 0-65535. Default 4210 (aircraft use 4200).")
    @ConfigEntry.BoundedDiscrete(min = 0, max = 65535)
    public int telemetryChannel = 4210;

    @Comment("Channel ships listen on for uplink commands (also the reply channel of telemetry). 0-65535. Default 4211.")
    @ConfigEntry.BoundedDiscrete(min = 0, max = 65535)
    public int uplinkChannel = 4211;

    @Comment("Ticks between telemetry broadcasts per ship. 1-1200. Default 20 (once a second).")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 1200)
    public int telemetryInterval = 20;

    /**
     * This and the three range fields below carry no BoundedDiscrete bounds; validatePostLoad only
     * raises negatives to 0 and sets no upper limit.
     */
    @Comment("Wireless range at or below y=96, like CC's modemRange. Default 64.")
    public int baseRange = 64;

    @Comment("Wireless range at the top of the world; rises linearly from y=96. Like CC's modemHighAltitudeRange. Default 384.")
    public int highAltitudeRange = 384;

    @Comment("Range at or below y=96 during a thunderstorm, like CC's modemRangeDuringStorm. Default 64.")
    public int stormRange = 64;

    @Comment("Range at the top of the world during a thunderstorm, like CC's modemHighAltitudeRangeDuringStorm. Default 384.")
    public int stormHighAltitudeRange = 384;

    @Comment("Send telemetry and replies interdimensionally, so ender modems in other dimensions hear them (and every modem in the same dimension, at any distance). Default false.")
    public boolean interdimensional = false;

    @Comment("Include the full cargo manifest (item counts) in broadcast telemetry and ping replies. Anyone listening can read it. Default false.")
    public boolean broadcastCargo = false;

    @Comment("Allow ground computers to send uplink commands (ping, msg, waypoint, clearWaypoint). Default true.")
    public boolean uplinkEnabled = true;

    @Comment("Uplink commands accepted per ship per second; extra ones are dropped silently. 1-100. Default 4.")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 100)
    public int uplinkRateLimit = 4;

    @Comment("Longest uplink message text in characters; longer text is cut. 1-256. Default 120.")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 256)
    public int msgMaxLength = 120;

    /**
     * Not clamped: a negative or NaN value is replaced by the default 12.0 in validatePostLoad
     * rather than pushed to 0.
     */
    @Comment("A waypoint clears when the ship is this many blocks away from it horizontally. Default 12.")
    public double waypointArrivalRadius = 12.0;

    // Harbors.
    @Comment("Mooring zone width in blocks (across the harbor's front face). 1-32. Default 3.")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 32)
    public int harborZoneWidth = 3;

    @Comment("How far the mooring zone reaches out from the harbor's front face, in blocks. 1-32. Default 5.")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 32)
    public int harborZoneDepth = 5;

    @Comment("Mooring zone height in blocks, centred on the harbor block. 1-32. Default 3.")
    @ConfigEntry.BoundedDiscrete(min = 1, max = 32)
    public int harborZoneHeight = 3;

    @Comment("Harbors only connect to ships with a Nav Computer in their cargo (the owner's opt-in to automation). Default true.")
    public boolean requireNavComputer = true;

    // --- Access -------------------------------------------------------------

    private static ConfigHolder<EmlShipsConfig> holder;
    /**
     * A plain instance built from the field initializers; it never passes through
     * validatePostLoad, which is harmless because every initializer is already within its bounds.
     */
    private static final EmlShipsConfig DEFAULTS = new EmlShipsConfig();

    /** The live config, or defaults before init(). */
    public static EmlShipsConfig get() {
        // After init() this returns the holder's current object on each call, so a caller that
        // keeps the reference may miss values swapped in by a later reload().
        return holder == null ? DEFAULTS : holder.getConfig();
    }

    public static void init() {
        // AutoConfig loads the file during registration, so validatePostLoad has already run on
        // the values by the time init() returns.
        holder = AutoConfig.register(EmlShipsConfig.class, JanksonConfigSerializer::new);
    }

    public static boolean reload() {
        // Short-circuits to false before init(); otherwise it returns whatever holder.load()
        // reports.
        return holder != null && holder.load();
    }

    // --- Validation ---------------------------------------------------------

    @Override
    public void validatePostLoad() {
        // Example: an edited value of 70000 becomes 65535, and -5 becomes 0.
        telemetryChannel = clamp(telemetryChannel, 0, 65535);
        uplinkChannel = clamp(uplinkChannel, 0, 65535);
        telemetryInterval = clamp(telemetryInterval, 1, 1200);
        // Ranges are floored at 0 but left unbounded above; for example, -10 becomes 0 while 10000
        // stays 10000.
        baseRange = Math.max(0, baseRange);
        highAltitudeRange = Math.max(0, highAltitudeRange);
        stormRange = Math.max(0, stormRange);
        stormHighAltitudeRange = Math.max(0, stormHighAltitudeRange);
        uplinkRateLimit = clamp(uplinkRateLimit, 1, 100);
        msgMaxLength = clamp(msgMaxLength, 1, 256);
        // Any comparison with NaN is false, so the negated test is true for both NaN and
        // negatives; -3.0 therefore becomes 12.0.
        if (!(waypointArrivalRadius >= 0.0)) waypointArrivalRadius = 12.0; // also catches NaN
        harborZoneWidth = clamp(harborZoneWidth, 1, 32);
        harborZoneDepth = clamp(harborZoneDepth, 1, 32);
        harborZoneHeight = clamp(harborZoneHeight, 1, 32);
    }

    /**
     * The inner min caps the value and the outer max floors it; for example, clamp(0, 1, 1200)
     * gives min(1200, 0) = 0, then max(1, 0) = 1.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
