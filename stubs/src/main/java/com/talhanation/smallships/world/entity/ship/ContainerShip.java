// Stand-in for Small Ships' ContainerShip: not the real class. Its cargo is a fixed list of stacks.
package com.talhanation.smallships.world.entity.ship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public abstract class ContainerShip extends Ship implements class_1263 {
    private final List<class_1799> items;

    protected ContainerShip(class_1299<?> type, class_1937 world, float maxHealth, int slots) {
        super(type, world, maxHealth);
        items = new ArrayList<>(Collections.nCopies(slots, class_1799.field_8037));
    }

    public List<class_1799> method_42278() { return items; }

    @Override
    public class_1799 method_5438(int slot) { return items.get(slot); }

    @Override
    public int method_5439() { return items.size(); }

    @Override
    public void method_5447(int slot, class_1799 stack) { items.set(slot, stack); }
}
