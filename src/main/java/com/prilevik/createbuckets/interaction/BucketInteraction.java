/*
 * Handles a player's right-click on a Create belt to attach, detach, empty or fill buckets riding
 * on that belt. interact drops off-hand clicks, spectators, non-belt or unsupported belt blocks
 * and the Create wrench. It then resolves the belt's controller and its BeltBucketBehaviour and
 * picks an action from the sneak state and the held item. Sneaking with an empty bucket goes to
 * attach. Otherwise the bucket nearest the hit point within range is detached, extracted from or
 * inserted into.
 */
package com.prilevik.createbuckets.interaction;

import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.prilevik.createbuckets.belt.BucketAttachment;
import com.prilevik.createbuckets.belt.BucketGeometry;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BucketInteraction {

    public static InteractionResult interact(Player player, Level level, InteractionHand hand,
                                             BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND || player.isSpectator()) return InteractionResult.PASS;

        BlockPos clicked = hit.getBlockPos();
        BlockState clickedState = level.getBlockState(clicked);

        if (!(clickedState.getBlock() instanceof BeltBlock)) return InteractionResult.PASS;
        if (!BucketGeometry.supportsBuckets(clickedState)) return InteractionResult.PASS;

        ItemStack held = player.getItemInHand(hand);

        // PASS for the wrench leaves the click to other handlers instead of treating it as a
        // bucket action.
        if (isCreateWrench(held)) return InteractionResult.PASS;

        BeltBlockEntity clickedSegment = BeltHelper.getSegmentBE(level, clicked);
        if (clickedSegment == null) return InteractionResult.PASS;

        BeltBlockEntity controller = clickedSegment.getControllerBE();
        // Bucket state lives on the controller's behaviour, so a click on any segment of the belt
        // reaches the same bucket list; a beltLength of 0 is refused.
        if (controller == null || controller.beltLength == 0) return InteractionResult.PASS;

        BeltBucketBehaviour behaviour = controller.getBehaviour(BeltBucketBehaviour.TYPE);
        if (behaviour == null) return InteractionResult.PASS;

        boolean shift = player.isShiftKeyDown();

        // Attach is checked before the empty-list test, so a belt with no buckets can still get
        // its first one.
        if (shift && held.is(Items.BUCKET)) {
            return attach(player, level, clickedState, clicked, hit, clickedSegment, controller, behaviour, held);
        }

        if (behaviour.getBuckets().isEmpty()) return InteractionResult.PASS;

        BucketAttachment bucket = behaviour.nearestBucket(hit.getLocation(), BeltBucketBehaviour.INTERACT_RANGE);
        if (bucket == null) return InteractionResult.PASS;

        // Sneak with an empty hand detaches, no sneak with an empty hand extracts, and no sneak
        // with an item inserts; sneaking while holding anything other than an empty bucket passes.
        boolean shouldDetach = shift && held.isEmpty();
        boolean shouldExtract = !shift && held.isEmpty();
        boolean shouldInsert = !shift && !held.isEmpty();
        if (!shouldDetach && !shouldExtract && !shouldInsert) return InteractionResult.PASS;

        // The client reports SUCCESS without changing anything, and only the server applies the
        // action.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        if (shouldDetach) {
            behaviour.detach(bucket, player);
            return InteractionResult.SUCCESS;
        }

        if (shouldExtract) {
            ItemStack extracted = behaviour.extract(bucket);
            // An empty result from extract means nothing came out, so the click passes instead of
            // succeeding.
            if (extracted.isEmpty()) return InteractionResult.PASS;
            player.getInventory().placeItemBackInInventory(extracted);
            return InteractionResult.SUCCESS;
        }

        // The boolean from insert decides the result: true gives SUCCESS and false gives PASS.
        return behaviour.insert(bucket, held) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * Runs only on the server: it works out which face of the belt was hit and the loop position
     * there, adds the bucket, and uses up one held bucket unless the player can build instantly.
     */
    private static InteractionResult attach(Player player, Level level, BlockState clickedState, BlockPos clicked,
                                            BlockHitResult hit, BeltBlockEntity clickedSegment,
                                            BeltBlockEntity controller, BeltBucketBehaviour behaviour,
                                            ItemStack held) {
        if (level.isClientSide) return InteractionResult.SUCCESS;

        Direction normalA = BucketGeometry.normalA(clickedState);
        Vec3 rel = hit.getLocation().subtract(Vec3.atCenterOf(clicked));
        // The dot product of the hit's offset from the block centre with side A's normal tells
        // which half was hit. For example, a normal of (0,1,0) and a hit 0.4 above the centre give
        // 0.4, which is side A; exactly 0 also counts as side A.
        boolean nearSideA = rel.x * normalA.getStepX() + rel.y * normalA.getStepY() + rel.z * normalA.getStepZ() >= 0.0;

        // Position along the belt loop: side A runs forward, the other side runs back from the far end
        float pos = nearSideA ? clickedSegment.index + 0.5f : controller.beltLength * 2f - (clickedSegment.index + 0.5f);

        // For example, with beltLength 4 and segment index 1, side A gives pos 1.5 and the other
        // side gives 8 - 1.5 = 6.5. If addBucket returns false, the player gets an action-bar
        // message and FAIL, and keeps the bucket.
        if (!behaviour.addBucket(pos, nearSideA)) {
            player.displayClientMessage(Component.translatable("create_buckets.attach.too_close"), true);
            return InteractionResult.FAIL;
        }
        if (!player.getAbilities().instabuild) held.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /**
     * Compares the item's registry id with create:wrench by namespace and path.
     */
    private static boolean isCreateWrench(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id.getNamespace().equals("create") && id.getPath().equals("wrench");
    }
}
