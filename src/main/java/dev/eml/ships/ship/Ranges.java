package dev.eml.ships.ship;

import dev.eml.ships.config.EmlShipsConfig;

import net.minecraft.class_1937;
import net.minecraft.class_243;

/**
 * Wireless range at a position: the base range, rising linearly toward the high-altitude range above y 96, with the
 * storm values used while it rains and thunders.
 */
public final class Ranges {
    private Ranges() {}

    public static double at(class_1937 level, class_243 position) {
        EmlShipsConfig c = EmlShipsConfig.get();
        double minRange = c.baseRange;
        double maxRange = c.highAltitudeRange;
        // Both conditions must hold, and then both ends of the range switch to the storm values.
        if (level.method_8419() && level.method_8546()) {
            minRange = c.stormRange;
            maxRange = c.stormHighAltitudeRange;
        }
        // When the high-altitude value is not above the low one, altitude has no effect and the
        // result is minRange.
        if (position.field_1351 > 96.0 && maxRange > minRange) {
            // With method_31600() at 320, min 100 and max 200, the slope is 100 / 223. Height
            // 207.5 gives 150, and 319 gives 200.
            return minRange + (position.field_1351 - 96.0) * ((maxRange - minRange) / (level.method_31600() - 1 - 96.0));
        }
        return minRange;
    }

}
