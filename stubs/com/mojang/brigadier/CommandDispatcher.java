// Stand-in for the host (Brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Runs trees of literals; a line that ends short of a command fails. */
public class CommandDispatcher<S>
{
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command)
    {
        root.then(command);
        return root.getChild(command.getLiteral());
    }

    /**
     * Only literal words split on spaces are matched, with no argument nodes, redirects or
     * requirements as in Brigadier's parser.
     */
    public int execute(String input, S source) throws CommandSyntaxException
    {
        LiteralArgumentBuilder<S> node = root;
        int position = 0;
        for (String word : input.trim().split(" +"))
        {
            LiteralArgumentBuilder<S> next = node.getChild(word);
            if (next == null) throw new CommandSyntaxException((node == root ? "Unknown command" : "Incorrect argument for command") + " at position " + position + ": " + input.substring(0, position) + "<--[HERE]");
            node = next;
            position += word.length() + 1;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + input.length() + ": " + input + "<--[HERE]");
        return node.getCommand().run(new CommandContext<>(source));
    }
}
