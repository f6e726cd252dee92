// Stand-in for Minecraft's ModelBlockRenderer: a model is drawn as one vertex at the pose's origin.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                            float red, float green, float blue, int light, int overlay) {
        Vector3f origin = pose.pose().transformPosition(new Vector3f());
        consumer.addVertex(origin.x, origin.y, origin.z);
    }
}
