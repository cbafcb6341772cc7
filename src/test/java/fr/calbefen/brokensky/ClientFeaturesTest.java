/*
 * Runs a Game session and checks what reaches the client when server-side values change: the open
 * screen, the entities and texts in the last drawn frame, the sounds playing, and the textures and
 * models submitted for rendering. Scores given through game.score reach the client by the
 * director's push, which runs every 20 ticks, so most checks tick 20 times after a change. A
 * change made by the switch command is pushed at once. The two helpers find a button on the
 * current screen by label, and list in submission order the texture of every render submission for
 * one entity.
 */
package fr.calbefen.brokensky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;

class ClientFeaturesTest
{
    /**
     * Returns the first child Button with exactly this label, whether visible or not, and throws
     * when none matches.
     */
    private static Button button(Game game, String label) { return (Button) game.client.gui.screen().children().stream().filter(c -> c instanceof Button b && b.getMessage().getString().equals(label)).findFirst().orElseThrow(); }

    private static List<Identifier> textures(Game game, Entity entity)
    {
        // A fresh collector is made on each call, so results never mix between entities.
        SubmitNodeCollector collector = new SubmitNodeCollector();
        game.client.getEntityRenderDispatcher().submit(entity, collector);
        return collector.submitted.stream().map(SubmitNodeCollector.Submitted::texture).toList();
    }

    @Test
    void theBestiaryTurnsItsPagesAndTellsTheServerWhatWasRead() throws Exception
    {
        try (Game game = Game.client())
        {
            game.score("brokensky_chapter2_breach", "minecraft:overworld", 2);
            // The book's written content is cleared first, so the non-null check after use shows
            // that using the bestiary writes it again.
            game.player.getInventory().getItem(0).set(DataComponents.WRITTEN_BOOK_CONTENT, null);
            game.use();
            assertNotNull(game.player.getInventory().getItem(0).get(DataComponents.WRITTEN_BOOK_CONTENT));
            assertInstanceOf(EntityDictionaryScreen.class, game.client.gui.screen());
            game.tick(1);
            assertInstanceOf(BrokenSky.HerobrineIIEntity.class, game.client.frame.entities.getFirst());
            assertTrue(game.client.frame.texts.contains("Danger : Modéré (2/5)"));
            // On the first page the back button is inactive. Four presses forward reach page 4 of
            // 4, where the forward button is inactive.
            assertFalse(button(game, "<").active);
            for (int page = 0; page < 4; page++) game.press(">");
            game.tick(1);
            assertTrue(game.client.frame.texts.contains("4 / 4"));
            assertInstanceOf(BrokenSky.GuetteurEntity.class, game.client.frame.entities.getFirst());
            assertFalse(button(game, ">").active);
            // Closing the bestiary this first time leaves the stage at 1.
            game.press("Fermer");
            assertEquals(1, game.stage());

            // From stage 3 a fifth page; forty ticks on it before stage 5 ask for the final page.
            game.stage(3);
            ChapterThree.sync(game.player);
            game.use();
            for (int page = 0; page < 4; page++) game.press(">");
            game.tick(1);
            // The fifth page shows "???" with no entity drawn. One tick plus 39 more makes 40,
            // after which the screen has closed by itself and the stage is 6.
            assertTrue(game.client.frame.texts.contains("???") && game.client.frame.entities.isEmpty());
            game.tick(39);
            assertNull(game.client.gui.screen());
            assertEquals(6, game.stage());

            game.stage(10);
            ChapterThree.sync(game.player);
            game.use();
            for (int page = 0; page < 4; page++) game.press(">");
            game.tick(1);
            // At stage 10 the fifth page shows the glitch guide instead, and closing sends a chat
            // line.
            assertInstanceOf(GlitchGuideEntity.class, game.client.frame.entities.getFirst());
            assertTrue(game.client.frame.texts.contains("Vous aide......."));
            game.press("Fermer");
            assertTrue(game.chat().getLast().endsWith("Aïe, ton monde original est corrompu, à cause de Skybreaker... On va essayer de le retrouver."));

            game.hold(BrokenSky.STANGE_BOOK.get());
            game.use();
            for (int page = 0; page < 4; page++) game.press(">");
            // The other book is still on page 4 of 4 after 41 ticks, so it has no timed fifth
            // page, and closing it sends no chat line.
            game.tick(41);
            assertTrue(game.client.frame.texts.contains("4 / 4"));
            int sent = game.chat().size();
            game.press("Fermer");
            assertEquals(sent, game.chat().size());
        }
    }

    @Test
    void jumpscaresPlayOncePerTokenWhereTheirKindAllows() throws Exception
    {
        try (Game game = Game.client())
        {
            // With kind 2 and token 1, no sound ending in "scare" plays within 20 ticks.
            game.score("brokensky_scare", "kind", 2);
            game.score("brokensky_scare", "trigger", 1);
            game.tick(20);
            assertTrue(game.client.getSoundManager().playing.stream().noneMatch(s -> s.sound().location().getPath().endsWith("scare")));
            game.score("brokensky_scare", "kind", 1);
            // A new token, 2, with kind 1 plays herobrine_scare and draws Herobrine II.
            game.score("brokensky_scare", "trigger", 2);
            game.tick(20);
            assertEquals("herobrine_scare", game.client.getSoundManager().playing.getLast().sound().location().getPath());
            assertInstanceOf(BrokenSky.HerobrineIIEntity.class, game.client.frame.entities.getFirst());
            // The picture is timed in real time: after 750 ms and one tick it is gone, and the
            // scare sound is no longer the latest. Twenty more ticks with the same token do not
            // bring it back.
            Thread.sleep(750);
            game.tick(1);
            assertTrue(game.client.frame.entities.isEmpty());
            assertFalse(game.client.getSoundManager().playing.getLast().sound().location().getPath().endsWith("scare"));
            game.tick(20);
            assertTrue(game.client.frame.entities.isEmpty());

            game.score("brokensky_scare", "kind", 0);
            game.score("brokensky_scare", "trigger", 3);
            // Kind 0 with token 3 is checked after the player has been killed: the death screen is
            // open, the roar is the latest sound, and the guetteur is drawn.
            game.player.hurtServer(game.player.level(), game.player.damageSources().genericKill(), 100);
            game.tick(20);
            assertInstanceOf(DeathScreen.class, game.client.gui.screen());
            assertEquals("guetteur_roar", game.client.getSoundManager().playing.getLast().sound().location().getPath());
            assertInstanceOf(BrokenSky.GuetteurEntity.class, game.client.frame.entities.getFirst());
        }
    }

    @Test
    void skinCracksFollowTheStageAndTheSwitch() throws Exception
    {
        try (Game game = Game.client())
        {
            String uuid = game.player.getUUID().toString();
            // With no crack score, the player is drawn with the default skin only.
            assertEquals(List.of(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")), textures(game, game.client.player));
            // A score of 9 selects the stage 4 overlay, so values above 4 use the last stage,
            // while 2 selects stage 2.
            game.score("brokensky_cracks", uuid, 9);
            game.tick(20);
            assertEquals(Identifier.fromNamespaceAndPath("brokensky", "textures/entity/skin_cracks_4.png"), textures(game, game.client.player).getLast());
            game.score("brokensky_cracks", uuid, 2);
            game.tick(20);
            assertEquals("textures/entity/skin_cracks_2.png", textures(game, game.client.player).getLast().getPath());
            // A spectator is drawn with the base skin alone, and an invisible player with nothing.
            // After the switch is turned off, the overlay is gone without any ticks, since the
            // command pushes at once.
            game.player.setGameMode(GameType.SPECTATOR);
            assertEquals(1, textures(game, game.client.player).size());
            game.player.setGameMode(GameType.SURVIVAL);
            game.player.setInvisible(true);
            assertTrue(textures(game, game.client.player).isEmpty());
            game.player.setInvisible(false);
            game.run("brokensky systeme off");
            assertEquals(1, textures(game, game.client.player).size());
        }
    }

    @Test
    void eachTypeGetsItsRendererTextureModelAndPose() throws Exception
    {
        try (Game game = Game.client())
        {
            Set<String> glitch = new HashSet<>(), poses = new HashSet<>();
            // The glitch guide's texture changes over time, so up to 30 samples are taken 50 ms
            // apart until two different paths are seen. They must be exactly these two.
            for (int i = 0; i < 30 && glitch.size() < 2; i++, Thread.sleep(50)) glitch.add(textures(game, BrokenSky.GLITCH_GUIDE.get().create(game.client.level, EntitySpawnReason.COMMAND)).getFirst().getPath());
            assertEquals(Set.of("textures/entity/varnik.png", "textures/entity/skin_cracks_4.png"), glitch);
            // Each humanoid type must pose its model differently, so the three types give three
            // distinct strings of head, body and arm rotations. Each texture is named after the
            // type id, except for one id that maps to a different file name.
            for (var type : List.of(BrokenSky.HEROBRINE_II, BrokenSky.CALBEFEN, BrokenSky.SKYBREAKER))
            {
                Entity entity = type.get().create(game.client.level, EntitySpawnReason.COMMAND);
                SubmitNodeCollector collector = new SubmitNodeCollector();
                game.client.getEntityRenderDispatcher().submit(entity, collector);
                HumanoidModel<?> model = (HumanoidModel<?>) collector.submitted.getFirst().model();
                poses.add(model.head.zRot + " " + model.body.xRot + " " + model.rightArm.zRot);
                assertEquals("textures/entity/" + Optional.of(type.getId().getPath()).map(p -> p.equals("calbefen") ? "varnik" : p).get() + ".png", collector.submitted.getFirst().texture().getPath());
            }
            assertEquals(3, poses.size());
            // The stalker is drawn with the shared perfectland texture.
            assertEquals("textures/entity/perfectland_entity.png", textures(game, BrokenSky.STALKER.get().create(game.client.level, EntitySpawnReason.COMMAND)).getFirst().getPath());
            // GeckoLib types submit their type id as the model, and a texture named after that id.
            for (var type : List.of(BrokenSky.GUETTEUR, BrokenSky.WATCHER, BrokenSky.KEEPER))
            {
                SubmitNodeCollector collector = new SubmitNodeCollector();
                game.client.getEntityRenderDispatcher().submit(type.get().create(game.client.level, EntitySpawnReason.COMMAND), collector);
                assertEquals(type.getId(), collector.submitted.getFirst().model());
                assertEquals("textures/entity/" + type.getId().getPath() + ".png", collector.submitted.getFirst().texture().getPath());
            }
        }
    }

    @Test
    void theSkyFollowsThePhaseOfThePlayersLevelAndTheBreach() throws Exception
    {
        try (Game game = Game.client())
        {
            // Phase 1 holds before any phase score is pushed; phase 3 switches the sky and sun
            // textures to their phase 3 files.
            assertEquals(1, SkyPhaseTextures.currentPhase());
            game.score("brokensky_phase", "minecraft:overworld", 3);
            game.tick(20);
            assertEquals(3, SkyPhaseTextures.currentPhase());
            assertEquals("textures/environment/broken_sky_phase_3.png", SkyPhaseTextures.sky(SkyPhaseTextures.currentPhase()).getPath());
            assertEquals("textures/environment/broken_sun_phase_3.png", SkyPhaseTextures.sun(3).orElseThrow().getPath());
            // A breach of 1 opens the breach and hides the moon even at phase 3. A breach of 2
            // reads as closed, since only 1 is pushed as 1.
            game.score("brokensky_chapter2_breach", "minecraft:overworld", 1);
            game.tick(20);
            assertTrue(SkyPhaseTextures.breachOpen());
            assertTrue(SkyPhaseTextures.moon(3).isEmpty());
            game.score("brokensky_chapter2_breach", "minecraft:overworld", 2);
            // Phase 7 is shown as 5, the highest phase, where the sun is gone.
            game.score("brokensky_phase", "minecraft:overworld", 7);
            game.tick(20);
            assertFalse(SkyPhaseTextures.breachOpen());
            assertEquals(5, SkyPhaseTextures.currentPhase());
            assertTrue(SkyPhaseTextures.sun(5).isEmpty());
        }
    }

    @Test
    void everyTextureModelAndAnimationTheCodeNamesIsThere()
    {
        // Every named asset must be on the test class path under assets/brokensky: the eleven
        // fixed files, a model and a texture for each Perfectland creature, sky, sun and moon for
        // five phases, and four crack stages, 50 in all.
        List<String> assets = new java.util.ArrayList<>(List.of("geckolib/models/guetteur.geo.json", "geckolib/animations/guetteur.animation.json", "geckolib/animations/perfectland.animation.json",
                "textures/gui/broken_sky_menu_background.png", "textures/gui/guetteur_jumpscare.png", "textures/environment/chapter2_breach.png", "textures/entity/guetteur.png",
                "textures/entity/herobrine_ii.png", "textures/entity/varnik.png", "textures/entity/skybreaker.png", "textures/entity/perfectland_entity.png"));
        for (String name : new String[] {"watcher", "smiler", "lost_child", "mimic_sheep", "visitor", "doorling", "overlord", "crawler", "false_one", "keeper"}) assets.addAll(List.of("geckolib/models/" + name + ".geo.json", "textures/entity/" + name + ".png"));
        for (int phase = 1; phase <= 5; phase++) assets.addAll(List.of("textures/environment/broken_sky_phase_" + phase + ".png", "textures/environment/broken_sun_phase_" + phase + ".png", "textures/environment/broken_moon_phase_" + phase + ".png"));
        for (int stage = 1; stage <= 4; stage++) assets.add("textures/entity/skin_cracks_" + stage + ".png");
        for (String asset : assets) assertNotNull(getClass().getClassLoader().getResource("assets/brokensky/" + asset), asset);
    }
}
