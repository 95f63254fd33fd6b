package dev.eml.ships.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

/** Mod Menu reads this entrypoint to open the config screen. */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The parent screen is handed to AutoConfig so the config screen can return to it.
        return parent -> AutoConfig.getConfigScreen(EmlShipsConfig.class, parent).get();
    }
}
