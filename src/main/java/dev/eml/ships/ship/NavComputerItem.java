package dev.eml.ships.ship;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * The navigation computer item. It carries no behaviour of its own: {@link NavComputers} looks for it
 * in a ship's cargo slots. It only adds tooltip lines.
 */
public class NavComputerItem extends class_1792 {
    public NavComputerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * Adds the same two translated lines for every stack, whatever the context and flag.
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 flag) {
        tooltip.add(class_2561.method_43471("item.emlships.nav_computer.tooltip").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.emlships.nav_computer.tooltip.pocket").method_27692(class_124.field_1063));
    }
}
