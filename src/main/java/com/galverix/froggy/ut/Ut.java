package com.galverix.froggy.ut;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Ut {

    /**
     * A direct buffer in native order, positioned at 0, as GLES20.glVertexAttribPointer reads it.
     */
    public static FloatBuffer makeFloatBuffer(float[] arr) {
        // 4 bytes per float; for example, 6 floats take 24 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(arr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    /**
     * Distance of point from the line that runs along vec through linePoint (2D).
     */
    public static float get_dis_between_vec_and_point(float[] vec, float[] point, float[] linePoint) {
        float dx = point[0] - linePoint[0];
        float dy = point[1] - linePoint[1];
        float len = (float) Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1]);
        // A zero-length vec defines no line, so the distance to linePoint itself is returned.
        if (len == 0)
            return (float) Math.sqrt(dx * dx + dy * dy);
        // |cross product| / |vec|. For example, vec (3,4), point (1,0) and linePoint (0,0) give
        // |3*0 - 4*1| / 5 = 0.8.
        return Math.abs(vec[0] * dy - vec[1] * dx) / len;
    }
}
