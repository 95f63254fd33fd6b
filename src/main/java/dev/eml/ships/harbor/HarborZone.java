package dev.eml.ships.harbor;

import dev.eml.ships.config.EmlShipsConfig;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * The interaction zone in front of a harbor: a box starting at the harbor's face and reaching out along its facing.
 */
public final class HarborZone {
    private HarborZone() {}

    /** The interaction zone for a harbor at {@code pos} facing {@code facing}, sized from the live config. */
    public static class_238 of(class_2338 pos, class_2350 facing) {
        EmlShipsConfig c = EmlShipsConfig.get();
        return of(pos, facing, c.harborZoneWidth, c.harborZoneDepth, c.harborZoneHeight);
    }

    /** The same box at an explicit size: {@code width} across the face, {@code depth} along the facing axis, {@code height}
     *  tall. */
    public static class_238 of(class_2338 pos, class_2350 facing, double width, double depth, double height) {
        class_243 centre = class_243.method_24953(pos);
        // Only the facing's horizontal components are used, and y is fixed at 0.
        class_243 n = new class_243(facing.method_10148(), 0, facing.method_10165());
        class_243 near = centre.method_1019(n.method_1021(0.5));
        class_243 far = centre.method_1019(n.method_1021(0.5 + depth));
        // Swapping n's x and z and dropping their signs gives a horizontal vector at right angles
        // to n for any horizontal facing, so width always runs across the face.
        class_243 lateral = new class_243(Math.abs(facing.method_10165()), 0, Math.abs(facing.method_10148())).method_1021(width / 2);
        // a and b sit on opposite sides of the centre along lateral and vertically, so the box is
        // centred on the harbor across its width and height.
        class_243 a = near.method_1020(lateral).method_1031(0, -height / 2, 0);
        class_243 b = far.method_1019(lateral).method_1031(0, height / 2, 0);
        return new class_238(a, b);
    }
}
