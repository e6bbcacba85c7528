package com.leapmotion.leap;

/**
 * Stand-in for the hand-tracking device's 3D vector, which no registry serves.
 */
public class Vector {
    private final float x;
    private final float y;
    private final float z;

    public Vector() {
        this(0, 0, 0);
    }

    public Vector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
