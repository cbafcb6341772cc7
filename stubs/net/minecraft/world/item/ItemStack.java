// Stand-in for the host (Minecraft).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack
{
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count)
    {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) components.putAll(this.item.components());
    }

    /**
     * The empty stack's item is null in this stub, whereas Minecraft's gives air.
     */
    public Item getItem() { return item; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { count -= amount; }
    public ItemStack copy()
    {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) components.put(type, value); }

    /**
     * On the empty stack this throws a NullPointerException here, as does finishUsingItem, while
     * Minecraft passes the call to air and gets PASS.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return item.use(level, player, hand); }
    public InteractionResult useOn(UseOnContext context) { return isEmpty() ? InteractionResult.PASS : item.useOn(context); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return item.finishUsingItem(this, level, entity); }

    /** The lines shown when the stack is hovered: name, then a book's author and generation. */
    public List<Component> getTooltipLines(Player player)
    {
        List<Component> lines = new ArrayList<>();
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        // Without a book the first line is the registry key here, where Minecraft shows the
        // translated item name, and no further lines such as enchantments or lore are added.
        lines.add(Component.literal(book != null ? book.title().raw() : String.valueOf(ForgeRegistries.ITEMS.getKey(item))));
        if (book != null)
        {
            lines.add(Component.translatable("book.byAuthor", book.author()).withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("book.generation." + book.generation()).withStyle(ChatFormatting.GRAY));
        }
        ItemTooltipEvent.BUS.post(new ItemTooltipEvent(this, lines));
        return lines;
    }
}
