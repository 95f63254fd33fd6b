// Stand-in for Minecraft's NoteBlockInstrument (class_2766): not the real enum.
package net.minecraft;

public enum class_2766 { field_12651 }
