// Stand-in for Small Ships' ModItems: not the real class.
package com.talhanation.smallships.world.item;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItems {
    public static final class_1792 CANNON_BALL = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("smallships", "cannon_ball"), new class_1792(new class_1792.class_1793()));

    private ModItems() {}
}
