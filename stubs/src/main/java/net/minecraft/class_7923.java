// Stand-in for Minecraft's Registries (class_7923): not the real class.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2378<>();
    public static final class_2378<class_2248> field_41175 = root("block");
    public static final class_2378<class_1299<?>> field_41177 = root("entity_type");
    public static final class_2378<class_1792> field_41178 = root("item");
    public static final class_2378<class_2591<?>> field_41181 = root("block_entity_type");

    private class_7923() {}

    private static <T> class_2378<T> root(String path) {
        return class_2378.method_10230(field_41167, class_2960.method_60655("minecraft", path), new class_2378<>());
    }
}
