/*
 * Passes Fabric's client-side initialization hook straight to CBPartialModels.init; the class
 * holds no state or other logic.
 */
package com.prilevik.createbuckets.platform.fabric;

import com.prilevik.createbuckets.client.CBPartialModels;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side Fabric entrypoint.
 */
public class FabricClientEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CBPartialModels.init();
    }
}
