// Stand-in for Small Ships' cog: not the real class. A container ship with sails and cannons.
package com.talhanation.smallships.world.entity.ship;

import com.talhanation.smallships.world.entity.ship.abilities.Cannonable;
import com.talhanation.smallships.world.entity.ship.abilities.Sailable;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class CogEntity extends ContainerShip implements Sailable, Cannonable {
    public static final class_1299<CogEntity> TYPE = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("smallships", "cog"), new class_1299<>(3.0F, 2.0F));
    private int sailState;
    private int cannonCount;

    public CogEntity(class_1937 world) {
        super(TYPE, world, 300.0F, 27);
    }

    @Override
    public int getSailState() { return sailState; }

    @Override
    public int getCannonCount() { return cannonCount; }

    // Host side.
    public void setSailState(int sailState) { this.sailState = sailState; }

    public void setCannonCount(int cannonCount) { this.cannonCount = cannonCount; }
}
