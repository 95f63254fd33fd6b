// Stand-in for CC: Tweaked's pocket upgrade loading (the host side of CC's stand-in): the type registry and the upgrade definitions.
package dan200.computercraft.host;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonObject;
import blue.endless.jankson.api.SyntaxError;

import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.api.upgrades.UpgradeType;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class PocketUpgrades {
    public static final class_5321<class_2378<UpgradeType<? extends IPocketUpgrade>>> TYPE_REGISTRY =
            new class_5321<>(class_2960.method_60655("computercraft", "pocket_upgrade_type"));
    private static final class_2378<UpgradeType<?>> TYPES =
            class_2378.method_10230(class_7923.field_41167, TYPE_REGISTRY.method_29177(), new class_2378<>());

    private PocketUpgrades() {}

    /** The upgrade data/<ns>/computercraft/pocket_upgrade/<path>.json defines: its type, made with its item. */
    public static IPocketUpgrade load(class_2960 id) throws IOException, SyntaxError {
        String path = "data/" + id.namespace() + "/computercraft/pocket_upgrade/" + id.method_12832() + ".json";
        // Reads the definition from this class's own classpath rather than from loaded data packs
        // as CC: Tweaked does, so only upgrade files bundled on the test classpath are found.
        try (InputStream in = PocketUpgrades.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("No pocket upgrade " + path);
            JsonObject json = Jankson.builder().build().load(in);
            UpgradeType<?> type = TYPES.method_10223(class_2960.parse(json.get(String.class, "type")));
            if (type == null) throw new IOException("Unknown pocket upgrade type in " + path);
            return (IPocketUpgrade) type.create(new class_1799(class_7923.field_41178.method_10223(class_2960.parse(json.get(String.class, "item"))), 1));
        }
    }
}
