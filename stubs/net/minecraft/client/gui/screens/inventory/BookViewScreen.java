// Stand-in for the host (Minecraft).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.WrittenBookContent;

/** Shows the pages of a written book, one under the other. */
public class BookViewScreen extends Screen
{
    private final WrittenBookContent book;

    public BookViewScreen(WrittenBookContent book) { super(Component.literal(book.title().raw())); this.book = book; }

    /**
     * Unlike the game, which shows one page at a time with turn buttons.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        int y = 16;
        for (Filterable<Component> page : book.pages())
        {
            graphics.textWithWordWrap(font, page.raw(), width / 2 - 57, y, 114, 0xffffffff, false);
            y += font.split(page.raw(), 114).size() * font.lineHeight + font.lineHeight;
        }
    }
}
