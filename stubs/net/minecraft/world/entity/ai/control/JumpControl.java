// Stand-in for the host (Minecraft).
package net.minecraft.world.entity.ai.control;

public class JumpControl
{
    private boolean jump;

    public void jump() { jump = true; }
    public boolean consume() { boolean was = jump; jump = false; return was; }
}
