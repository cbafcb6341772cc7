// Stand-in for the host (Brigadier).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception
{
    public CommandSyntaxException(String message) { super(message); }
}
