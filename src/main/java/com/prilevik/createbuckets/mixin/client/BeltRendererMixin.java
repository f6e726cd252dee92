/*
 * After Create's BeltRenderer finishes renderSafe for a belt, passes the same block entity,
 * partial tick, pose stack, buffers, light and overlay to BucketRenderer, so the buckets are drawn
 * in the same frame as the belt.
 */
package com.prilevik.createbuckets.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prilevik.createbuckets.client.BucketRenderer;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltRenderer;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeltRenderer.class, remap = false)
public class BeltRendererMixin {

    @Inject(method = "renderSafe", at = @At("TAIL"))
    private void createBuckets$renderBuckets(BeltBlockEntity be, float partialTicks, PoseStack ms,
                                             MultiBufferSource buffer, int light, int overlay, CallbackInfo ci) {
        // Injected at TAIL, so buckets are drawn after the belt, with the pose stack in whatever
        // state renderSafe leaves it.
        BucketRenderer.render(be, partialTicks, ms, buffer, light, overlay);
    }
}
