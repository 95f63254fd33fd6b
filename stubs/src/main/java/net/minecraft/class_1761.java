// Stand-in for Minecraft's ItemGroup (class_1761): not the real class; only its registry keys are used.
package net.minecraft;

public final class class_1761 {
    private class_1761() {}
}
