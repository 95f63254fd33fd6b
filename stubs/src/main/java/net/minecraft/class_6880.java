// Stand-in for Minecraft's RegistryEntry (class_6880): not the real interface.
package net.minecraft;

public interface class_6880<T> {
    class_5321<T> method_40237();
}
