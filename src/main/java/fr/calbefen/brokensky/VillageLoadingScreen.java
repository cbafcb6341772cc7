/*
 * Client screen shown while the player waits at village stage 16. On first init it opens the
 * desktop popup, and the popup's callback sends brokensky_village_ok once, provided the same
 * connection is still active. If the popup fails, an OK button offers the same action. The screen
 * closes itself when the player or level is gone, when the scoreboard shows the system disabled,
 * or when the chapter score is no longer 16. Closing it also closes the popup.
 */
package fr.calbefen.brokensky;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class VillageLoadingScreen extends Screen
{
  /**
   * started keeps the popup from reopening when init runs again on resize; sent makes the command
   * go out at most once.
   */
  private boolean started, sent; private Button fallback;
  public VillageLoadingScreen(){super(Component.literal("Génération du terrain…"));}
  @Override protected void init()
  {
    fallback = addRenderableWidget(Button.builder(Component.literal("OK — continuer"), b -> confirm()).bounds(width/2 - 100,height/2+45,200,20).build());
    fallback.visible=false;
    if(!started){started=true;var connection=minecraft.getConnection();
      CalbefenDesktopPopup.show(()->Minecraft.getInstance().execute(()->{if(minecraft.getConnection()==connection)confirm();}));}
  }
  private void confirm(){if(!sent&&minecraft.player!=null){sent=true;minecraft.player.connection.sendCommand("brokensky_village_ok");}}
  @Override public void tick(){if(minecraft.player==null||minecraft.level==null){onClose();return;}
    var board=minecraft.level.getScoreboard(); var system=board.getObjective("brokensky_cracks");
    // Closes only when the #enabled score exists and is 0; a missing objective or score leaves the
    // screen open.
    if(system!=null&&board.getPlayerScoreInfo(net.minecraft.world.scores.ScoreHolder.forNameOnly("#enabled"),system)!=null&&board.getPlayerScoreInfo(net.minecraft.world.scores.ScoreHolder.forNameOnly("#enabled"),system).value()==0){onClose();return;}
    var objective=board.getObjective("brokensky_chapter3"); var score=objective==null?null:board.getPlayerScoreInfo(net.minecraft.world.scores.ScoreHolder.forNameOnly(minecraft.player.getUUID().toString()),objective);
    // A missing chapter score keeps the screen; any known value other than 16 closes it.
    if(score!=null&&score.value()!=16){onClose();return;}
    fallback.visible=CalbefenDesktopPopup.failed && !sent;}
  @Override public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor g,int x,int y,float a){}
  @Override public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor g,int x,int y,float a)
  {g.fill(0,0,width,height,-15396850); g.centeredText(font,"Génération du terrain…",width/2,height/2-25,-1);
    // The bar is static: a 200-pixel track with its first 170 pixels filled.
    g.fill(width/2-100,height/2,width/2+100,height/2+5,-13421773); g.fill(width/2-100,height/2,width/2+70,height/2+5,0xff849770);
    if(CalbefenDesktopPopup.failed)g.centeredText(font,"vesper: tu me trouvera dans une maison bizzare.",width/2,height/2+23,-1);
    super.extractRenderState(g,x,y,a);}
  @Override public boolean isPauseScreen(){return false;}
  @Override public boolean shouldCloseOnEsc(){return false;}
  @Override public void removed(){CalbefenDesktopPopup.close();super.removed();}
}
