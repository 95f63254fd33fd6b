// Stand-in for Minecraft's CommandRegistryAccess (class_7157): not the real interface.
package net.minecraft;

public interface class_7157 {
}
