// Stand-in for brigadier's CommandSyntaxException: not the real class.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's own constructor takes an exception type and a Message, not a plain string.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
