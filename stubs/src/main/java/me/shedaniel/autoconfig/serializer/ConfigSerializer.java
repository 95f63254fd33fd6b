// Stand-in for Cloth Config's ConfigSerializer: not the real interface.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

/**
 * Has no serialize method, unlike Cloth Config's serializer, so nothing writes a changed config
 * back.
 */
public interface ConfigSerializer<T extends ConfigData> {
    T deserialize() throws SerializationException;

    T createDefault();

    @FunctionalInterface
    interface Factory<T extends ConfigData> {
        ConfigSerializer<T> create(Config definition, Class<T> configClass);
    }

    class SerializationException extends Exception {
        public SerializationException(Throwable cause) {
            super(cause);
        }
    }
}
