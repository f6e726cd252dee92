/*
 * Tests the bucket behaviour on a three-segment vertical belt by driving it the way play would:
 * clicks, ticks at set speeds, redstone blocks, loose item entities and a funnel block. Each test
 * then checks the bucket's loopPos, content and flapProgress, and the item entities left in the
 * world. Every test starts from BeltTest's fresh level and belt, attaches buckets through attach,
 * and reads state back through buckets() and dropped(). The expected positions fit a loop of
 * length 6: a bucket attached on side A of segment i sits at i + 0.5, and one on side B at 5.5 -
 * i.
 */
package com.prilevik.createbuckets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilevik.createbuckets.belt.BeltBucketBehaviour;
import com.prilevik.createbuckets.belt.BucketAttachment;
import com.prilevik.createbuckets.belt.BucketGeometry;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BeltBucketBehaviourTest extends BeltTest {

    @Test
    void bucketsTravelWithTheBelt() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, ItemStack.EMPTY);
        // Attached over segment 0 on side A, the bucket starts at 0.5; one tick at speed -48 is
        // expected to carry it 0.1 toward segment 1, to 0.6.
        ticks(1, -48);
        assertEquals(0.6f, bucket.loopPos, 1e-4f);
    }

    @Test
    void reversedBeltRunsBackAndWrapsAtTheLoopsEnd() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, ItemStack.EMPTY);
        // Ten ticks at +48 move it 1.0 the other way, from 0.5 to -0.5, which wraps round the loop
        // of 6 to 5.5, the place of segment 0's side B.
        ticks(10, 48);
        assertEquals(5.5f, bucket.loopPos, 1e-4f);
    }

    @Test
    void filledBucketTipsIntoTheFunnelAtTheTop() {
        FunnelBlock funnel = new FunnelBlock();
        // (0, 66, -1) is the block north of the top segment at (0, 66, 0), on the face that side B
        // looks out of.
        level.setBlock(new BlockPos(0, 66, -1), funnel.defaultBlockState(), 3);
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(10));
        // Thirty ticks at -48 move the bucket 3.0, from 0.5 to 3.5, past the end of side A's range
        // at 3.0; by then all 10 items are expected in the funnel.
        ticks(30, -48);
        assertEquals("[10 minecraft:cobblestone]", funnel.received.toString());
        assertTrue(bucket.content.isEmpty());
    }

    @Test
    void tipOutDropsWithoutFunnelAndOnlyOnTheRisingCrossing() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(10));
        // Without a funnel, the same 30 ticks are expected to leave the 10 items as a single loose
        // item entity.
        ticks(30, -48);
        assertEquals(1, dropped().size());
        assertEquals("10 minecraft:cobblestone", dropped().get(0).getItem().toString());

        // Still past the tilt, then falling back through it at the near pulley: no second dump.
        bucket.content = new ItemStack(Items.DIRT, 5);
        // Thirty more ticks take the bucket from 3.5 to 6.5, which wraps to 0.5, back where it
        // started, and it is expected to keep its dirt.
        ticks(30, -48);
        assertEquals("5 minecraft:dirt", bucket.content.toString());
        assertEquals(1, dropped().size());
    }

    @Test
    void redstoneOpensTheFlapsAndDropsTheContentThroughTheBottom() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(10));
        // The redstone block at (1, 64, 0), east of the controller, gives the signal, and speed 0
        // keeps the bucket at 0.5 while four ticks pass.
        level.setBlock(new BlockPos(1, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(4, 0);
        assertTrue(bucket.content.isEmpty());
        assertEquals("10 minecraft:cobblestone", dropped().get(0).getItem().toString());
        assertTrue(dropped().get(0).position().y < 64.25, "dropped below the bucket");
    }

    @Test
    void flapsCloseWhenTheSignalStops() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(10));
        level.setBlock(new BlockPos(1, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Two powered ticks are not enough to drop the content here (the previous test uses four),
        // and two unpowered ticks are then expected to close the flaps fully.
        ticks(2, 0);
        level.setBlock(new BlockPos(1, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        ticks(2, 0);
        assertEquals(0f, bucket.flapProgress);
        assertEquals(10, bucket.content.getCount());
        assertTrue(dropped().isEmpty());
    }

    @Test
    void uprightBucketScoopsLooseItemsAboveItsMouth() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, ItemStack.EMPTY);
        dropAboveMouth(bucket, stack(5));
        // Speed 0 keeps the bucket upright on side A, so one tick is enough for it to take in the
        // entity placed half a block above it.
        ticks(1, 0);
        assertEquals(5, bucket.content.getCount());
        assertTrue(dropped().isEmpty());
    }

    @Test
    void nearlyFullBucketScoopsOnlyWhatFits() {
        BucketAttachment bucket = attach(0, Direction.SOUTH, stack(60));
        ItemEntity loose = dropAboveMouth(bucket, stack(10));
        // The bucket stops at 64, so only 4 of the 10 move in; the loose entity keeps 6 and stays
        // in the world.
        ticks(1, 0);
        assertEquals(64, bucket.content.getCount());
        assertEquals(6, loose.getItem().getCount());
        assertEquals(1, dropped().size());
    }

    private ItemEntity dropAboveMouth(BucketAttachment bucket, ItemStack stack) {
        // BucketGeometry.place gives the placement for the bucket's loopPos and side, and the
        // entity goes 0.5 above that position.
        Vec3 mouth = BucketGeometry.place(controller, bucket.loopPos, bucket.uprightOnA).pos().add(0, 0.5, 0);
        ItemEntity entity = new ItemEntity(level, mouth.x, mouth.y, mouth.z, stack);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void itemsPushedInAlongNormalAGoIntoTheBucket() {
        BucketAttachment bucket = attach(1, Direction.SOUTH, ItemStack.EMPTY);
        // The tick at speed 0 leaves the bucket in place and is each segment's first tick, in
        // which SmartBlockEntity initializes its behaviours.
        ticks(1, 0);
        // handleInsertion returns what it did not insert, so an empty result means all 10 went
        // into the bucket on side A.
        ItemStack rest = belt.get(1).getBehaviour(DirectBeltInputBehaviour.TYPE)
                .handleInsertion(new TransportedItemStack(stack(10)), Direction.NORTH, false);
        assertTrue(rest.isEmpty());
        assertEquals(10, bucket.content.getCount());
    }

    @Test
    void sideInputRefusesOtherFacesAndFullBuckets() {
        BucketAttachment bucket = attach(1, Direction.SOUTH, ItemStack.EMPTY);
        BucketAttachment sideB = attach(1, Direction.NORTH, ItemStack.EMPTY);
        ticks(1, 0);
        DirectBeltInputBehaviour input = belt.get(1).getBehaviour(DirectBeltInputBehaviour.TYPE);
        // Side EAST is refused, so the whole stack of 10 comes back and neither bucket, on side A
        // or side B, takes anything.
        assertEquals(10, input.handleInsertion(new TransportedItemStack(stack(10)), Direction.EAST, false).getCount());
        assertTrue(bucket.content.isEmpty() && sideB.content.isEmpty());

        bucket.content = stack(64);
        // With side A's bucket at 64, input from NORTH returns all 10, so none of it goes into the
        // empty bucket on side B either.
        assertEquals(10, input.handleInsertion(new TransportedItemStack(stack(10)), Direction.NORTH, false).getCount());
        assertEquals(64, bucket.content.getCount());
    }

    @Test
    void bucketsAreSavedAndRestoredWithTheController() {
        attach(0, Direction.SOUTH, stack(10));
        attach(2, Direction.NORTH, ItemStack.EMPTY);
        CompoundTag tag = new CompoundTag();
        // The controller's behaviours write into the tag, with null registries and clientPacket
        // false.
        controller.write(tag, null, false);

        Level loaded = new Level(false);
        // A fresh level with a new belt at the same position plays the reloaded world, and reading
        // the tag must put the buckets back on its controller.
        BeltBlockEntity restored = Example.placeBelt(loaded, new BlockPos(0, 64, 0), BeltSlope.VERTICAL, Direction.SOUTH, 3).get(0);
        restored.read(tag, null, false);
        List<BucketAttachment> buckets = restored.getBehaviour(BeltBucketBehaviour.TYPE).getBuckets();
        assertEquals(2, buckets.size());
        // The buckets come back in attach order: segment 0's side A at 0.5, then segment 2's side
        // B at 3.5.
        assertEquals(0.5f, buckets.get(0).loopPos);
        assertTrue(buckets.get(0).uprightOnA);
        assertEquals("10 minecraft:cobblestone", buckets.get(0).content.toString());
        assertEquals(3.5f, buckets.get(1).loopPos);
        assertEquals(false, buckets.get(1).uprightOnA);
        assertTrue(buckets.get(1).content.isEmpty());
    }

    @Test
    void breakingTheBeltDropsEveryBucketAndItsContent() {
        attach(0, Direction.SOUTH, stack(10));
        // destroy runs every behaviour's destroy; the controller is then expected to hold no
        // buckets and the world the bucket item, followed by its content.
        controller.destroy();
        assertTrue(buckets().isEmpty());
        assertEquals("[1 minecraft:bucket, 10 minecraft:cobblestone]",
                dropped().stream().map(ItemEntity::getItem).toList().toString());
    }
}
