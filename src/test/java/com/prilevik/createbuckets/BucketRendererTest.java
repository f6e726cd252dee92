package com.prilevik.createbuckets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.belt.BeltRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class BucketRendererTest extends BeltTest {

    private List<Vector3f> drawFrame() {
        List<Vector3f> drawn = new ArrayList<>();
        VertexConsumer consumer = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                drawn.add(new Vector3f(x, y, z));
                return this;
            }
        };
        new BeltRenderer().renderSafe(controller, 1, new PoseStack(), type -> consumer, 0, 0);
        return drawn;
    }

    @Test
    void beltDrawsBodyFlapsSwungByTheirOpennessAndContent() {
        attach(0, Direction.SOUTH, stack(10));
        List<Vector3f> closed = drawFrame();
        assertEquals(4, closed.size(), "body, two flaps and the content");
        assertEquals(closed.get(0), closed.get(1));
        assertEquals(closed.get(0), closed.get(2));

        level.setBlock(new BlockPos(1, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(2, 0);
        List<Vector3f> open = drawFrame();
        assertEquals(closed.get(0), open.get(0));
        assertNotEquals(closed.get(1), open.get(1));
        assertNotEquals(closed.get(2), open.get(2));
        assertNotEquals(open.get(1), open.get(2));
    }
}
