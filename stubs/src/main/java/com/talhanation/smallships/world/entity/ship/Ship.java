// Stand-in for Small Ships' Ship: not the real class. No sailing physics: the host moves it.
package com.talhanation.smallships.world.entity.ship;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public abstract class Ship extends class_1297 {
    private final Attributes attributes;
    private boolean sunken;
    private float damage;

    protected Ship(class_1299<?> type, class_1937 world, float maxHealth) {
        super(type, world);
        attributes = new Attributes(maxHealth);
    }

    public Attributes getAttributes() { return attributes; }

    public boolean isSunken() { return sunken; }

    /** The player steering: the first passenger, when it is a player. */
    public class_1657 getDriver() {
        return method_5685().isEmpty() || !(method_5685().get(0) instanceof class_1657 driver) ? null : driver;
    }

    /** The damage taken. */
    public float method_54294() { return damage; }

    // Host side.
    public void setSunken(boolean sunken) { this.sunken = sunken; }

    public void setDamage(float damage) { this.damage = damage; }

    public static final class Attributes {
        public float maxHealth;

        Attributes(float maxHealth) {
            this.maxHealth = maxHealth;
        }
    }
}
