// Stand-in for FML's FMLEnvironment: here the game runs as a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This is always the client here; the loader sets it from how the game launched.
     */
    public static final Dist dist = Dist.CLIENT;
}
