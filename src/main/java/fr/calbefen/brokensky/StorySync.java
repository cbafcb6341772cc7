/*
 * Holds chat lines, sounds and teleports for players whose client isn't ready, and replays them
 * from the server tick. deliver() sends at once when the client has loaded and isn't changing
 * dimension. Otherwise it appends to a per-player queue, and once a queue exists everything later
 * joins it, keeping order. Teleports requested while a player is dead are stored by UUID and
 * retried each tick until the player is alive and loaded. The broadcast helpers route every player
 * through deliver() or WelcomeMessages.say().
 */
package fr.calbefen.brokensky;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Retient les dialogues et téléportations tant que le client n’a pas fini de charger. */
@Mod.EventBusSubscriber(modid="brokensky")
public final class StorySync
{
  /**
   * Target of a deferred teleport; respawn also moves the player's respawn point there.
   */
  private record Pending(ResourceKey<Level> dimension,double x,double y,double z,float yaw,boolean respawn){}
  private static final Map<UUID,Pending> PENDING = new HashMap<>();
  /**
   * Keyed by object identity, so a queue belongs to one ServerPlayer instance and is dropped if
   * the player list no longer holds that exact object.
   */
  private static final Map<ServerPlayer,List<Packet<?>>> DIALOGUE = new IdentityHashMap<>();

  static void deliver(ServerPlayer player, Packet<?> packet)
  {
    // Overlay (action bar) packets are never queued; if the client isn't ready they are dropped.
    if(packet instanceof ClientboundSystemChatPacket chat && chat.overlay())
    {
      if(player.connection.hasClientLoaded() && !player.isChangingDimension())player.connection.send(packet);
      return;
    }
    if(player.connection.hasClientLoaded() && !player.isChangingDimension() && !DIALOGUE.containsKey(player))
      player.connection.send(packet);
    else DIALOGUE.computeIfAbsent(player,ignored->new ArrayList<>()).add(packet);
  }

  static void chat(ServerPlayer player,net.minecraft.network.chat.Component text)
  {deliver(player,new ClientboundSystemChatPacket(text,false));}

  static void teleport(ServerPlayer p,ServerLevel level,double x,double y,double z,float yaw,boolean respawn)
  {
    Pending target=new Pending(level.dimension(),x,y,z,yaw,respawn);
    // Dead players can't be teleported, so the request waits in PENDING; a newer request for the
    // same UUID replaces it.
    if(!p.isAlive()){PENDING.put(p.getUUID(),target);return;}
    p.teleportTo(level,x,y,z,Set.of(),yaw,0,true);
    if(respawn)p.setRespawnPosition(new ServerPlayer.RespawnConfig(net.minecraft.world.level.storage.LevelData.RespawnData.of(level.dimension(),BlockPos.containing(x,y,z),yaw,0),true),false);
  }

  @SubscribeEvent
  public static void tick(TickEvent.ServerTickEvent.Post event)
  {
    // While the system is disabled, queues and pending teleports are kept but not processed.
    if(!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled())return;
    for(var it=DIALOGUE.entrySet().iterator();it.hasNext();)
    {
      var entry=it.next(); ServerPlayer player=entry.getKey();
      // A reconnect gives the UUID a new ServerPlayer object, so the old queue is discarded
      // instead of sent.
      if(event.server().getPlayerList().getPlayer(player.getUUID())!=player){it.remove();continue;}
      if(player.connection.hasClientLoaded()&&!player.isChangingDimension()){for(Packet<?>packet:entry.getValue())player.connection.send(packet);it.remove();}
    }
    for(ServerPlayer p : event.server().getPlayerList().getPlayers())
    {
      Pending target=PENDING.get(p.getUUID());
      if(target==null||!p.isAlive()||!p.connection.hasClientLoaded()||p.isChangingDimension())continue;
      ServerLevel level=event.server().getLevel(target.dimension);
      // An unavailable dimension leaves the entry pending for later ticks.
      if(level!=null){PENDING.remove(p.getUUID());teleport(p,level,target.x,target.y,target.z,target.yaw,target.respawn);}
    }
  }

  /**
   * Clears both maps so a later server in the same JVM starts empty.
   */
  @SubscribeEvent public static void stopped(net.minecraftforge.event.server.ServerStoppedEvent event)
  {PENDING.clear();DIALOGUE.clear();}

  /** Sends a narrative line to every player on the server. */
  static void message(ServerPlayer origin,net.minecraft.network.chat.Component message)
  {
    for(ServerPlayer p : origin.level().getServer().getPlayerList().getPlayers())chat(p,message);
  }
  /** Relaie la réplique à tous les joueurs du serveur. */
  static void say(ServerPlayer origin,String text)
  {
    for(ServerPlayer p : origin.level().getServer().getPlayerList().getPlayers())WelcomeMessages.say(p,text);
  }

  /** Sends the packet to every player; sound packets are re-centred on each player. */
  static void send(ServerPlayer origin, Packet<?> packet)
  {
    for(ServerPlayer p : origin.level().getServer().getPlayerList().getPlayers())
    {
      // Each copy is placed at the receiving player's own position, so everyone hears it at full
      // strength regardless of where the origin stands.
      if(packet instanceof ClientboundSoundPacket sound)deliver(p,new ClientboundSoundPacket(sound.getSound(),sound.getSource(),p.getX(),p.getY(),p.getZ(),sound.getVolume(),sound.getPitch(),sound.getSeed()));
      else deliver(p,packet);
    }
  }
}
