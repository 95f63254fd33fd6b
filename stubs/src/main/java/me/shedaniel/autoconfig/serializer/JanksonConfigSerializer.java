// Stand-in for Cloth Config's JanksonConfigSerializer: not the real class. Reads and writes config/<name>.json5 with Jankson.
package me.shedaniel.autoconfig.serializer;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.api.SyntaxError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public class JanksonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private final Jankson jankson = Jankson.builder().build();
    private final Path path;
    private final Class<T> configClass;

    public JanksonConfigSerializer(Config definition, Class<T> configClass) {
        this.path = Path.of("config", definition.name() + ".json5");
        this.configClass = configClass;
    }

    /** A fresh instance with the file's values over the field defaults; a missing file is written from the defaults. */
    @Override
    public T deserialize() throws SerializationException {
        try {
            if (Files.exists(path)) return jankson.fromJson(jankson.load(path.toFile()), configClass);
            T defaults = createDefault();
            Files.createDirectories(path.getParent());
            Files.writeString(path, jankson.toJson(defaults).toJson(true, true));
            return defaults;
        } catch (IOException | SyntaxError e) {
            throw new SerializationException(e);
        }
    }

    @Override
    public T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
