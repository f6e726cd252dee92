// Stand-in for Minecraft's client: hands out the renderers.
package net.minecraft.client;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    /**
     * Built eagerly here, while Minecraft's instance is set when the client is constructed.
     */
    private static final Minecraft INSTANCE = new Minecraft();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }
}
