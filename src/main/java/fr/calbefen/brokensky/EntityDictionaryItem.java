/*
 * Written-book item that opens the bestiary screen, in a story variant or a reference variant
 * chosen at construction. Its book content is a default component that is rewritten on every
 * server-side use, and story copies also report the opening to ChapterThree. The client reaches
 * the screen only through its class name.
 */
package fr.calbefen.brokensky;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

/** Item du Bestiaire. */
public final class EntityDictionaryItem extends Item {
    private final boolean story;

    public EntityDictionaryItem(Properties properties) { this(properties, true); }

    public EntityDictionaryItem(Properties properties, boolean story) {
        super(properties.component(DataComponents.WRITTEN_BOOK_CONTENT, signature(story)));
        this.story = story;
    }

    private static WrittenBookContent signature(boolean story) {
        // The title depends on the variant; with generation 0 and an empty page list, the book
        // carries no text of its own.
        return new WrittenBookContent(Filterable.passThrough(story ? "livre..." : "stange_book"), "aZ#\u03a8\u03a9\u0416?\u221e\u2020", 0, List.of(), true);
    }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Overwrites whatever book content the stack holds with the content for this variant.
        if (!level.isClientSide()) player.getItemInHand(hand).set(DataComponents.WRITTEN_BOOK_CONTENT, signature(story));
        if (story && player instanceof ServerPlayer serverPlayer) ChapterThree.opened(serverPlayer);
        // Keep the screen out of common server/data classes; only the physical client instantiates it.
        if (level.isClientSide()) {
            // The variant selects open or openReference, both static and without arguments. A
            // missing class or method becomes an IllegalStateException.
            try { Class.forName("fr.calbefen.brokensky.EntityDictionaryScreen").getMethod(story ? "open" : "openReference").invoke(null); }
            catch (ReflectiveOperationException exception) { throw new IllegalStateException("Impossible d'ouvrir le bestiaire", exception); }
        }
        return InteractionResult.SUCCESS;
    }
}
