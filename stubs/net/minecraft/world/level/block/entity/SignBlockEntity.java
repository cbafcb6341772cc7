// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

public class SignBlockEntity extends BlockEntity
{
    private SignText front = SignText.EMPTY, back = SignText.EMPTY;

    /**
     * Neither setter marks the block entity changed or resends it, unlike Minecraft.
     */
    public void setText(SignText text, SignTextSlot slot) { if (slot == SignTextSlot.FRONT) front = text; else back = text; }
    public boolean setText(SignText text, boolean isFront) { setText(text, isFront ? SignTextSlot.FRONT : SignTextSlot.BACK); return true; }
    public SignText getText(boolean isFront) { return isFront ? front : back; }
}
