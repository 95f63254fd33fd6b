// Stand-in for Small Ships' Cannonable: not the real interface.
package com.talhanation.smallships.world.entity.ship.abilities;

public interface Cannonable {
    int getCannonCount();
}
