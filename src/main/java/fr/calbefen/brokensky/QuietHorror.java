/*
 * Runs quiet per-player scares in the overworld from a server tick. State is kept in a UUID map
 * that is cleared when the server instance changes and pruned of offline players. Each player gets
 * a scare roll at random intervals: either footsteps that play behind them until they look around,
 * or a nearby animal that stares away from them. After a night spent near a known bed, footprint
 * particles may appear beside it. A passing roll can also place a small ruin with a sign, at most
 * once every seven days per player, tracked by the `ruinDay` score. Intensity is 3 once chapter
 * two is active and 2 otherwise.
 */
package fr.calbefen.brokensky;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * In `State`, `next` is the game time of the next scare roll. `lastDay` is the last day index seen
 * and starts at -1 so that no night is counted on the first pass. `steps`, `remaining`, `animal`,
 * `stare` and `stareTicks` drive whichever scare is running.
 */
final class QuietHorror{private static final Map<UUID,State> states=new HashMap<>();private static MinecraftServer owner;private static class State{long next,lastDay=-1,tracksUntil;Vec3 steps,stare;int remaining,stareTicks,mode;UUID animal;BlockPos bed;final List<Vec3> tracks=new ArrayList<>();String dimension="";}

/**
 * Passing null only reads the score; any other value is written first and then returned.
 */
static int score(ServerPlayer p,String key,Integer value){var sb=p.level().getServer().getScoreboard();Objective o=sb.getObjective("brokensky_ambience");if(o==null)o=sb.addObjective("brokensky_ambience",ObjectiveCriteria.DUMMY,Component.literal("Ambiance"),ObjectiveCriteria.RenderType.INTEGER,false,null);ScoreAccess s=sb.getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID()+key),o);if(value!=null)s.set(value);return s.get();}
/**
 * Requires a player source, because the intensity is read from that player's level.
 */
static void commands(RegisterCommandsEvent e){LiteralArgumentBuilder<CommandSourceStack>n=Commands.literal("intensite");n.executes(c->{int m=chapterIntensity(c.getSource().getPlayerOrException().level());c.getSource().sendSuccess(()->Component.literal(m==3?"Ambiance automatique : intense (chapitre II)":"Ambiance automatique : normale (chapitre I)"),false);return 1;});e.getDispatcher().register(Commands.literal("brokensky").then(n));}
static int chapterIntensity(ServerLevel level){return ChapterTwoGate.active(level.getServer().overworld())?3:2;}
/**
 * Any failed condition discards the player's state, so scares start over from a fresh `State`. A
 * new `State` has an empty dimension, so the first pass replaces it with one tagged with the
 * current dimension. If the intensity changes, the next roll is moved to at most 2400 ticks away.
 * While the player sleeps, the bed position is recorded.
 */
static void tick(MinecraftServer server){if(owner!=server){states.clear();owner=server;}states.keySet().removeIf(id->server.getPlayerList().getPlayer(id)==null);for(ServerPlayer p:server.getPlayerList().getPlayers()){ServerLevel level=p.level();if(!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()||BrokenSky.HorrorDirector.isSkyDestroyed(level)||!level.dimension().equals(Level.OVERWORLD)||!p.isAlive()||p.isSpectator()){states.remove(p.getUUID());continue;}long now=level.getGameTime();State s=states.computeIfAbsent(p.getUUID(),id->new State());String dim=level.dimension().identifier().toString();if(!s.dimension.equals(dim)){s=new State();s.dimension=dim;states.put(p.getUUID(),s);}int mode=chapterIntensity(level);if(s.mode!=0&&s.mode!=mode)s.next=Math.min(s.next,now+2400);s.mode=mode;long day=level.getOverworldClockTime()/24000;if(p.isSleeping())p.getSleepingPos().ifPresent(pos->{State st=states.get(p.getUUID());st.bed=pos.immutable();});
// Footprints need a new day, a known bed, and the player within 64 blocks of it (4096 = 64²). The
// chance is 0.20 × mode: 0.4 at intensity 2 and 0.6 at intensity 3.
if(s.lastDay>=0&&day>s.lastDay&&s.bed!=null&&p.distanceToSqr(Vec3.atCenterOf(s.bed))<4096&&level.getRandom().nextFloat()<(0.20f*mode))makeTracks(level,s,now);s.lastDay=day;
// Footsteps stop if the player sleeps, moves more than 20 blocks away (400 = 20²) or looks toward
// the sound (dot > 0.25). Otherwise one gravel step plays every 10 ticks, sent only to this
// player, so five steps last about 2.5 seconds.
if(p.isSleeping()){s.remaining=0;continue;}if(s.remaining>0){Vec3 d=s.steps.subtract(p.getEyePosition());if(d.lengthSqr()>400||p.getLookAngle().dot(d.normalize())>.25)s.remaining=0;else if(now%10==0){p.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvents.GRAVEL_STEP),SoundSource.AMBIENT,s.steps.x,s.steps.y,s.steps.z,.32f,.78f,level.getRandom().nextLong()));s.remaining--;}}
// For 80 ticks, the animal stops moving and looks at a point offset (7, 1, 7) from where the
// player stood. This happens only while the animal is alive, has no target, is within 30 blocks
// and has not been hurt by a mob. The counter runs down even if the animal is gone.
if(s.stareTicks>0){Entity e=level.getEntity(s.animal);if(e instanceof Animal animal&&animal.isAlive()&&animal.getTarget()==null&&animal.distanceToSqr(p)<900&&animal.getLastHurtByMob()==null){animal.getNavigation().stop();animal.getLookControl().setLookAt(s.stare.x,s.stare.y,s.stare.z,30,30);}s.stareTicks--;}
if(now<s.tracksUntil&&now%10==0)for(Vec3 v:s.tracks)level.sendParticles(new DustParticleOptions(0xFF292521,.35f),v.x,v.y,v.z,2,.025,0,.045,0);
// The first roll comes 2400–4799 ticks after the state is created. Later rolls are 4200 + [0,
// 2400) ticks apart at intensity 2 and 2400 + [0, 2400) at intensity 3, and succeed with chance
// 0.45 or 0.65. On success, a coin flip picks footsteps 5 blocks behind the player's horizontal
// view, or the first living, untargeted animal within 18 blocks.
if(now>=s.tracksUntil)s.tracks.clear();if(s.next==0)s.next=now+2400+level.getRandom().nextInt(2400);if(now<s.next)continue;s.next=now+(mode==1?7200:mode==2?4200:2400)+level.getRandom().nextInt(2400);if(level.getRandom().nextFloat()>(mode==1?.25f:mode==2?.45f:.65f))continue;if(level.getRandom().nextBoolean()){Vec3 back=p.getLookAngle().multiply(1,0,1).normalize().scale(-5);s.steps=p.position().add(back);s.remaining=5;}else{List<Animal>animals=level.getEntitiesOfClass(Animal.class,p.getBoundingBox().inflate(18),x->x.isAlive()&&x.getTarget()==null);if(!animals.isEmpty()){s.animal=animals.get(0).getUUID();s.stare=p.position().add(7,1,7);s.stareTicks=4*20;}}
// Reached only after a successful scare roll. A ruin is then tried with a 1-in-5 chance, and
// `ruinDay` is pushed 7 days ahead only if the ruin was actually placed.
if(score(p,"ruinDay",null)<=day&&level.getRandom().nextInt(5)==0&&ruin(level,p))score(p,"ruinDay",(int)day+7);}}
/**
 * Places eight prints in two rows beside the bed, at x offsets 6, 6, 7, 7, 8, 8, 9, 9 with z
 * alternating 2 and 3 (for example, i = 5 gives (8, 0, 3)). A print is kept only if its surface is
 * loaded, air, and within 8 blocks of the bed's height. Prints last 1800 ticks.
 */
private static void makeTracks(ServerLevel level,State s,long now){s.tracks.clear();for(int i=0;i<8;i++){BlockPos b=s.bed.offset(6+i/2,0,i%2==0?2:3);if(!level.hasChunkAt(b))continue;BlockPos g=level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,b);if(Math.abs(g.getY()-s.bed.getY())<=8&&level.getBlockState(g).isAir())s.tracks.add(new Vec3(g.getX()+.5,g.getY()+.03,g.getZ()+.5));}s.tracksUntil=now+30*60;}
/**
 * The target is 64 blocks away on x and 48 on z, each in a random direction. Every check runs
 * before anything is placed, so a failure leaves the world unchanged. The checks are: loaded
 * chunks across the 9×9 area, inside the world border, grass, dirt or stone underneath, and four
 * blocks of air above. The ruin itself is mossy cobblestone at the four ±2 corners with walls on
 * the z = +2 pair, and a front-text sign in the centre.
 */
private static boolean ruin(ServerLevel l,ServerPlayer p){BlockPos n=p.blockPosition().offset(l.getRandom().nextBoolean()?64:-64,0,l.getRandom().nextBoolean()?48:-48);if(!l.hasChunkAt(n))return false;BlockPos c=l.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,n);if(!l.getWorldBorder().isWithinBounds(c))return false;for(int x=-4;x<=4;x++)for(int z=-4;z<=4;z++){BlockPos q=c.offset(x,0,z);if(!l.hasChunkAt(q))return false;var b=l.getBlockState(q.below());if(!b.is(Blocks.GRASS_BLOCK)&&!b.is(Blocks.DIRT)&&!b.is(Blocks.STONE))return false;for(int y=0;y<4;y++)if(!l.getBlockState(q.above(y)).isAir())return false;}for(int x:new int[]{-2,2})for(int z:new int[]{-2,2}){l.setBlock(c.offset(x,0,z),Blocks.MOSSY_COBBLESTONE.defaultBlockState(),3);if(z==2)l.setBlock(c.offset(x,1,z),Blocks.COBBLESTONE_WALL.defaultBlockState(),3);}l.setBlock(c,Blocks.OAK_SIGN.defaultBlockState(),3);if(l.getBlockEntity(c)instanceof SignBlockEntity s){s.setText(new SignText().setMessage(0,Component.literal("Il connaît")).setMessage(1,Component.literal("le chemin.")),true);s.setChanged();l.sendBlockUpdated(c,l.getBlockState(c),l.getBlockState(c),3);}return true;}}
