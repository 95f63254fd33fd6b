// Stand-in for Minecraft's ItemConvertible (class_1935): not the real interface.
package net.minecraft;

public interface class_1935 {
}
