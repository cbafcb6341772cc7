// Stand-in for the host (Minecraft).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class Component
{
    private final Object contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private Component(Object contents) { this.contents = contents; }
    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key, Object... args) { return new Component(new TranslatableContents(key, List.of(args))); }

    public Object getContents() { return contents; }
    public Style getStyle() { return style; }
    public Component append(Component sibling) { siblings.add(sibling); return this; }
    public Component withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }
    public Component withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    public Component withColor(int rgb) { style = style.withColor(rgb); return this; }

    public String getString()
    {
        StringBuilder text = new StringBuilder();
        // Translatable text shows its key and argument list here; Minecraft resolves it through
        // the language file.
        if (contents instanceof TranslatableContents translated) text.append(translated.getKey()).append(translated.args());
        else text.append(contents);
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    @Override public boolean equals(Object o) { return o instanceof Component c && contents.equals(c.contents) && siblings.equals(c.siblings) && style.equals(c.style); }
    @Override public int hashCode() { return Objects.hash(contents, siblings, style); }
}
