/*
 * Mod entry point: it registers one block right-click listener on the game event bus, sets up
 * partial models only on the client, and logs startup. Each right-click goes to BucketInteraction,
 * and any result other than PASS cancels the event with that result.
 */
package com.prilevik.createbuckets;

import com.prilevik.createbuckets.client.CBPartialModels;
import com.prilevik.createbuckets.interaction.BucketInteraction;

import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CreateBuckets.MOD_ID)
public class CreateBuckets {
    public static final String MOD_ID = "create_buckets";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create: Buckets");

    public CreateBuckets(IEventBus modEventBus, ModContainer modContainer) {
        // Registered on the game bus, not modEventBus, because RightClickBlock is fired there.
        NeoForge.EVENT_BUS.addListener(CreateBuckets::onRightClickBlock);

        // Keeps client-only model setup off dedicated servers.
        if (FMLEnvironment.dist.isClient()) {
            CBPartialModels.init();
        }

        LOGGER.info("Create: Buckets initializing");
    }

    /**
     * Routes block right-clicks to the bucket interaction. Only a click that actually acts on
     * a bucket is consumed; everything else passes through untouched.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        InteractionResult result = BucketInteraction.interact(
            event.getEntity(), event.getLevel(), event.getHand(), event.getHitVec());
        if (result != InteractionResult.PASS) {
            // Cancelling stops the normal block use, and the stored result is what the interaction
            // reports back.
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }
}
