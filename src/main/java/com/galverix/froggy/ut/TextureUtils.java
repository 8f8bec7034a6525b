package com.galverix.froggy.ut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashMap;

/**
 * GL textures made from drawables, one per resource id for the life of a GL context.
 */
public class TextureUtils {
    private static final HashMap<Integer, Integer> cache = new HashMap<>();

    /**
     * synchronized guards only the cache; the GL calls still need the context to be current on the
     * calling thread.
     */
    public static synchronized int loadTexture(Context context, int resId) {
        // A cached handle is returned even after its context is gone, so clearCashe must run
        // first.
        Integer cached = cache.get(resId);
        if (cached != null)
            return cached;

        int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the bitmap at its pixel size instead of scaling it to the screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap can be freed here.
        bitmap.recycle();

        cache.put(resId, handle[0]);
        return handle[0];
    }

    /**
     * A new GL context holds none of the old textures, so they are loaded again.
     */
    public static synchronized void clearCashe() {
        cache.clear();
    }
}
