// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and creates its entrypoints. Not the real loader.
package net.fabricmc.loader;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonArray;
import blue.endless.jankson.JsonElement;
import blue.endless.jankson.JsonObject;
import blue.endless.jankson.JsonPrimitive;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

public final class Loader {
    private Loader() {}

    /** A new instance of each entrypoint of this kind ("main", "client", "modmenu") in every mod. */
    public static List<Object> entrypoints(String kind) throws Exception {
        List<Object> created = new ArrayList<>();
        for (URL url : Collections.list(Loader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject entrypoints = Jankson.builder().build().load(in).getObject("entrypoints");
                if (entrypoints == null || !(entrypoints.get(kind) instanceof JsonArray list)) continue;
                for (JsonElement name : list) {
                    // Only a plain class-name string works: the object form and Class::member
                    // references that Fabric Loader accepts fail the cast or Class.forName.
                    created.add(Class.forName(((JsonPrimitive) name).asString()).getDeclaredConstructor().newInstance());
                }
            }
        }
        return created;
    }

    /** What the loader does at start: onInitialize() of every main entrypoint. */
    public static void initialize() throws Exception {
        for (Object entrypoint : entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
    }
}
