/*
 * Client entrypoint whose initializer does nothing, so no client-only setup runs.
 */
package dev.eml.ships;

import net.fabricmc.api.ClientModInitializer;

/** Client entrypoint. */
public final class EmlShipsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
    }
}
