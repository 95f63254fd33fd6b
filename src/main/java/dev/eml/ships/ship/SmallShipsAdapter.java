package dev.eml.ships.ship;

import com.talhanation.smallships.world.entity.ship.ContainerShip;
import com.talhanation.smallships.world.entity.ship.Ship;
import com.talhanation.smallships.world.entity.ship.abilities.Cannonable;
import com.talhanation.smallships.world.entity.ship.abilities.Sailable;
import com.talhanation.smallships.world.item.ModItems;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Everything this mod reads from the {@code com.talhanation.smallships.world.entity.ship} object
 * graph goes through here.
 *
 * <p>Ownership is not modelled; see {@link #tracksOwnership()}.</p>
 */
public final class SmallShipsAdapter {
    private SmallShipsAdapter() {}

    /** Names for sail states 0..4; any other value is reported as {@code state_N}. */
    private static final String[] SAIL_NAMES = {"furled", "quarter", "half", "three_quarters", "full"};

    public static boolean isShip(@Nullable final class_1297 entity) {
        return entity instanceof Ship;
    }

    /* ----------------------------- cargo ----------------------------- */

    /** The ship's cargo container, or null when it carries none. */
    @Nullable
    public static class_1263 cargo(final class_1297 ship) {
        return ship instanceof ContainerShip cs ? cs : null;
    }

    /** The slots that actually hold cargo. */
    public static int cargoSlots(final class_1263 cargo) {
        // Capped by the backing list. A container that reports 54 slots over a 27-entry list
        // yields 27.
        if (cargo instanceof ContainerShip cs) {
            // Never count past the ship's backing item list.
            return Math.min(cs.method_5439(), cs.method_42278().size());
        }
        // Any other container is taken at its own slot count.
        return cargo.method_5439();
    }

    /* --------------------------- rigging / hull ---------------------------- */

    /** The ship's raw sail state, or empty when this ship has no sails. */
    public static OptionalInt sailState(final class_1297 ship) {
        return ship instanceof Sailable s ? OptionalInt.of(s.getSailState()) : OptionalInt.empty();
    }

    /** Name of a {@link #sailState} value: {@code furled}/{@code quarter}/{@code half}/{@code three_quarters}/{@code full}, else {@code state_N}. */
    @Nullable
    public static String sailName(final class_1297 ship) {
        final OptionalInt s = sailState(ship);
        if (s.isEmpty()) return null;
        final int v = s.getAsInt();
        // Values outside 0..4 become state_N. For example, 5 gives state_5 and -1 gives state_-1.
        return v >= 0 && v < SAIL_NAMES.length ? SAIL_NAMES[v] : "state_" + v;
    }

    /**
     * Returns a copy, so callers cannot change the shared table.
     */
    public static String[] sailNames() { return SAIL_NAMES.clone(); }

    /**
     * Health as a fraction of the ship's max health, clamped to {@code [0,1]}. Empty when the max
     * health is not positive or the entity is not a ship.
     */
    public static OptionalDouble health(final class_1297 ship) {
        if (ship instanceof Ship s) {
            final float max = s.getAttributes().maxHealth;
            // Written as a negated comparison, so a NaN max also gives empty.
            if (!(max > 0f)) return OptionalDouble.empty();
            // With 25 out of a max of 100 this gives 0.75. Values outside 0..max clamp to 1 or 0.
            final double h = 1.0 - s.method_54294() / max;
            return OptionalDouble.of(Math.max(0.0, Math.min(1.0, h)));
        }
        return OptionalDouble.empty();
    }

    /** Whether the ship has sunk. */
    public static boolean isSunken(final class_1297 ship) {
        // False for anything that is not a Ship.
        return ship instanceof Ship s && s.isSunken();
    }

    /** Cannon count, or empty when the ship can't mount cannons. */
    public static OptionalInt cannonCount(final class_1297 ship) {
        return ship instanceof Cannonable c ? OptionalInt.of(c.getCannonCount()) : OptionalInt.empty();
    }

    /** The item the ship's cannons fire. */
    public static class_1792 cannonBallItem() { return ModItems.CANNON_BALL; }

    /** Cannonballs in cargo — a plain scan of the cargo slots. */
    public static int cannonBalls(final class_1297 ship) {
        final class_1263 cargo = cargo(ship);
        // A ship without cargo reports 0, not empty.
        if (cargo == null) return 0;
        final class_1792 ball = cannonBallItem();
        int n = 0;
        for (int i = 0, size = cargoSlots(cargo); i < size; i++) {
            final class_1799 s = cargo.method_5438(i);
            // Counts from every matching slot are summed, so split stacks add up.
            if (s.method_31574(ball)) n += s.method_7947();
        }
        return n;
    }

    /* ------------------------- people / ownership -------------------------- */

    /** The captain, per {@code Ship.getDriver()}. */
    @Nullable
    public static class_1657 captain(final class_1297 ship) {
        return ship instanceof Ship s ? s.getDriver() : null;
    }

    /** SmallShips records no owner, so ownership is never reported. */
    public static boolean tracksOwnership() { return false; }

    /** One line of everything this adapter can see, for diagnostics. */
    public static String describe(final class_1297 ship) {
        final class_1263 cargo = cargo(ship);
        final class_1657 captain = captain(ship);
        // Unknown values print as empty optionals or null here, rather than being left out as in
        // telemetry.
        return String.format("%s sail=%s(%s) health=%s sunken=%s cannons=%s balls=%d cargoSlots=%s captain=%s passengers=%d",
                ship.method_5864().method_40124().method_40237().method_29177(),
                sailState(ship), sailName(ship), health(ship), isSunken(ship), cannonCount(ship),
                cannonBalls(ship), cargo == null ? "none" : cargoSlots(cargo),
                captain == null ? null : captain.method_7334().getName(),
                ship.method_5685().size());
    }
}
