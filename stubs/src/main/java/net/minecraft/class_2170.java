// Stand-in for Minecraft's CommandManager (class_2170): not the real class.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
    private class_2170() {}

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** Which kind of server the commands are registered for. */
    public enum class_5364 { DEDICATED }
}
