// Stand-in for the host (Minecraft).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

public final class SignText
{
    public static final SignText EMPTY = new SignText();
    /**
     * Holds only four unfiltered lines, with none of the colour, glow or filtered text that
     * Minecraft's sign text has.
     */
    private final Component[] lines = new Component[4];

    public SignText() { Arrays.fill(lines, Component.literal("")); }
    private SignText(Component[] lines) { System.arraycopy(lines, 0, this.lines, 0, 4); }

    public SignText setMessage(int line, Component text) { SignText copy = new SignText(lines); copy.lines[line] = text; return copy; }
    public Component getMessage(int line) { return lines[line]; }
    public MutableSignText asMutable() { return new MutableSignText(new SignText(lines)); }

    /** The other form of the same text, changed in place. */
    public record MutableSignText(SignText text)
    {
        public MutableSignText setLine(int line, Component value) { text.lines[line] = value; return this; }
        public SignText asImmutable() { return new SignText(text.lines); }
    }
}
