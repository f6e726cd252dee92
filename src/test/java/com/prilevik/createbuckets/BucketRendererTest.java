/*
 * Checks the vertices that Example.drawFrame records for one bucket: body, two flaps and content,
 * in that order. With the flaps closed, both flaps are drawn where the body is; after two powered
 * ticks at speed 0, the body stays put while each flap moves, and the two flaps end up apart.
 */
package com.prilevik.createbuckets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class BucketRendererTest extends BeltTest {

    @Test
    void beltDrawsBodyFlapsSwungByTheirOpennessAndContent() {
        attach(0, Direction.SOUTH, stack(10));
        List<Vector3f> closed = Example.drawFrame(controller, 1);
        assertEquals(4, closed.size(), "body, two flaps and the content");
        assertEquals(closed.get(0), closed.get(1));
        assertEquals(closed.get(0), closed.get(2));

        level.setBlock(new BlockPos(1, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Two ticks under redstone open the flaps part way without dropping the content, as the
        // flap test in BeltBucketBehaviourTest shows.
        ticks(2, 0);
        List<Vector3f> open = Example.drawFrame(controller, 1);
        assertEquals(closed.get(0), open.get(0));
        assertNotEquals(closed.get(1), open.get(1));
        assertNotEquals(closed.get(2), open.get(2));
        assertNotEquals(open.get(1), open.get(2));
    }
}
