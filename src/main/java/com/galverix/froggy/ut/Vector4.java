package com.galverix.froggy.ut;

/**
 * Homogeneous vector. data mirrors x, y, z, w for Matrix.multiplyMV, which writes data; sync()
 * then copies data back into the fields.
 */
public class Vector4 {
    public float x, y, z, w;
    public float[] data = new float[4];

    /**
     * All fields and data start at 0.
     */
    public Vector4() {
    }

    public Vector4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void set(float x, float y, float z, float w) {
        this.x = data[0] = x;
        this.y = data[1] = y;
        this.z = data[2] = z;
        this.w = data[3] = w;
    }

    /**
     * Writing x to w directly leaves data stale, and a later sync() would undo those writes; use
     * set() so the two always match.
     */
    public void sync() {
        x = data[0];
        y = data[1];
        z = data[2];
        w = data[3];
    }

    public Vector4 substract(Vector4 v) {
        // w is subtracted too, so two points with w 1 give w 0, a direction.
        return new Vector4(x - v.x, y - v.y, z - v.z, w - v.w);
    }

    /**
     * Scales x, y and z to unit length; w and a zero vector are left as they are.
     */
    public void normalizeSelf() {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len > 0)
            scaleSelf(1 / len);
    }

    public void scaleSelf(float s) {
        set(x * s, y * s, z * s, w);
    }

    public Vector2D xy() {
        return new Vector2D(x, y);
    }
}
