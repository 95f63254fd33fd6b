// Stand-in for Cloth Config's ConfigData: not the real interface.
package me.shedaniel.autoconfig;

public interface ConfigData {
    /**
     * Declares no ValidationException, unlike Cloth Config's ConfigData, so an implementation here
     * cannot throw one from this check.
     */
    default void validatePostLoad() {}
}
