// Stand-in for the host (Minecraft).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents
{
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn"), GRAVEL_STEP = of("block.gravel.step"), STONE_PLACE = of("block.stone.place");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode")), MUSIC_CREDITS = Holder.direct(of("music.credits"));

    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path)); }
}
