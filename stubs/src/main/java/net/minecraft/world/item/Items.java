// Stand-in for Minecraft's Items: the few items the mod and its runs use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item BUCKET = register("bucket", 16);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item DIRT = register("dirt", 64);

    private static Item register(String id, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), new Item(maxStackSize));
    }
}
