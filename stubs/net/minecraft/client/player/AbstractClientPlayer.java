// Stand-in for the host (Minecraft).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player
{
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Always wide here; Minecraft reads the player's actual skin.
     */
    public PlayerSkin getSkin() { return new PlayerSkin(PlayerModelType.WIDE); }
}
