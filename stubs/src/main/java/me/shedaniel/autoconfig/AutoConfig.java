// Stand-in for Cloth Config's AutoConfig: not the real class.
package me.shedaniel.autoconfig;

import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class AutoConfig {
    private AutoConfig() {}

    /**
     * Keeps no registry of held classes, unlike Cloth Config, whose register throws when the same
     * class is registered a second time.
     */
    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, ConfigSerializer.Factory<T> factory) {
        ConfigHolder<T> holder = new ConfigHolder<>(factory.create(configClass.getAnnotation(Config.class), configClass));
        holder.load();
        return holder;
    }

    /** A plain screen: no widgets are drawn here. */
    public static <T extends ConfigData> Supplier<class_437> getConfigScreen(Class<T> configClass, class_437 parent) {
        String name = configClass.getAnnotation(Config.class).name();
        return () -> new class_437(class_2561.method_43471("text.autoconfig." + name + ".title"), parent);
    }
}
