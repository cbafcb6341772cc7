// Stand-in for the host (Brigadier).
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

/** A literal node and the nodes under it. */
public final class LiteralArgumentBuilder<S>
{
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public String getLiteral() { return literal; }
    public Command<S> getCommand() { return command; }
    public LiteralArgumentBuilder<S> getChild(String name) { return children.get(name); }
    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
    /** Adds a child; one with the same name is merged into the one already there. */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child)
    {
        LiteralArgumentBuilder<S> old = children.get(child.literal);
        if (old == null) children.put(child.literal, child);
        else
        {
            if (child.command != null) old.command = child.command;
            child.children.values().forEach(old::then);
        }
        return this;
    }
}
