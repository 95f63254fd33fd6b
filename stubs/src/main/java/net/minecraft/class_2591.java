// Stand-in for Minecraft's BlockEntityType (class_2591): not the real class. The world asks the block for its block entity.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_2591<T extends class_2586> {
    private class_2591() {}

    public static final class class_2592<T extends class_2586> {
        private class_2592() {}

        /**
         * factory and blocks are dropped, where Minecraft's type keeps them to create block
         * entities and check which blocks take them.
         */
        public static <T extends class_2586> class_2592<T> method_20528(BiFunction<class_2338, class_2680, T> factory, class_2248... blocks) {
            return new class_2592<>();
        }

        public class_2591<T> method_11034(Object dataFixerType) { return new class_2591<>(); }
    }
}
