/*
 * Common entrypoint that runs once at mod load. It registers the config first, then sets up the
 * ship integration and harbors, and logs completion.
 */
package dev.eml.ships;

import dev.eml.ships.config.EmlShipsConfig;
import dev.eml.ships.harbor.Harbors;
import dev.eml.ships.ship.ShipsIntegration;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entrypoint. */
public final class EmlShips implements ModInitializer {

    public static final String MOD_ID = "emlships";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds a class_2960 with MOD_ID as the first argument of method_60655 and the given path as
     * the second.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Config goes first so that any get() call made during the later init steps sees loaded
        // values instead of DEFAULTS.
        EmlShipsConfig.init();
        ShipsIntegration.init();
        Harbors.init();
        LOG.info("EML Ships initialised");
    }
}
