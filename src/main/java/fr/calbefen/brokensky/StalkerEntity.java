/*
 * A Forge mod monster that never moves, attacks or makes sound, and appears briefly near one
 * player. It vanishes as soon as anyone looks straight at it. The server tick handler rolls
 * appearances for each player at random intervals, with one extra roll each time a player goes to
 * sleep. The brokensky stalker command forces one of four placement modes. appear() is the single
 * spawn path for both. It tries candidate spots, keeps the first dry, collision-free one that the
 * player can see, and records that player as the witness whose departure also removes it.
 */
package fr.calbefen.brokensky;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="brokensky")
public final class StalkerEntity extends Monster
{
  /**
   * Player this stalker was spawned for; tick() discards the stalker once this player leaves,
   * changes level or dies.
   */
  private UUID witness;
  /**
   * Set for bed mode (2), which gives the sleeper a longer grace period of 45 ticks instead of 12
   * before a glance can dismiss it.
   */
  private boolean bedside;
  /**
   * Server tick at which each player's next random roll is due; entries for players no longer
   * online are pruned every second.
   */
  private static final Map<UUID, Long> NEXT = new HashMap<>();
  /**
   * Players already rolled for during their current sleep, so one night gives at most one bedside
   * roll; a player leaves the set once they are no longer sleeping.
   */
  private static final Set<UUID> SLEEP = new HashSet<>();

  public StalkerEntity(EntityType<? extends StalkerEntity> type, Level level)
  {
    super(type, level);
    setNoAi(true);
    setSilent(true);
    setPersistenceRequired();
    setCustomName(Component.literal("Stalker V1"));
  }

  /**
   * Every condition must hold, both before spawning and when rolling; it also requires the client
   * to have finished loading.
   */
  static boolean allowed(ServerPlayer p)
  {
    ServerLevel l = p.level();
    return BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() && ChapterTwoGate.active(l)
    && !BrokenSky.HorrorDirector.isSkyDestroyed(l) && !ChapterThree.started(p)
    && p.isAlive() && !p.isSpectator() && p.connection.hasClientLoaded();
  }
  /**
   * Matches by registry path substring, so panes and tinted or stained variants count as well.
   */
  static boolean glass(ServerLevel l, BlockPos pos)
  { return BuiltInRegistries.BLOCK.getKey(l.getBlockState(pos).getBlock()).getPath().contains("glass"); }

  /**
   * Samples the segment every 0.2 blocks and skips both endpoints. For a 3-block gap, count is 15
   * and the samples sit at 1/15 through 14/15. An unloaded chunk or a solid block blocks the view,
   * while glass lets it through. With needsGlass set, at least one sample must be glass.
   */
  static boolean visible(ServerLevel l, Vec3 from, Vec3 to, boolean needsGlass)
  {
    Vec3 delta = to.subtract(from);
    int count = (int)Math.ceil(delta.length() * 5.0);
    boolean found = false;
    for(int i = 1; i < count; ++i)
    {
      BlockPos pos = BlockPos.containing(from.add(delta.scale(i / (double)count)));
      if(!l.hasChunkAt(pos)) return false;
      if(glass(l, pos)) found = true;
      else if(!l.getBlockState(pos).getCollisionShape(l, pos).isEmpty()) return false;
    }
    return !needsGlass || found;
  }
  /**
   * Feet position is usable when it is loaded, inside the world border, free of fluid below, at
   * and above, and standing on a block with a collision shape.
   */
  static boolean dry(ServerLevel l, BlockPos feet)
  {
    return l.hasChunkAt(feet) && l.getWorldBorder().isWithinBounds(feet)
    && l.getFluidState(feet.below()).isEmpty() && l.getFluidState(feet).isEmpty()
    && l.getFluidState(feet.above()).isEmpty()
    && !l.getBlockState(feet.below()).getCollisionShape(l, feet.below()).isEmpty();
  }
  /**
   * Covers every block the box touches, extended 0.05 below its bottom, and fails on unloaded
   * chunks (getChunkNow returns null) as well as on any fluid.
   */
  static boolean waterFree(ServerLevel l, AABB box)
  {
    for(BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY - 0.05, box.minZ),
    BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
    {
      LevelChunk chunk = l.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
      if(chunk == null || !chunk.getFluidState(pos).isEmpty()) return false;
    }
    return true;
  }

  @SubscribeEvent
  public static void commands(RegisterCommandsEvent event)
  {
    LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("stalker");
    String[] modes={"derriere","fenetre","lit","apparition"};
    // The array index becomes the mode number: 0 behind, 1 window, 2 bed, 3 ahead; m captures a
    // per-iteration copy for the lambda.
    for(int i=0;i<modes.length;i++){int m=i; root.then(Commands.literal(modes[i]).executes(c->{
      ServerPlayer p=c.getSource().getPlayerOrException();
      if(appear(p,m))return 1; c.getSource().sendFailure(Component.literal("Stalker : chapitre II requis, place sèche et dégagée nécessaire (vitre ou lit selon le mode).")); return 0;}));}
    event.getDispatcher().register(Commands.literal("brokensky").then(root));
  }

  /** Disparaît dès qu'un joueur le regarde, ou au bout de 160 ticks. */
  @Override public void tick()
  {
    super.tick();
    // Only the server instance decides on disappearance.
    if(!(level() instanceof ServerLevel l)) return;
    if(!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled() || !ChapterTwoGate.active(l) || BrokenSky.HorrorDirector.isSkyDestroyed(l) || tickCount > 160){discard(); return;}
    ServerPlayer p = witness == null?null:l.getServer().getPlayerList().getPlayer(witness);
    if(witness != null && (p == null || p.level() != l || !p.isAlive())){discard(); return;}
    if(p != null)lookAt(p,30,30);
    // Combined with the next check, a stalker can't be dismissed by a glance before tick 12, or
    // tick 45 in bed mode.
    if(bedside && tickCount < 45)return;
    if(tickCount < 12)return;
    for(ServerPlayer viewer : l.players())
    {
      Vec3 d = getEyePosition().subtract(viewer.getEyePosition());
      // A viewer dismisses it within 40 blocks (1600 is 40 squared) when looking within about 16
      // degrees of its eyes (cos > 0.96) with a clear line of sight; glass does not block.
      if(d.lengthSqr() < 1600 && viewer.getLookAngle().dot(d.normalize()) > .96
        && visible(l, viewer.getEyePosition(), getEyePosition(), false))
      {discard(); return;}
    }
  }

  /** N'attaque jamais. */
  @Override public boolean doHurtTarget(ServerLevel level, Entity target){return false;}

  @SubscribeEvent
  public static void schedule(TickEvent.ServerTickEvent.Post event)
  {
    // Runs once every 20 ticks.
    if(event.server().getTickCount()%20!=0)return;
    NEXT.keySet().removeIf(id->event.server().getPlayerList().getPlayer(id)==null);
    SLEEP.removeIf(id->event.server().getPlayerList().getPlayer(id)==null);
    for(ServerPlayer p : event.server().getPlayerList().getPlayers())
    {
      if(!p.isSleeping())SLEEP.remove(p.getUUID());
      if(!allowed(p))continue;
      long now=event.server().getTickCount();
      // SLEEP.add returns true only for the first check of a sleep, so each sleep gets one 50%
      // bedside roll and skips the timed roll.
      if(p.isSleeping()){if(SLEEP.add(p.getUUID()) && p.getRandom().nextFloat()<.5f)appear(p,2);continue;}
      // First sight of a player schedules the roll 1800 to 3600 ticks ahead, so nothing fires
      // immediately on join.
      long due=NEXT.computeIfAbsent(p.getUUID(),id->now+1800+p.getRandom().nextInt(1801));
      if(now<due)continue;
      NEXT.put(p.getUUID(),now+1800+p.getRandom().nextInt(1801));
      // When due, the roll is rescheduled and then succeeds 35% of the time. Mode 1 is picked one
      // time in three; otherwise mode 0 or 3 on a coin flip.
      if(p.getRandom().nextFloat()<.35f)appear(p,p.getRandom().nextInt(3)==0?1:(p.getRandom().nextBoolean()?0:3));
    }
  }

  static boolean appear(ServerPlayer p,int mode)
  {
    if(!allowed(p))return false;
    ServerLevel l=p.level();
    // At most one stalker within 48 blocks of the player's box.
    if(!l.getEntitiesOfClass(StalkerEntity.class,p.getBoundingBox().inflate(48)).isEmpty())return false;
    // Up to 32 candidate points, each tested at five heights from 2 below to 2 above.
    for(int attempt=0; attempt<32; attempt++)
    {
      Vec3 direction=p.getLookAngle().multiply(1,0,1).normalize(); Vec3 point;
      // Without a sleeping position, mode 2 falls through to the final branch and is placed ahead
      // like mode 3.
      if(mode==2 && p.getSleepingPos().isPresent())
      {
        BlockPos bed=p.getSleepingPos().get(); BlockState state=l.getBlockState(bed);
        if(!state.hasProperty(BedBlock.FACING))return false;
        var foot=state.getValue(BedBlock.FACING).getOpposite();
        // Two blocks beyond the bed on the side opposite FACING, shifted sideways by -1, 0 or 1 in
        // turn; swapping the X and Z steps gives the perpendicular.
        point=Vec3.atBottomCenterOf(bed.relative(foot,2)).add(foot.getStepZ()*(attempt%3-1),0,foot.getStepX()*(attempt%3-1));
      }
      else if(mode==1){double a=p.getRandom().nextDouble()*Math.PI*2,r=4+p.getRandom().nextInt(9);point=p.position().add(Math.cos(a)*r,0,Math.sin(a)*r);}
      else point=p.position().add(direction.scale(mode==0?-4-attempt%3:9+attempt%8));
      BlockPos base=BlockPos.containing(point);
      for(int dy=-2;dy<=2;dy++)
      {
        BlockPos feet=base.above(dy); if(!dry(l,feet))continue;
        StalkerEntity m=BrokenSky.STALKER.get().create(l,EntitySpawnReason.EVENT); if(m==null)return false;
        m.setPos(feet.getX()+.5,feet.getY(),feet.getZ()+.5);
        // Visibility is tested from the player's eyes, and only window mode (1) requires glass on
        // the line.
        if(l.noCollision(m)&&visible(l,p.getEyePosition(),m.getEyePosition(),mode==1))
        {
          m.witness=p.getUUID(); m.bedside=mode==2; m.lookAt(p,180,180);
          // Entities that fail to spawn or to place are discarded rather than left dangling.
          if(l.addFreshEntity(m))return true; m.discard();
        } else m.discard();
      }
    }
    return false;
  }

  /**
   * Clears both static maps so another server started in the same JVM begins with no schedules.
   */
  @SubscribeEvent public static void stop(net.minecraftforge.event.server.ServerStoppedEvent event){NEXT.clear();SLEEP.clear();}
}
