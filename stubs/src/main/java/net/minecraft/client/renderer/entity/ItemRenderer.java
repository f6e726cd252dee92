// Stand-in for Minecraft's ItemRenderer: an item is drawn as one vertex at the pose's origin.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ItemRenderer {
    /**
     * Ignores stack, context, light, overlay and seed; Minecraft draws the stack's model with
     * them.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack ms,
                             MultiBufferSource buffer, Level level, int seed) {
        Vector3f origin = ms.last().pose().transformPosition(new Vector3f());
        buffer.getBuffer(RenderType.cutoutMipped()).addVertex(origin.x, origin.y, origin.z);
    }
}
