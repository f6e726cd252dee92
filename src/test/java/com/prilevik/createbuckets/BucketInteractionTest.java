/*
 * Tests what a player's right-click on a belt face does with buckets: a sneak-click holding a
 * bucket attaches one, a plain click with items fills it, an empty hand empties it, and a
 * sneak-click with an empty hand detaches it. Each click goes through Example.click as a NeoForge
 * RightClickBlock event. The returned InteractionResult shows whether the mod handled the click
 * (SUCCESS), refused it (FAIL) or left it alone (PASS).
 */
package com.prilevik.createbuckets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilevik.createbuckets.belt.BucketAttachment;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class BucketInteractionTest extends BeltTest {

    @Test
    void sneakClickWithBucketAttachesItOverTheClickedSegment() {
        // The click on segment 1's south face uses one of two held buckets and places it at 1.5,
        // segment 1's place on side A.
        assertEquals(InteractionResult.SUCCESS, click(belt.get(1).getBlockPos(), Direction.SOUTH, true, new ItemStack(Items.BUCKET, 2)));
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertEquals(1, buckets().size());
        assertEquals(1.5f, buckets().get(0).loopPos);
        assertTrue(buckets().get(0).uprightOnA);
    }

    @Test
    void attachRules() {
        attach(0, Direction.SOUTH, ItemStack.EMPTY);
        ItemStack held = new ItemStack(Items.BUCKET, 2);
        // Sneak-clicking segment 0's south face again would put a second bucket at 0.5, where one
        // already is; the FAIL leaves both held buckets in hand.
        assertEquals(InteractionResult.FAIL, click(controller.getBlockPos(), Direction.SOUTH, true, held), "too close");
        assertEquals(2, held.getCount());

        BlockPos horizontal = Example.placeBelt(level, new BlockPos(10, 64, 0), BeltSlope.HORIZONTAL, Direction.SOUTH, 3).get(0).getBlockPos();
        // Sneak-clicking the top face of this horizontal belt at (10, 64, 0) is expected to PASS,
        // so no bucket is attached there.
        assertEquals(InteractionResult.PASS, click(horizontal, Direction.UP, true, held));

        // An item registered as create:wrench; a plain click with it is expected to PASS and leave
        // the event unhandled.
        ItemStack wrench = new ItemStack(BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("create", "wrench"), new Item(1)));
        assertEquals(InteractionResult.PASS, click(controller.getBlockPos(), Direction.SOUTH, false, wrench));

        player.getAbilities().instabuild = true;
        // In creative (instabuild) the bucket is not used up; segment 0's side B sits at 5.5, 1.0
        // from the side A bucket at 0.5 across the wrap at 6, and is accepted.
        BucketAttachment sideB = attach(0, Direction.NORTH, ItemStack.EMPTY);
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "creative keeps the bucket");
        assertEquals(5.5f, sideB.loopPos);
        assertEquals(false, sideB.uprightOnA);
    }

    @Test
    void clickWithItemsFillsTheBucket() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, ItemStack.EMPTY);
        assertEquals(InteractionResult.SUCCESS, click(controller.getBlockPos(), Direction.SOUTH, false, stack(10)));
        assertEquals("10 minecraft:cobblestone", bucket.content.toString());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }

    @Test
    void fillRules() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(60));
        ItemStack held = stack(10);
        // The bucket stops at 64, so 4 of the 10 held items go in and 6 stay in the hand.
        assertEquals(InteractionResult.SUCCESS, click(controller.getBlockPos(), Direction.SOUTH, false, held));
        assertEquals(64, bucket.content.getCount());
        assertEquals(6, held.getCount());

        ItemStack dirt = new ItemStack(Items.DIRT, 5);
        bucket.content.setCount(10);
        // Even with room in the bucket, dirt is not mixed into cobblestone: PASS, and the held 5
        // are left as they were.
        assertEquals(InteractionResult.PASS, click(controller.getBlockPos(), Direction.SOUTH, false, dirt));
        assertEquals(5, dirt.getCount());
        assertEquals("10 minecraft:cobblestone", bucket.content.toString());
    }

    @Test
    void clickWithEmptyHandEmptiesTheBucketIntoTheInventory() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(10));
        assertEquals(InteractionResult.SUCCESS, click(controller.getBlockPos(), Direction.SOUTH, false, ItemStack.EMPTY));
        assertTrue(bucket.content.isEmpty());
        // The inventory then lists exactly the 10 cobblestone.
        assertEquals("[10 minecraft:cobblestone]", player.getInventory().items.toString());
    }

    @Test
    void sneakClickWithEmptyHandDetachesTheBucket() {
        attach(0, Direction.SOUTH, stack(10));
        assertEquals(InteractionResult.SUCCESS, click(controller.getBlockPos(), Direction.SOUTH, true, ItemStack.EMPTY));
        assertTrue(buckets().isEmpty());
        // Detaching puts the bucket item in first and its content after it, both into the
        // inventory.
        assertEquals("[1 minecraft:bucket, 10 minecraft:cobblestone]", player.getInventory().items.toString());
    }
}
