/*
 * Draws the buckets attached to a belt controller on each render frame. Each bucket's loop
 * position is blended between the previous and current tick, then passed to BucketGeometry.place
 * for its position, rotation axis and angle. The pose is moved to that point, relative to the
 * controller, and turned about the placement axis. The model is then turned toward the belt, and
 * the body, the two flaps and any carried item are drawn. Nothing is drawn unless the block entity
 * is a bucket-supporting controller with a nonzero belt length and at least one bucket.
 */
package com.prilevik.createbuckets.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.prilevik.createbuckets.belt.BucketAttachment;
import com.prilevik.createbuckets.belt.BucketGeometry;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class BucketRenderer {

    // Flap geometry, in blocks, written as model pixels (1/16).
    private static final float FLAP_PIVOT_Y = 1.5f / 16f;
    /**
     * Hinge lines of the two flaps, 4 and 12 pixels across the model.
     */
    private static final float FLAP_WEST_PIVOT_X = 4f / 16f;
    private static final float FLAP_EAST_PIVOT_X = 12f / 16f;
    private static final float FLAP_OPEN_DEGREES = 85f;

    public static void render(BeltBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // The controller owns the behaviour holding every bucket, so other segments draw nothing;
        // a zero belt length would give a zero loop perimeter.
        if (!be.isController() || be.beltLength == 0) return;
        if (!BucketGeometry.supportsBuckets(be.getBlockState())) return;
        BeltBucketBehaviour behaviour = be.getBehaviour(BeltBucketBehaviour.TYPE);
        if (behaviour == null || behaviour.getBuckets().isEmpty()) return;

        Level level = be.getLevel();
        BlockPos controllerPos = be.getBlockPos();
        Direction facing = BucketGeometry.normalA(be.getBlockState());
        BakedModel bucketModel = CBPartialModels.BUCKET.get();
        ModelBlockRenderer modelRenderer = Minecraft.getInstance().getBlockRenderer().getModelRenderer();
        VertexConsumer vc = buffer.getBuffer(RenderType.cutoutMipped());
        // Loop perimeter, two slots per segment: a 3-long belt gives 6.
        float loop = be.beltLength * 2f;

        for (BucketAttachment bucket : behaviour.getBuckets()) {
            // A move that crossed the loop seam would interpolate the long way around; unwrap it.
            float prev = bucket.prevLoopPos;
            float diff = bucket.loopPos - prev;
            // Example with loop 6: prev 5.8 and loopPos 0.2 give diff -5.6, below -3, so prev
            // becomes -0.2 and the blend passes through 0; place folds the result back with
            // floorMod.
            if (diff > loop / 2) {
                prev += loop;
            } else if (diff < -loop / 2) {
                prev -= loop;
            }
            float t = Mth.lerp(partialTicks, prev, bucket.loopPos);
            BucketGeometry.Placement placement = BucketGeometry.place(be, t, bucket.uprightOnA);

            // The pose stack starts at the controller block's corner, so world positions are made
            // relative to it.
            Vec3 local = placement.pos().subtract(Vec3.atLowerCornerOf(controllerPos));
            // Light is taken at the block holding the bucket, not at the controller.
            int packedLight = LevelRenderer.getLightColor(level, BlockPos.containing(placement.pos()));

            ms.pushPose();
            ms.translate(local.x, local.y, local.z);
            // A zero angle, the upright side A run, needs no extra rotation.
            if (placement.rotation() != 0) {
                Vec3 ax = placement.axis();
                ms.mulPose(new Quaternionf().setAngleAxis(placement.rotation(), (float) ax.x, (float) ax.y, (float) ax.z));
            }
            // Turn the model toward the belt, then offset it so (0.5, 0.25, 0.5) of the model sits
            // on the placement point.
            Direction beltward = bucket.uprightOnA ? facing.getOpposite() : facing;
            ms.mulPose(Axis.YP.rotationDegrees(180 - beltward.toYRot()));
            // This inner pose keeps the model offset and flap turns away from the item drawn after
            // it is popped.
            ms.pushPose();
            ms.translate(-0.5, -0.25, -0.5);
            modelRenderer.renderModel(ms.last(), vc, null, bucketModel, 1, 1, 1, packedLight, OverlayTexture.NO_OVERLAY);

            // The flaps tilt in opposite directions about their west/east pivot edges.
            float openness = Mth.lerp(partialTicks, bucket.prevFlapProgress, bucket.flapProgress);
            // Openness 1 gives 85 degrees and 0.5 gives 42.5; the west flap takes the negative
            // angle.
            float degrees = openness * FLAP_OPEN_DEGREES;
            renderFlap(ms, vc, modelRenderer, CBPartialModels.BUCKET_FLAP_WEST.get(), FLAP_WEST_PIVOT_X, -degrees, packedLight);
            renderFlap(ms, vc, modelRenderer, CBPartialModels.BUCKET_FLAP_EAST.get(), FLAP_EAST_PIVOT_X, degrees, packedLight);
            ms.popPose();

            // The item is drawn in the frame without the model offset, so it stays centred on the
            // placement point. It is raised 0.05, laid flat by the 90 degree X turn and shrunk to
            // 0.4.
            if (!bucket.content.isEmpty()) {
                ms.pushPose();
                ms.translate(0, 0.05, 0);
                ms.mulPose(Axis.XP.rotationDegrees(90));
                ms.scale(0.4f, 0.4f, 0.4f);
                Minecraft.getInstance().getItemRenderer().renderStatic(bucket.content,
                        ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY, ms, buffer, level, 0);
                ms.popPose();
            }

            ms.popPose();
        }
    }

    /**
     * Moving to the hinge, rotating about Z and moving back turns the flap about its own edge
     * instead of the model origin.
     */
    private static void renderFlap(PoseStack ms, VertexConsumer vc, ModelBlockRenderer modelRenderer,
                                   BakedModel flapModel, float pivotX, float degrees, int packedLight) {
        ms.pushPose();
        ms.translate(pivotX, FLAP_PIVOT_Y, 0);
        ms.mulPose(Axis.ZP.rotationDegrees(degrees));
        ms.translate(-pivotX, -FLAP_PIVOT_Y, 0);
        modelRenderer.renderModel(ms.last(), vc, null, flapModel, 1, 1, 1, packedLight, OverlayTexture.NO_OVERLAY);
        ms.popPose();
    }
}
