/*
 * Sets up and runs a small quartz sanctuary with four speed beacons in the Parad dimension, plus a
 * command that gives its fixed location. `buildSpecial` builds the sanctuary in chunk (0,4) once,
 * using a diamond marker at (0,-62,64). It then hands off to `activateBeacons`, which uses an
 * emerald marker one block higher so it also runs only once. Once per second, `tick` moves each
 * player through a scoreboard state machine (0 → 1 on entering the room, 2 after a countdown, then
 * 3). While any player is in state 1 or 2, the doorway is sealed with barriers.
 */
package fr.calbefen.brokensky;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="brokensky") public final class ParadSanctuary {
 /**
  * Answers `/locate structure god` with the fixed sanctuary coordinates and returns 0 if the Parad
  * level is not loaded. The distance is horizontal only: a player at (11, y, 76) gets hypot(3, 4)
  * = 5 blocks.
  */
 @SubscribeEvent public static void commands(RegisterCommandsEvent e){e.getDispatcher().register((LiteralArgumentBuilder<CommandSourceStack>)Commands.literal("locate").then(Commands.literal("structure").then(Commands.literal("god").executes(c->{var s=c.getSource();if(s.getServer().getLevel(ParadDimension.KEY)==null){s.sendFailure(Component.literal("La dimension Parad n'est pas chargée."));return 0;}String d=s.getLevel().dimension().equals(ParadDimension.KEY)?" — "+Math.round(Math.hypot(s.getPosition().x-8,s.getPosition().z-72))+" blocs":" — dans une autre dimension";s.sendSuccess(()->Component.literal("Sanctuaire god (balises) : [8, 65, 72] — brokensky:parad_q7"+d),false);return 1;}))));}

 /**
  * Flag 2 sends the change to clients without neighbour block updates.
  */
 private static void block(ServerLevel l,int x,int y,int z,Block b){l.setBlock(new BlockPos(x,y,z),b.defaultBlockState(),2);}
 /**
  * Returns true when the chunk is a sanctuary chunk that is built or has just been built, and
  * false for any other chunk.
  */
 static boolean buildSpecial(ServerLevel l,int cx,int cz){
  // Chunk (2,4) is never built here; it only reports whether its marker at x = 32 already exists.
  if(cz==4&&cx==2)return l.getBlockState(new BlockPos(32,-62,64)).is(Blocks.DIAMOND_BLOCK);
  if(cz!=4||cx!=0)return false;int ox=cx*16;BlockPos marker=new BlockPos(ox,-62,64);
  // Le bloc de diamant sous le sanctuaire indique qu'il est déjà construit.
  if(l.getBlockState(marker).is(Blocks.DIAMOND_BLOCK)){if(cx==0)activateBeacons(l);return true;}
  // Lays a quartz floor at y = 63 over the whole 16×16 chunk (z 64–79) and clears everything from
  // y = 64 to 80 above it.
  for(int x=0;x<16;x++)for(int z=64;z<80;z++){block(l,ox+x,63,z,Blocks.QUARTZ_BLOCK);for(int y=64;y<=80;y++)block(l,ox+x,y,z,Blocks.AIR);}
  // The room spans x 3–12 and z 67–76, with a smooth quartz floor at y = 64, perimeter walls from
  // y = 65 to 70 and a ceiling at y = 71.
  for(int x=3;x<=12;x++)for(int z=67;z<=76;z++){block(l,ox+x,64,z,Blocks.SMOOTH_QUARTZ);for(int y=65;y<=70;y++)if(x==3||x==12||z==67||z==76)block(l,ox+x,y,z,Blocks.QUARTZ_BRICKS);block(l,ox+x,71,z,Blocks.SMOOTH_QUARTZ);}
  // Opens a two-wide, three-high doorway at x 7–8 in the z = 67 wall, with a slab step outside it;
  // `tick` fills this same opening with barriers.
  for(int x=7;x<=8;x++){block(l,ox+x,64,66,Blocks.QUARTZ_SLAB);for(int y=65;y<=67;y++)block(l,ox+x,y,67,Blocks.AIR);}
  if(cx==0){
   // Puts a beacon at each corner (1/14, 65/78) at y = 63 on a 3×3 iron base at y = 62, replacing
   // the floor blocks there.
   for(int x:new int[]{1,14})for(int z:new int[]{65,78}){for(int dx=-1;dx<=1;dx++)for(int dz=-1;dz<=1;dz++)block(l,x+dx,62,z+dz,Blocks.IRON_BLOCK);block(l,x,63,z,Blocks.BEACON);}
   block(l,8,65,74,Blocks.CHISELED_QUARTZ_BLOCK);block(l,8,66,74,Blocks.SEA_LANTERN);
  } else {
   for(int x:new int[]{3,12})for(int z:new int[]{67,76}){for(int y=65;y<=77;y++)block(l,ox+x,y,z,Blocks.QUARTZ_PILLAR);block(l,ox+x,78,z,Blocks.GOLD_BLOCK);}
   for(int x=3;x<=12;x+=2)for(int z:new int[]{67,76})block(l,ox+x,72,z,Blocks.QUARTZ_BRICKS);
   for(int z=67;z<=76;z+=2)for(int x:new int[]{3,12})block(l,ox+x,72,z,Blocks.QUARTZ_BRICKS);
   block(l,ox+8,65,74,Blocks.GOLD_BLOCK);block(l,ox+8,66,75,Blocks.GOLD_BLOCK);block(l,ox+8,67,75,Blocks.SEA_LANTERN);
  }
  // The marker is placed only after the structure, so a later call skips the rebuild but still
  // reaches `activateBeacons`.
  l.setBlock(marker,Blocks.DIAMOND_BLOCK.defaultBlockState(),2);if(cx==0)activateBeacons(l);return true;}

 private static void activateBeacons(ServerLevel l){
  // Le bloc d'émeraude indique que les balises sont déjà configurées.
  BlockPos migrated=new BlockPos(0,-61,64);
  // Beacons are set up only once; after that, the emerald marker makes this return at once.
  if(l.getBlockState(migrated).is(Blocks.EMERALD_BLOCK))return;
  for(int x:new int[]{1,14})for(int z:new int[]{65,78}){
   for(int dx=-1;dx<=1;dx++)for(int dz=-1;dz<=1;dz++)block(l,x+dx,62,z+dz,Blocks.IRON_BLOCK);
   BlockPos p=new BlockPos(x,63,z);
   // Restores the iron bases and beacons first, since the beacon entity must exist before its
   // effect can be written.
   if(!l.getBlockState(p).is(Blocks.BEACON))block(l,x,63,z,Blocks.BEACON);
   if(l.getBlockEntity(p)instanceof BeaconBlockEntity beacon){
    // Reads the beacon's current custom data so that only `primary_effect` is replaced and the
    // other saved fields are kept.
    CompoundTag t=beacon.saveCustomOnly(l.registryAccess());
    t.putString("primary_effect","minecraft:speed");
    // Loads the edited tag back into the beacon; any problems found while reading it are
    // discarded.
    beacon.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING,l.registryAccess(),t));
    // Marks the block entity for saving and pushes the new state to clients.
    beacon.setChanged();l.sendBlockUpdated(p,l.getBlockState(p),l.getBlockState(p),3);
   }}
  block(l,0,-61,64,Blocks.EMERALD_BLOCK);
 }
 /**
  * Creates the dummy objective on first use. Scores are stored under the player's UUID plus a
  * suffix: "" for the state and "_wait" for the countdown in seconds.
  */
 private static ScoreAccess score(ServerPlayer p,String s){var sb=p.level().getServer().getScoreboard();Objective o=sb.getObjective("brokensky_sanctuary");if(o==null)o=sb.addObjective("brokensky_sanctuary",ObjectiveCriteria.DUMMY,Component.literal("Sanctuaire"),ObjectiveCriteria.RenderType.INTEGER,false,null);return sb.getOrCreatePlayerScore(ScoreHolder.forNameOnly(p.getUUID()+s),o);}
 /**
  * The sound packet goes only to this player, at their position, with volume 0.8 and pitch 1.
  */
 private static void say(ServerPlayer p,String t,String sound){WelcomeMessages.say(p,t);p.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("brokensky",sound))),SoundSource.VOICE,p.getX(),p.getY(),p.getZ(),.8f,1f,0L));}
 /**
  * Runs once every 20 server ticks. The room test covers only the inside of the walls. For
  * example, a player entering sets state 1 and a wait of 7; the else-branch does not run that same
  * second. Seven seconds later the castle line plays, state becomes 2 and the wait becomes 9; nine
  * seconds after that, state becomes 3. From state 2 onwards, the castle is requested every
  * second.
  */
 @SubscribeEvent public static void tick(TickEvent.ServerTickEvent.Post e){ServerLevel god=e.server().getLevel(ParadDimension.KEY);if(god==null||e.server().getTickCount()%20!=0)return;boolean hold=false;if(BrokenSky.HorrorDirector.isBrokenSkySystemEnabled())for(ServerPlayer p:god.players()){ScoreAccess st=score(p,"");if(st.get()>=2)DivineCastle.request(god);boolean in=p.getX()>=4&&p.getX()<12&&p.getZ()>=68&&p.getZ()<76&&p.getY()>=65&&p.getY()<71;if(st.get()==0&&in){st.set(1);score(p,"_wait").set(7);say(p,"Tu fais quoi chez moi !? Bon... pas grave...","sanctuary_intruder");}
 else if(st.get()==1||st.get()==2){var w=score(p,"_wait");w.set(w.get()-1);if(w.get()<=0){if(st.get()==1){say(p,"Si tu veux sortir, trouve-moi... Je suis dans un château pas loin.","sanctuary_castle");DivineCastle.request(god);st.set(2);w.set(9);}else st.set(3);}}
 // The door stays closed while any player is in state 1 or 2. If the system is disabled, `hold`
 // stays false, so any barriers are removed.
 if(st.get()==1||st.get()==2)hold=true;}
 // La porte n'est modifiée que si le chunk du sanctuaire est chargé.
 if(god.getChunkSource().getChunkNow(0,4)==null)return;
 // Only air becomes a barrier and only barriers become air, so other blocks placed in the doorway
 // are left alone.
 for(int x=7;x<=8;x++)for(int y=65;y<=67;y++){BlockPos p=new BlockPos(x,y,67);var s=god.getBlockState(p);if(hold&&s.isAir()){god.setBlock(p,Blocks.BARRIER.defaultBlockState(),3);}else if(!hold&&s.is(Blocks.BARRIER)){god.setBlock(p,Blocks.AIR.defaultBlockState(),3);}}}
}
