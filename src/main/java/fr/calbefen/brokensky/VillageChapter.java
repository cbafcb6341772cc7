/*
 * Moves players through stages 15 to 17 of the ChapterThree progress. Once a second, the server
 * tick hands each stage-15 player a teleport cross once. A scoreboard flag keyed by UUID makes
 * sure it is given only once. activate() consumes the cross in the ChapterFour world to reach
 * stage 16, during which the tick keeps the player nearly immobile and heavily protected. The
 * client loading screen then sends the brokensky_village_ok command, which enters the village
 * dimension and sets stage 17.
 */
package fr.calbefen.brokensky;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="brokensky")
public final class VillageChapter
{
  /**
   * Returns true when the request was handled, including refusals explained by chat, and false
   * when the player is outside stages 15/16 or not in the ChapterFour world.
   */
  static boolean activate(ServerPlayer p)
  {
    if(!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled())return false;
    int stage=ChapterThree.get(p,"");
    if(stage==16)return true;
    if(stage==15 && p.level().dimension().equals(ChapterFour.WORLD))
    {
      ItemStack cross=ItemStack.EMPTY;
      // Takes the first matching stack in inventory order and shrinks only one item from it.
      for(int i=0;i<p.getInventory().getContainerSize();i++)
      {
        ItemStack candidate=p.getInventory().getItem(i);
        if(candidate.is(BrokenSky.TELEPORT_CROSS.get())){cross=candidate;break;}
      }
      if(cross.isEmpty())
      {
        StorySync.chat(p, Component.literal("Il te faut la croix de la téléportation."));
        return true;
      }
      // Checked before consuming the cross, so a missing dimension costs nothing.
      if(p.level().getServer().getLevel(InfiniteVillage.KEY)==null)
      {
        StorySync.chat(p, Component.literal("Dimension indisponible : redémarre Minecraft avec la mise à jour."));
        return true;
      }
      cross.shrink(1); ChapterThree.set(p,"",16); ChapterThree.sync(p);
      return true;
    }
    return false;
  }

  @SubscribeEvent
  public static void tick(TickEvent.ServerTickEvent.Post event)
  {
    if(event.server().getTickCount()%20!=0||!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled())return;
    for(ServerPlayer p : event.server().getPlayerList().getPlayers())
    {
      int stage=ChapterThree.get(p,"");
      if(stage==15 && p.isAlive() && p.connection.hasClientLoaded())
      {
        var b=event.server().getScoreboard();
        // The objective is created on first need; a score of 1 marks the cross as handed out, so a
        // later lost cross is not replaced.
        Objective o=b.getObjective("brokensky_telecross"); if(o==null)o=b.addObjective("brokensky_telecross", net.minecraft.world.scores.criteria.ObjectiveCriteria.DUMMY, Component.literal("Croix de téléportation"), net.minecraft.world.scores.criteria.ObjectiveCriteria.RenderType.INTEGER, false, null);
        ScoreAccess given=b.getOrCreatePlayerScore(net.minecraft.world.scores.ScoreHolder.forNameOnly(p.getUUID().toString()),o);
        // If the inventory is full the cross is dropped at the player's feet, and the chat line
        // says where it went.
        if(given.get()==0){ItemStack cross=new ItemStack(BrokenSky.TELEPORT_CROSS.get());boolean added=p.getInventory().add(cross);if(!added)p.drop(cross,false,net.minecraft.util.Prediction.SERVER_ONLY);given.set(1);StorySync.chat(p, Component.literal("<vesper> Trouve la croix de la téléportation, elle est "+(added?"dans ton inventaire":"à tes pieds, ton inventaire est plein")+". Utilise-la sur la balise des dieux."));}
      }
      // Both effects last 40 ticks and are refreshed every 20, so they stay on for as long as
      // stage 16 lasts; slowness amplifier 255 pins the player in place.
      if(stage==16){p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,40,4,false,false));p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS,40,255,false,false));}
    }
  }

  @SubscribeEvent
  public static void commands(RegisterCommandsEvent event)
  {event.getDispatcher().register(Commands.literal("brokensky_village_ok").executes(ctx->{ServerPlayer p=ctx.getSource().getPlayerOrException();if(!BrokenSky.HorrorDirector.isBrokenSkySystemEnabled()||ChapterThree.get(p,"")!=16)return 0;
    // Stage 17 is set only after entry succeeds, so a failed entry leaves the player at 16 and the
    // command can be retried.
    if(!InfiniteVillage.enter(p)) return 0;
    ChapterThree.set(p,"",17); ChapterThree.sync(p); return 1;}));}
}
