/*
 * Gives the harbor block two state properties, a horizontal facing and a moored flag, and sets the
 * facing from the placing player when the block is put down. Each placed block gets a
 * HarborBlockEntity. A ticker that runs HarborBlockEntity.serverTick is handed out only for the
 * harbor's own block entity type, and only in a world that is not client-side.
 */
package dev.eml.ships.harbor;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The harbor block. Its {@link HarborBlockEntity} does the work on the server; the state carries
 * where the mooring zone points and whether a ship is moored.
 */
public class HarborBlock extends class_2248 implements class_2343 {
    /** The way the harbor's front face, and so its mooring zone, points. */
    public static final class_2753 FACING = class_2741.field_12481;
    /** Mirrors whether the block entity has a ship moored. */
    public static final class_2746 MOORED = class_2746.method_11825("moored");

    public HarborBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state faces north and is not moored. Placement also starts from this
        // default, so every freshly placed harbor begins unmoored.
        method_9590(method_9564().method_11657(FACING, class_2350.field_11043).method_11657(MOORED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be declared here. Setting a property the state container does not
        // know throws, so the constructor default and the placement state depend on this.
        builder.method_11667(FACING, MOORED);
    }

    /** Faces the way the placing player looks, so the zone reaches out in front of them. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Only FACING comes from the context; MOORED keeps its default of false. HarborTest checks
        // that yaw 0, 90, 180 and -90 give south, west, north and east.
        return method_9564().method_11657(FACING, context.method_8042());
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new HarborBlockEntity(pos, state);
    }

    /** Only the server ticks a harbor. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_2586> @Nullable class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Client worlds and any other block-entity type get no ticker, so serverTick runs only
        // server-side on a HarborBlockEntity. The double cast holds because the type check has
        // just tied T to that entity.
        if (world.field_9236 || type != Harbors.BLOCK_ENTITY) return null;
        return (class_5558<T>) (class_5558<HarborBlockEntity>) HarborBlockEntity::serverTick;
    }
}
