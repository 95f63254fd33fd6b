// Stand-in for Minecraft's Inventory (class_1263): not the real interface.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    int method_5439();

    void method_5447(int slot, class_1799 stack);
}
