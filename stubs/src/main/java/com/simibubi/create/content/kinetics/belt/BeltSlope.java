// Stand-in for Create's BeltSlope.
package com.simibubi.create.content.kinetics.belt;

public enum BeltSlope {
    HORIZONTAL, VERTICAL, SIDEWAYS
}
