/*
 * Boots a server game through the Game helper and checks what loading leaves behind: registered
 * entity types and items, the number of levels, the bestiary given at login, command output and
 * the timed welcome line. A second test spawns a cow into the LAB level and into the overworld,
 * and only LAB must refuse it. Each test opens its own Game in try-with-resources, so the game is
 * closed even when an assertion fails.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraftforge.registries.ForgeRegistries;

class LoadingTest
{
    @Test
    void theLoaderRegistersTheTypesItemsCommandsAndSubscribers() throws Exception
    {
        try (Game game = Game.server())
        {
            // Each name is looked up under the brokensky namespace and also serves as the
            // assertion message, so a failure names the missing registration.
            for (String type : new String[] {"guetteur", "herobrine_ii", "calbefen", "skybreaker", "glitch_guide", "stalker", "watcher", "smiler", "lost_child", "mimic_sheep", "visitor", "doorling", "overlord", "crawler", "false_one", "keeper"})
                assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(Identifier.fromNamespaceAndPath("brokensky", type)), type);
            for (String item : new String[] {"teleport_cross", "rift_book", "glitch_apple", "entity_dictionary", "stange_book"})
                assertNotNull(ForgeRegistries.ITEMS.getValue(Identifier.fromNamespaceAndPath("brokensky", item)), item);
            // All server levels minus one must equal six, so seven levels exist in total.
            assertEquals(6, game.server.getAllLevels().size() - 1);
            // The bestiary of the login subscriber, and the commands of three classes under one root.
            assertTrue(game.player.getInventory().getItem(0).is(BrokenSky.ENTITY_DICTIONARY.get()));
            // The two subcommands and the locate call add one chat line each, three in all; the
            // third, from locate, must begin with the sanctuary text.
            game.run("brokensky intensite");
            game.run("brokensky actualiser");
            game.run("locate structure god");
            assertEquals(3, game.chat().size());
            assertTrue(game.chat().get(2).startsWith("Sanctuaire god"));
            // An unknown subcommand ends in the command parser's own error as the fourth line.
            game.run("brokensky nothing");
            assertTrue(game.chat().get(3).startsWith("Incorrect argument for command"));
            // Ticks reach the subscribers: the welcome line comes at the second second.
            game.tick(40);
            assertTrue(game.chat().getLast().contains("Salut Steve"));
        }
    }

    @Test
    void aCancelledJoinKeepsTheEntityOut() throws Exception
    {
        try (Game game = Game.server())
        {
            Cow cow = EntityTypes.COW.create(game.level(SimulationReveal.LAB), EntitySpawnReason.COMMAND);
            // The join into LAB returns false and leaves that level with no entity at all, while
            // the same spawn in the overworld succeeds, so the refusal belongs to that level
            // alone.
            assertFalse(game.level(SimulationReveal.LAB).addFreshEntity(cow));
            assertTrue(game.level(SimulationReveal.LAB).getAllEntities().isEmpty());
            assertTrue(game.server.overworld().addFreshEntity(EntityTypes.COW.create(game.server.overworld(), EntitySpawnReason.COMMAND)));
        }
    }
}
