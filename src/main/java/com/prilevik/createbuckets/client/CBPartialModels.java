package com.prilevik.createbuckets.client;

import com.prilevik.createbuckets.util.CBUtil;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public class CBPartialModels {

    // Body and flaps are separate models so the flaps can be rotated on their own.
    public static final PartialModel BUCKET = PartialModel.of(CBUtil.rl("block/belt_bucket"));
    public static final PartialModel BUCKET_FLAP_WEST = PartialModel.of(CBUtil.rl("block/belt_bucket_flap_west"));
    public static final PartialModel BUCKET_FLAP_EAST = PartialModel.of(CBUtil.rl("block/belt_bucket_flap_east"));

    /**
     * Calling this loads the class, which creates the partial models above.
     */
    public static void init() {
    }
}
