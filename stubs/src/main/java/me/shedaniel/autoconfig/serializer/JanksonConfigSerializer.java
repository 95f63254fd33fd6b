// Stand-in for Cloth Config's JanksonConfigSerializer: not the real class. Reads and writes config/<name>.json5 with Jankson.
package me.shedaniel.autoconfig.serializer;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonObject;
import blue.endless.jankson.api.SyntaxError;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.cloth.clothconfig.shadowed.blue.endless.jankson.Comment;

public class JanksonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private final Jankson jankson = Jankson.builder().build();
    private final Path path;
    private final Class<T> configClass;

    public JanksonConfigSerializer(Config definition, Class<T> configClass) {
        // Resolved against the process's working directory, where Cloth Config puts the file in
        // Fabric Loader's config folder.
        this.path = Path.of("config", definition.name() + ".json5");
        this.configClass = configClass;
    }

    /** A fresh instance with the file's values over the field defaults; a missing file is written from the defaults, each field's @Comment above its key. */
    @Override
    public T deserialize() throws SerializationException {
        try {
            if (Files.exists(path)) return jankson.fromJson(jankson.load(path.toFile()), configClass);
            T defaults = createDefault();
            Files.createDirectories(path.getParent());
            JsonObject json = (JsonObject) jankson.toJson(defaults);
            for (Field field : configClass.getFields()) {
                Comment comment = field.getAnnotation(Comment.class);
                if (comment != null) json.setComment(field.getName(), comment.value());
            }
            Files.writeString(path, json.toJson(true, true));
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
