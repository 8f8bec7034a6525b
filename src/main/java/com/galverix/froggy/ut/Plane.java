package com.galverix.froggy.ut;

import com.galverix.froggy.Figure;

import java.util.ArrayList;

/**
 * Quad between two corners as two triangles. Upright it lies in the corners' x/y extent at the
 * first corner's z; hor lays it flat, the y extent running along -z. Texture coordinates keep
 * the image upright (bitmap rows start at the top); mirror flips it left to right.
 */
public class Plane extends Figure {

    public Plane(float[] leftBottom, float[] rightTop, float[] norm, boolean hor, boolean withText, boolean mirror) {
        super(withText);
        // Each triangle winds counter-clockwise toward the default normal: bottom-left,
        // bottom-right, top-right, then bottom-left, top-right, top-left.
        float[][] corners = {
                {leftBottom[0], leftBottom[1]}, {rightTop[0], leftBottom[1]}, {rightTop[0], rightTop[1]},
                {leftBottom[0], leftBottom[1]}, {rightTop[0], rightTop[1]}, {leftBottom[0], rightTop[1]}};
        // A given norm is used for every vertex as it is; without one, the normal faces +y when
        // flat and +z when upright.
        float[] n = norm != null ? norm : (hor ? new float[]{0, 1, 0} : new float[]{0, 0, 1});
        for (float[] c : corners) {
            if (hor) {
                add(vers, c[0], leftBottom[2], -c[1]);
            } else {
                add(vers, c[0], c[1], leftBottom[2]);
            }
            add(norms, n[0], n[1], n[2]);
            // u and v come from comparing each corner with leftBottom, so a quad of zero width
            // gets u 0 everywhere and one of zero height gets v 1 everywhere.
            float u = c[0] == leftBottom[0] ? 0 : 1;
            float v = c[1] == leftBottom[1] ? 1 : 0;
            if (withText)
                add(texts, mirror ? 1 - u : u, v, 0);
        }
    }

    private static void add(ArrayList<Float> list, float a, float b, float c) {
        list.add(a);
        list.add(b);
        list.add(c);
    }
}
