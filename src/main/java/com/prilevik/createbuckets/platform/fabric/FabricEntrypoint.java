/*
 * Passes Fabric's common mod initialization straight to CreateBuckets.fabricInit; the class holds
 * no state or other logic.
 */
package com.prilevik.createbuckets.platform.fabric;

import com.prilevik.createbuckets.CreateBuckets;

import net.fabricmc.api.ModInitializer;

/**
 * Fabric mod entrypoint.
 */
public class FabricEntrypoint implements ModInitializer {
    @Override
    public void onInitialize() {
        CreateBuckets.fabricInit();
    }
}
