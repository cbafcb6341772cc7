/*
 * Three end-to-end tests cover the last story stages on a dedicated server built by Game. Each
 * test forces a starting stage, then ticks, moves, clicks and runs commands, checking the stage
 * counter, chat lines, blocks and entities along the way. The first goes from 15 to 17: the
 * teleport cross, the beacon in ChapterFour.WORLD, then the InfiniteVillage level. The second goes
 * from 16 to 21 through the locked house, the LonelyHouse level and the castle build, and the
 * third goes from 21 to 25 through the throne dialogue and the SimulationReveal.LAB laboratory.
 * Each test owns its server and closes it through try-with-resources.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

class EndingTest
{
    @Test
    void theTeleportCrossOnTheBeaconOpensTheInfiniteVillage() throws Exception
    {
        try (Game game = Game.server())
        {
            // Stage 15 with all 36 main inventory slots filled leaves no room for the cross, so
            // the test expects it dropped as an item entity and a chat line explaining why.
            game.stage(15);
            for (int slot = 0; slot < 36; slot++) game.player.getInventory().setItem(slot, new ItemStack(Items.FLINT_AND_STEEL));
            game.tick(20);
            assertTrue(game.chat().stream().anyMatch(line -> line.endsWith("elle est à tes pieds, ton inventaire est plein. Utilise-la sur la balise des dieux.")));
            assertTrue(game.entities(game.server.overworld(), ItemEntity.class).stream().anyMatch(item -> item.getItem().is(BrokenSky.TELEPORT_CROSS.get())));

            // In the overworld the beacon still opens as a normal container. Resetting
            // containerMenu to null afterwards lets the later assertNull checks reflect only the
            // clicks made in ChapterFour.WORLD.
            game.server.overworld().setBlock(new BlockPos(2, -60, 0), Blocks.BEACON.defaultBlockState(), 3);
            game.click(new BlockPos(2, -60, 0));
            assertTrue(game.player.containerMenu instanceof BeaconBlockEntity);
            game.player.containerMenu = null;
            game.move(ChapterFour.WORLD, 0.5, -60, 0.5);
            ServerLevel world = game.level(ChapterFour.WORLD);
            // Each level keeps its own blocks, so the beacon is placed again at the same
            // coordinates after the move.
            world.setBlock(new BlockPos(2, -60, 0), Blocks.BEACON.defaultBlockState(), 3);
            game.click(new BlockPos(2, -60, 0));
            assertEquals("Il te faut la croix de la téléportation.", game.chat().getLast());
            assertNull(game.player.containerMenu);
            // Slot 0 is the held slot and is emptied, while the cross goes into slot 1. The third
            // click therefore shows the cross is found in the inventory without being held; it is
            // then consumed and the stage becomes 16.
            game.player.getInventory().setItem(0, ItemStack.EMPTY);
            game.player.getInventory().setItem(1, new ItemStack(BrokenSky.TELEPORT_CROSS.get()));
            game.click(new BlockPos(2, -60, 0));
            assertNull(game.player.containerMenu);
            assertEquals(16, game.stage());
            assertTrue(game.player.getInventory().getItem(1).isEmpty());

            // The command moves the stage to 17 and sends the player into InfiniteVillage.KEY,
            // which already has an oak log at 5,65,5.
            game.run("brokensky_village_ok");
            assertEquals(17, game.stage());
            ServerLevel village = game.level(InfiniteVillage.KEY);
            assertEquals(InfiniteVillage.KEY, game.player.level().dimension());
            assertTrue(village.getBlockState(new BlockPos(5, 65, 5)).is(Blocks.OAK_LOG));
            // After 400 ticks standing at 70.5,60.5, crying obsidian is expected at 69,65,53 near
            // the player, while the log at 37,65,37 is left as it was.
            game.move(InfiniteVillage.KEY, 70.5, 65, 60.5);
            game.tick(400);
            assertTrue(village.getBlockState(new BlockPos(69, 65, 53)).is(Blocks.CRYING_OBSIDIAN));
            assertTrue(village.getBlockState(new BlockPos(37, 65, 37)).is(Blocks.OAK_LOG));
        }
    }

    @Test
    void theOddHouseBecomesTheLonelyHouseThenTheCastle() throws Exception
    {
        try (Game game = Game.server())
        {
            game.stage(16);
            game.run("brokensky_village_ok");
            ServerLevel village = game.level(InfiniteVillage.KEY);
            // Loading chunk (4,3) covers blocks x 64 to 79 and z 48 to 63, so the chest at
            // 76,65,60 exists before its block entity is cast and filled.
            village.getChunk(4, 3);
            game.tick(200);
            ((ChestBlockEntity) village.getBlockEntity(new BlockPos(76, 65, 60))).setItem(0, new ItemStack(Items.FLINT_AND_STEEL));
            // Stepping to 72.5,56.5 inside the house is what moves the stage from 16 to 18.
            game.move(InfiniteVillage.KEY, 72.5, 65, 56.5);
            game.tick(1);
            assertEquals(18, game.stage());
            // Locked in: no breaking, no door, no placing.
            assertFalse(game.player.gameMode.destroyBlock(new BlockPos(69, 65, 56)));
            // Clicking the floor at 72,64,56 on its top face would put stone at 72,65,56, so
            // finding air there shows that placing is refused.
            game.hold(ForgeRegistries.ITEMS.getValue(Blocks.STONE.name()));
            game.click(new BlockPos(72, 64, 56));
            assertTrue(village.getBlockState(new BlockPos(72, 65, 56)).isAir());
            game.player.getInventory().setItem(0, ItemStack.EMPTY);
            // The hand is emptied first so the click is a plain use of the door, and the door at
            // 73,65,53 is expected to stay closed.
            game.click(new BlockPos(73, 65, 53));
            assertFalse(village.getBlockState(new BlockPos(73, 65, 53)).getValue(DoorBlock.OPEN));
            // A teleport out to 40.5,40.5 is undone within one tick: the player stays in the
            // village with x between 70 inclusive and 77 exclusive.
            game.move(InfiniteVillage.KEY, 40.5, 65, 40.5);
            game.tick(1);
            assertEquals(InfiniteVillage.KEY, game.player.level().dimension());
            assertTrue(game.player.getX() >= 70 && game.player.getX() < 77);

            game.tick(100);
            assertEquals(19, game.stage());
            ServerLevel house = game.level(LonelyHouse.KEY);
            assertEquals(LonelyHouse.KEY, game.player.level().dimension());
            assertTrue(house.getBlockState(new BlockPos(5, 65, 5)).is(Blocks.CRYING_OBSIDIAN));
            // Both wait loops share this counter, so together they wait at most 20000 ticks and a
            // stalled stage ends in a failed assertion instead of a hang.
            int ticks = 0;
            while (game.stage() == 19 && ticks++ < 20_000) game.tick(1);
            assertEquals(20, game.stage());
            // The progress text is sent as an overlay packet (second argument true), which chat()
            // filters out, so the raw packet list is searched instead.
            assertTrue(game.player.connection.sent.contains(new ClientboundSystemChatPacket(Component.literal("Le château se forme… 50 %"), true)));
            assertTrue(house.getBlockState(new BlockPos(9, 126, -30)).is(Blocks.GOLD_BLOCK));
            while (game.stage() == 20 && ticks++ < 20_000) game.tick(1);
            assertEquals(21, game.stage());
            assertTrue(house.getBlockState(new BlockPos(5, 65, 5)).isAir());
            assertTrue(house.getBlockEntity(new BlockPos(18, 65, 14)) instanceof BarrelBlockEntity barrel && barrel.getItem(0).is(Items.FLINT_AND_STEEL));

            // Twenty ticks later the iron bars stand and the custom-named king entity is expected
            // at 9,67,-45.
            game.tick(20);
            assertTrue(house.getBlockState(new BlockPos(9, 70, 77)).is(Blocks.IRON_BARS));
            BrokenSky.CalbefenEntity king = game.entities(house, BrokenSky.CalbefenEntity.class).getFirst();
            assertEquals(new BlockPos(9, 67, -45), king.blockPosition());
            assertEquals("Calbefen", king.getCustomName().getString());
            // A teleport to z 100.5 is pulled back; the cast truncates the result, which is
            // expected to be 16.
            game.move(LonelyHouse.KEY, 9.5, 65, 100.5);
            game.tick(1);
            assertEquals(16, (int) game.player.getZ());
            assertFalse(game.player.gameMode.destroyBlock(new BlockPos(9, 64, 10)));
            // addFreshEntity returning false shows that new villagers are refused in the house
            // level.
            Villager stray = EntityTypes.VILLAGER.create(house, EntitySpawnReason.COMMAND);
            assertFalse(house.addFreshEntity(stray));
        }
    }

    @Test
    void theThroneRevealsTheSimulationAndTheLaboratoryEndsIt() throws Exception
    {
        try (Game game = Game.server())
        {
            // Both levels are looked up before the stage is forced, because level() only returns
            // levels the server already holds.
            ServerLevel castle = game.level(LonelyHouse.KEY), lab = game.level(SimulationReveal.LAB);
            game.stage(21);
            // After 20 settling ticks, stepping onto 9.5,66,-30.5 starts stage 22 with the first
            // dialogue line.
            game.tick(20);
            game.move(LonelyHouse.KEY, 9.5, 66, -30.5);
            game.tick(1);
            assertEquals(22, game.stage());
            assertEquals("<Orlan> Bienvenue dans une simulation. Je ne savais pas que tu arriverais jusqu'ici.", game.chat().getLast());
            // Timeline: the second line arrives 180 ticks later, and stage 23 comes 140 ticks
            // after that with the king entity gone.
            game.tick(180);
            assertEquals("<Orlan> Mon petit message : tu es depuis le début dans une simulation.", game.chat().getLast());
            game.tick(140);
            assertEquals(23, game.stage());
            assertTrue(game.entities(castle, BrokenSky.CalbefenEntity.class).isEmpty());
            int ticks = 0;
            while (game.stage() == 23 && ticks++ < 2000) game.tick(1);
            assertEquals(24, game.stage());
            assertTrue(castle.getBlockState(new BlockPos(9, 126, -30)).isAir());
            assertEquals(SimulationReveal.LAB, game.player.level().dimension());
            Villager scientist = game.entities(lab, Villager.class).getFirst();
            assertEquals("Scientifique", scientist.getCustomName().getString());
            assertTrue(lab.getBlockState(new BlockPos(-4, 66, -3)).is(Blocks.IRON_BARS));

            // The scientist speaks after 40 ticks, and stage 25 follows 120 ticks later.
            game.tick(40);
            assertEquals("<Scientifique> Alors, sujet numéro 666, on a fait un bon voyage ?", game.chat().getLast());
            game.tick(120);
            assertEquals(25, game.stage());
            // The lambda is a ScoreHolder whose name is the player's UUID string, and the command
            // is expected to set that holder's score on the player's objective to 1.
            game.run("brokensky_final_credits_seen");
            assertEquals(1, game.server.getScoreboard().getPlayerScoreInfo(() -> game.player.getUUID().toString(), LaboratoryEnding.objective(game.player)).value());

            // The laboratory keeps its walls, its clicks and its guest.
            assertFalse(game.player.gameMode.destroyBlock(new BlockPos(0, 64, -3)));
            // hurtServer returning false means the damage was refused.
            assertFalse(scientist.hurtServer(lab, scientist.damageSources().genericKill(), 5));
            assertFalse(lab.addFreshEntity(EntityTypes.COW.create(lab, EntitySpawnReason.COMMAND)));
        }
    }
}
