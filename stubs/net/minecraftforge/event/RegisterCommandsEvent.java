// Stand-in for the host (Forge).
package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Carries only the dispatcher; Forge's event also gives the command selection and build context.
 */
public record RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> getDispatcher)
{
    public static final EventBus<RegisterCommandsEvent> BUS = new EventBus<>();
}
