// Stand-in for Cloth Config's ConfigHolder: not the real interface.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.serializer.ConfigSerializer;

import org.slf4j.LoggerFactory;

public final class ConfigHolder<T extends ConfigData> {
    private final ConfigSerializer<T> serializer;
    private T config;

    ConfigHolder(ConfigSerializer<T> serializer) {
        this.serializer = serializer;
    }

    /**
     * Offers no save(), unlike Cloth Config's ConfigHolder, so values changed in memory never
     * reach the file.
     */
    public T getConfig() { return config; }

    /** Re-reads the file; on failure logs it and keeps the values it had (the defaults at first). */
    public boolean load() {
        try {
            T loaded = serializer.deserialize();
            loaded.validatePostLoad();
            config = loaded;
            return true;
        } catch (ConfigSerializer.SerializationException e) {
            LoggerFactory.getLogger("autoconfig").error("Couldn't load config", e);
            if (config == null) {
                config = serializer.createDefault();
                config.validatePostLoad();
            }
            return false;
        }
    }
}
