// Stand-in for the host (Minecraft).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's commands; of its own it has "/give @s ITEM". */
public final class Commands
{
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands()
    {
        LiteralArgumentBuilder<CommandSourceStack> items = literal("@s");
        ForgeRegistries.ITEMS.getEntries().forEach((id, item) -> items.then(literal(id.toString()).executes(c -> c.getSource().getPlayerOrException().getInventory().add(new ItemStack(item)) ? 1 : 0)));
        dispatcher.register(literal("give").then(items));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a line as typed, with or without its slash; a failure reaches the source. */
    public void performPrefixedCommand(CommandSourceStack source, String line)
    {
        try { dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source); }
        catch (CommandSyntaxException e) { source.sendFailure(Component.literal(e.getMessage())); }
    }
}
