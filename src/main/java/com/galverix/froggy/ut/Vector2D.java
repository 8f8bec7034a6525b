/*
 * Mutable 2D point or direction. subtract returns a new vector and leaves this one unchanged, and
 * length is the Euclidean norm.
 */
package com.galverix.froggy.ut;

/**
 * Point or direction on the screen plane.
 */
public class Vector2D {
    public float x, y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D subtract(Vector2D v) {
        return new Vector2D(x - v.x, y - v.y);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }
}
