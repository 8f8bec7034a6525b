/*
 * Holds a mesh as flat float lists, three values per vertex for positions and normals, plus
 * texture values when withText is set. transformFigure makes a new figure whose positions are
 * multiplied by one matrix and whose normals, if a second matrix is given, by that one, with
 * texture values copied unchanged. importFigure appends another figure's lists onto this one.
 */
package com.galverix.froggy;

import android.opengl.Matrix;

import java.util.ArrayList;

public class Figure {
    /**
     * Parallel lists: vertex i uses indices 3i to 3i+2 in vers and norms.
     */
    public ArrayList<Float>
            vers = new ArrayList<Float>(),
            norms = new ArrayList<Float>(),
            texts = new ArrayList<Float>();
    boolean withText = false;

    public Figure(boolean isText) {
        withText = isText;
    }

    /**
     * Uses only src, not this figure; src.norms must be at least as long as src.vers, and
     * src.texts must hold three values per vertex when src.withText is set. With a null
     * transformNorm the normals pass through unchanged.
     */
    public Figure transformFigure(Figure src, float[] transformMat, float[] transformNorm) {
        Figure res = new Figure(src.withText);
        float values[] = new float[4];
        // w is 1, so the translation part of transformMat moves each position.
        values[3] = 1;
        float norm[] = new float[4];
        norm[3] = 1;
        float resNorm[] = new float[4];
        resNorm[3] = 1;


        // Integer division drops any trailing values that do not make a full triple.
        for (int i = 0; i < src.vers.size() / 3; i++) {
            values[0] = src.vers.get(3 * i);
            values[1] = src.vers.get(3 * i + 1);
            values[2] = src.vers.get(3 * i + 2);
            norm[0] = src.norms.get(3 * i);
            norm[1] = src.norms.get(3 * i + 1);
            norm[2] = src.norms.get(3 * i + 2);
            // The result may not overlap the input vector, so it goes through resNorm first.
            Matrix.multiplyMV(resNorm, 0, transformMat, 0, values, 0);
            System.arraycopy(resNorm, 0, values, 0, 4);
            if (transformNorm != null) {
                Matrix.multiplyMV(resNorm, 0, transformNorm, 0, norm, 0);
                System.arraycopy(resNorm, 0, norm, 0, 4);
            }
            for (int w = 0; w < 3; w++) {
                res.vers.add(values[w]);
            }
            for (int w = 0; w < 3; w++) {
                res.norms.add(norm[w]);
            }
            if (src.withText) {
                res.texts.add(src.texts.get(3 * i));
                res.texts.add(src.texts.get(3 * i + 1));
                res.texts.add(src.texts.get(3 * i + 2));
            }
        }
        return res;
    }

    /**
     * Appends by index over sf.vers, so sf.norms, and sf.texts when this figure's own withText is
     * set, must be at least that long.
     */
    public void importFigure(Figure sf) {
        for (int i = 0; i < sf.vers.size(); i++) {
            vers.add(sf.vers.get(i));
            norms.add(sf.norms.get(i));
            if (withText) texts.add(sf.texts.get(i));

        }
    }
}
