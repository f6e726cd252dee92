/*
 * Appends a BeltBucketBehaviour to the behaviour list at the end of Create's
 * BeltBlockEntity.addBehaviours, so each belt block entity carries one alongside Create's own
 * behaviours.
 */
package com.prilevik.createbuckets.mixin;

import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeltBlockEntity.class, remap = false)
public abstract class BeltBlockEntityMixin {

    @Inject(method = "addBehaviours", at = @At("TAIL"))
    private void createBuckets$addBucketBehaviour(List<BlockEntityBehaviour> behaviours, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a BeltBlockEntity at
        // compile time, while at runtime this is the belt entity.
        behaviours.add(new BeltBucketBehaviour((BeltBlockEntity) (Object) this));
    }
}
