// Stand-in for Mod Menu's ModMenuApi: not the real interface.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * This method is abstract here, while Mod Menu's interface gives it a default whose factory
     * returns null.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
