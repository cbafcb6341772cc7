/*
 * Registers the mod's monsters, items and roar sound through deferred registers that the
 * constructor attaches to the mod bus, supplies attributes for every monster type when the
 * attribute event fires, and defines the entity classes. The guetteur and skybreaker call hunt on
 * each tick before the normal tick, which leaves announcing and retargeting to HuntCoordinator.
 * HorrorDirector keeps the shared state in scoreboard objectives and reads it with a fallback for
 * missing scores. Every 20 ticks it re-sends the values clients read to each player whose client
 * has loaded. It also registers the on/off command, gives the bestiary once per player, and
 * forwards server ticks and beacon clicks to the welcome, quiet horror and chapter classes.
 */
package fr.calbefen.brokensky;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod(BrokenSky.MODID)
public final class BrokenSky
{
    /**
     * The namespace for every register and identifier below; the mod annotation names the mod by
     * the same value.
     */
    static final String MODID = "brokensky";
    /**
     * Entries added to these registers are suppliers whose values exist only after the constructor
     * has attached the registers and registration has run. That is why get() appears here only
     * inside handlers.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    /**
     * Sizes are width, then height, in blocks. The guetteur's box is 0.7 by 2.9, and the
     * player-sized types are 0.6 by 1.8.
     */
    public static final RegistryObject<EntityType<GuetteurEntity>> GUETTEUR = entity("guetteur", GuetteurEntity::new, 0.7F, 2.9F);
    public static final RegistryObject<EntityType<HerobrineIIEntity>> HEROBRINE_II = entity("herobrine_ii", HerobrineIIEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<CalbefenEntity>> CALBEFEN = entity("calbefen", CalbefenEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<SkybreakerEntity>> SKYBREAKER = entity("skybreaker", SkybreakerEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<GlitchGuideEntity>> GLITCH_GUIDE = entity("glitch_guide", GlitchGuideEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<StalkerEntity>> STALKER = entity("stalker", StalkerEntity::new, 0.6F, 1.8F);
    /**
     * Ten registrations share PerfectlandEntity and the 0.8 by 2.2 box; only the registered type
     * separates them.
     */
    public static final RegistryObject<EntityType<PerfectlandEntity>> WATCHER = perfectland("watcher"), SMILER = perfectland("smiler"), LOST_CHILD = perfectland("lost_child"), MIMIC_SHEEP = perfectland("mimic_sheep"), VISITOR = perfectland("visitor");
    public static final RegistryObject<EntityType<PerfectlandEntity>> DOORLING = perfectland("doorling"), OVERLORD = perfectland("overlord"), CRAWLER = perfectland("crawler"), FALSE_ONE = perfectland("false_one"), KEEPER = perfectland("keeper");

    public static final RegistryObject<Item> TELEPORT_CROSS = ITEMS.register("teleport_cross", () -> new Item(new Item.Properties()));
    /**
     * The food is built with 4 nutrition and 1.2 saturation, and the last flag lets it be eaten at
     * full hunger.
     */
    public static final RegistryObject<Item> GLITCH_APPLE = ITEMS.register("glitch_apple", () -> new GlitchAppleItem(new Item.Properties().food(new FoodProperties(4, 1.2F, true))));
    public static final RegistryObject<Item> ENTITY_DICTIONARY = ITEMS.register("entity_dictionary", () -> new EntityDictionaryItem(new Item.Properties()));
    /**
     * Shares the dictionary's class; the extra false argument is the only difference in how it is
     * built here.
     */
    public static final RegistryObject<Item> STANGE_BOOK = ITEMS.register("stange_book", () -> new EntityDictionaryItem(new Item.Properties(), false));
    /** The written book of chapter IV; opening it tells the chapter. */
    public static final RegistryObject<Item> RIFT_BOOK = ITEMS.register("rift_book", () -> new WrittenBookItem(new Item.Properties())
    {
        // The override also runs on the client, where the player is not a ServerPlayer, so
        // ChapterFour hears of each opening only from the server side. The normal written-book use
        // follows either way.
        @Override public InteractionResult use(Level level, Player player, InteractionHand hand)
        {
            if (player instanceof ServerPlayer serverPlayer) ChapterFour.opened(serverPlayer);
            return super.use(level, player, hand);
        }
    });
    /**
     * The sound's id is brokensky:guetteur_roar, the same as its registry name, and it is a
     * variable-range event.
     */
    public static final RegistryObject<SoundEvent> GUETTEUR_ROAR = SOUNDS.register("guetteur_roar", () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "guetteur_roar")));

    /**
     * The registers attach to the mod bus group here so their entries are created during
     * registration, and the attribute listener supplies attributes for the entity types.
     * Client-only registration runs only on the client distribution, so a dedicated server never
     * calls into BrokenSkyClient.
     */
    public BrokenSky(FMLJavaModLoadingContext context)
    {
        ENTITIES.register(context.getModBusGroup());
        ITEMS.register(context.getModBusGroup());
        SOUNDS.register(context.getModBusGroup());
        EntityAttributeCreationEvent.BUS.addListener(BrokenSky::attributes);
        if (FMLEnvironment.dist == Dist.CLIENT) BrokenSkyClient.register();
    }

    /**
     * The type is built inside the supplier, so it is made at registration time. Its resource key
     * uses the same name, so it matches the registry name, and every type is a MONSTER.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> entity(String name, EntityType.EntityFactory<T> factory, float width, float height)
    {
        return ENTITIES.register(name, () -> EntityType.Builder.of(factory, MobCategory.MONSTER).sized(width, height).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MODID, name))));
    }

    private static RegistryObject<EntityType<PerfectlandEntity>> perfectland(String name)
    {
        return entity(name, PerfectlandEntity::new, 0.8F, 2.2F);
    }

    /**
     * All sixteen registered types get attributes here. The two hunters add their own health,
     * damage and speed to the monster defaults, and the fourteen others take the defaults
     * unchanged.
     */
    private static void attributes(EntityAttributeCreationEvent event)
    {
        event.put(GUETTEUR.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 60).add(Attributes.ATTACK_DAMAGE, 8).add(Attributes.MOVEMENT_SPEED, 0.3).build());
        event.put(SKYBREAKER.get(), Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 80).add(Attributes.ATTACK_DAMAGE, 10).add(Attributes.MOVEMENT_SPEED, 0.32).build());
        for (var type : List.of(HEROBRINE_II, CALBEFEN, GLITCH_GUIDE, STALKER, WATCHER, SMILER, LOST_CHILD, MIMIC_SHEEP, VISITOR, DOORLING, OVERLORD, CRAWLER, FALSE_ONE, KEEPER))
        {
            event.put(type.get(), Monster.createMonsterAttributes().build());
        }
    }

    /** A hunter announces itself on its first server tick, then keeps to the nearest player it may chase. */
    private static void hunt(Monster mob, boolean skybreaker)
    {
        // Client copies of the mob do nothing here, because both calls need a ServerLevel.
        if (!(mob.level() instanceof ServerLevel level)) return;
        // hunt runs before super.tick, which advances tickCount, so only the first call on an
        // entity sees 0 and announces. Retargeting happens on every tick after that check.
        if (mob.tickCount == 0) HuntCoordinator.announce(mob, level, skybreaker);
        HuntCoordinator.retarget(mob, level);
    }

    /** Chapter II's watcher: announces itself, then hunts the nearest player it sees. */
    public static final class GuetteurEntity extends Monster implements GeoEntity
    {
        /**
         * Each instance holds its own GeckoLib animation cache, and registerControllers adds no
         * controllers to it.
         */
        private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

        public GuetteurEntity(EntityType<? extends Monster> type, Level level)
        {
            super(type, level);
        }

        @Override protected void registerGoals()
        {
            // Priority 2 with a speed multiplier of 1.0; the true flag keeps it chasing a target
            // it can no longer see.
            goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        }

        @Override public void tick()
        {
            hunt(this, false);
            super.tick();
        }

        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

        @Override public AnimatableInstanceCache getAnimatableInstanceCache()
        {
            return cache;
        }
    }

    /** Chapter I's hunter: knows where every player is, and builds its way to them. */
    public static final class SkybreakerEntity extends Monster
    {
        public SkybreakerEntity(EntityType<? extends Monster> type, Level level)
        {
            super(type, level);
        }

        @Override protected void registerGoals()
        {
            // The build goal at priority 1 ranks ahead of the melee attack at 2 in the goal
            // selector.
            goalSelector.addGoal(1, new SkybreakerBuildGoal(this));
            goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        }

        @Override public void tick()
        {
            hunt(this, true);
            super.tick();
        }
    }

    /**
     * Has no goals or tick of its own beyond Monster's. The same holds for the next class, and
     * both take the default monster attributes.
     */
    public static final class HerobrineIIEntity extends Monster
    {
        public HerobrineIIEntity(EntityType<? extends Monster> type, Level level)
        {
            super(type, level);
        }
    }

    public static final class CalbefenEntity extends Monster
    {
        public CalbefenEntity(EntityType<? extends Monster> type, Level level)
        {
            super(type, level);
        }
    }

    /** The ten creatures of Perfectland, told apart by their type only. */
    public static final class PerfectlandEntity extends Monster implements GeoEntity
    {
        private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

        public PerfectlandEntity(EntityType<? extends Monster> type, Level level)
        {
            super(type, level);
        }

        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

        @Override public AnimatableInstanceCache getAnimatableInstanceCache()
        {
            return cache;
        }
    }

    /**
     * The switch of the whole system, and the chapter I and II state that the world's maker keeps
     * in scores: the sky phase and the body breach per dimension id, the saved flag per player
     * UUID.
     */
    @Mod.EventBusSubscriber(modid = MODID)
    public static final class HorrorDirector
    {
        /**
         * Holds only static members and is never instantiated.
         */
        private HorrorDirector() {}

        /** On until /brokensky systeme off; kept in the #enabled score that clients read too. */
        static boolean isBrokenSkySystemEnabled()
        {
            // Without a running server the system counts as on. With one, a missing objective or
            // score also reads as 1, so only an explicit 0 switches it off.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server == null || read(server, "brokensky_cracks", "#enabled", 1) != 0;
        }

        /** Phase 5 is the white sky, where sun and moon are gone. */
        static boolean isSkyDestroyed(ServerLevel level)
        {
            // Phases are kept per dimension id, such as "minecraft:overworld". Any value from 5 up
            // counts, so 7 is destroyed too.
            return read(level.getServer(), "brokensky_phase", level.dimension().identifier().toString(), 0) >= 5;
        }

        static int bodyBreachState(ServerLevel level)
        {
            // Returns the raw value, or 0 when unset; push only tells the client whether it equals
            // 1.
            return read(level.getServer(), "brokensky_chapter2_breach", level.dimension().identifier().toString(), 0);
        }

        static boolean isWorldSaved(ServerPlayer player)
        {
            // Any nonzero score means saved, and an unset score reads as 0.
            return read(player.level().getServer(), "brokensky_saved", player.getUUID().toString(), 0) != 0;
        }

        /**
         * Reading never creates an objective or a score: a missing objective and a missing holder
         * both yield unset.
         */
        private static int read(MinecraftServer server, String objective, String holder, int unset)
        {
            Objective found = server.getScoreboard().getObjective(objective);
            ReadOnlyScoreInfo score = found == null ? null : server.getScoreboard().getPlayerScoreInfo(ScoreHolder.forNameOnly(holder), found);
            return score == null ? unset : score.value();
        }

        /**
         * Unlike read, this creates the objective as a dummy integer one when it is missing, so
         * calling it changes the scoreboard.
         */
        private static Objective objective(MinecraftServer server, String name)
        {
            ServerScoreboard board = server.getScoreboard();
            Objective objective = board.getObjective(name);
            if (objective == null) objective = board.addObjective(name, ObjectiveCriteria.DUMMY, Component.literal(name), ObjectiveCriteria.RenderType.INTEGER, false, null);
            return objective;
        }

        /** Sends the values the client reads: the switch, the cracks, the scare, the sky phase and the breach. */
        private static void push(ServerPlayer player)
        {
            // Each player gets only the global values and their own. That means the switch and
            // their crack count under their UUID, the two global scare values, and the phase of
            // the dimension they are in. The phase is filed under their scoreboard name so the
            // client finds it under its own name.
            MinecraftServer server = player.level().getServer();
            String uuid = player.getUUID().toString(), dimension = player.level().dimension().identifier().toString();
            push(player, "brokensky_cracks", Map.of("#enabled", read(server, "brokensky_cracks", "#enabled", 1), uuid, read(server, "brokensky_cracks", uuid, 0)));
            push(player, "brokensky_scare", Map.of("trigger", read(server, "brokensky_scare", "trigger", 0), "kind", read(server, "brokensky_scare", "kind", 0)));
            push(player, "brokensky_phase", Map.of(player.getScoreboardName(), read(server, "brokensky_phase", dimension, 0)));
            // The breach is collapsed: 1 stays 1, and any other value, such as 2, is sent as 0.
            push(player, "brokensky_chapter2_breach", Map.of(player.getScoreboardName(), bodyBreachState(player.level()) == 1 ? 1 : 0));
        }

        private static void push(ServerPlayer player, String name, Map<String, Integer> scores)
        {
            Objective objective = objective(player.level().getServer(), name);
            // Method 1 removes the objective on the client and method 0 adds it again. This clears
            // holders left from earlier pushes before the scores listed here arrive.
            player.connection.send(new ClientboundSetObjectivePacket(objective, 1));
            player.connection.send(new ClientboundSetObjectivePacket(objective, 0));
            // Each score goes out with no display name and no number format.
            scores.forEach((holder, value) -> player.connection.send(new ClientboundSetScorePacket(holder, name, value, Optional.empty(), Optional.empty())));
        }

        /**
         * The switch is written, creating the objective if needed, and pushed to every online
         * player at once rather than waiting for the once-a-second push. Returning 1 counts as the
         * command's single success.
         */
        private static int switchSystem(CommandSourceStack source, boolean on)
        {
            MinecraftServer server = source.getServer();
            server.getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly("#enabled"), objective(server, "brokensky_cracks")).set(on ? 1 : 0);
            server.getPlayerList().getPlayers().forEach(HorrorDirector::push);
            source.sendSuccess(() -> Component.literal(on ? "Système Broken Sky activé." : "Système Broken Sky désactivé."), false);
            return 1;
        }

        @SubscribeEvent
        public static void commands(RegisterCommandsEvent event)
        {
            // QuietHorror adds its own commands to the same dispatcher before this tree is
            // registered.
            QuietHorror.commands(event);
            // The tree accepts exactly /brokensky systeme on and /brokensky systeme off.
            event.getDispatcher().register(Commands.literal("brokensky").then(Commands.literal("systeme")
                    .then(Commands.literal("on").executes(ctx -> switchSystem(ctx.getSource(), true)))
                    .then(Commands.literal("off").executes(ctx -> switchSystem(ctx.getSource(), false)))));
        }

        /** Greets the player and, on the first login, puts the bestiary in the hotbar. */
        @SubscribeEvent
        public static void login(PlayerEvent.PlayerLoggedInEvent event)
        {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            // Scores are pushed before the switch is checked, so a player who logs in while the
            // system is off still receives the off value.
            push(player);
            if (!isBrokenSkySystemEnabled()) return;
            WelcomeMessages.start(player);
            // The bestiary flag is kept per UUID in its own objective. getOrCreatePlayerScore
            // starts a new holder at 0, which is how the first login is recognised.
            ScoreAccess given = player.level().getServer().getScoreboard().getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getUUID().toString()), objective(player.level().getServer(), "brokensky_bestiary"));
            if (given.get() != 0) return;
            ItemStack book = new ItemStack(ENTITY_DICTIONARY.get());
            // With a full inventory, add returns false and the book is dropped instead. The flag
            // is set in both cases, so the book comes only once.
            if (!player.getInventory().add(book)) player.drop(book, false);
            given.set(1);
        }

        @SubscribeEvent
        public static void tick(TickEvent.ServerTickEvent.Post event)
        {
            MinecraftServer server = event.server();
            // The switch is read once per tick and passed to WelcomeMessages; QuietHorror's tick
            // is called whether the system is on or off.
            boolean enabled = isBrokenSkySystemEnabled();
            WelcomeMessages.tick(server, enabled);
            QuietHorror.tick(server);
            // Everything below runs once every 20 ticks, about once a second at the normal tick
            // rate.
            if (server.getTickCount() % 20 != 0) return;
            // The chapter II countdown is kept in seconds.
            if (enabled) ChapterTwoGate.tick(server);
            // The loop walks a copy, so changes that the calls below make to the live player list
            // do not disturb it. Players whose client has not finished loading get no push this
            // round.
            for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers()))
            {
                if (!player.connection.hasClientLoaded()) continue;
                push(player);
                // Once the credits are seen, the true world of chapter IV opens.
                if (enabled && ChapterThree.get(player, "") == 12 && ChapterFour.enter(player))
                {
                    // Reached only at stage 12, with the system on, when enter returned true. A
                    // false result leaves the stage at 12 for another try next second. Storing 13
                    // and syncing it keeps the player from being sent in twice.
                    ChapterThree.set(player, "", 13);
                    ChapterThree.sync(player);
                }
            }
        }

        /** Where the chapter asks for the teleport cross, a beacon opens the way to the village instead of its menu. */
        @SubscribeEvent
        public static boolean useBeacon(PlayerInteractEvent.RightClickBlock event)
        {
            // The && chain stops early, so VillageChapter.activate is called only for a
            // server-side player clicking a beacon. The result is true only when activate accepts,
            // and on the client side it is always false.
            return event.getEntity() instanceof ServerPlayer player && player.level().getBlockState(event.getPos()).is(Blocks.BEACON) && VillageChapter.activate(player);
        }
    }
}
