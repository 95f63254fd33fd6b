// Stand-in for Small Ships' Sailable: not the real interface.
package com.talhanation.smallships.world.entity.ship.abilities;

public interface Sailable {
    int getSailState();
}
