/*
 * Loads a list of drawable resources as textures once, then steps through them in a loop with a
 * cursor for frame animation.
 */
package com.galverix.froggy;

import com.galverix.froggy.ut.TextureUtils;

import java.util.ArrayList;

public class FrameState {
    private ArrayList<Integer> textures = new ArrayList<>();
    private int cursor = 0;

    private FrameState() {

    }

    public FrameState(ArrayList<Integer> res) {
        GameActivity activity = GameActivity.getSelf();
        for (Integer resource : res)
            textures.add(TextureUtils.loadTexture(activity, resource));
    }

    /**
     * With no textures size minus one is -1, so this is never true.
     */
    public boolean lastFrame() {
        return cursor == (textures.size() - 1);
    }

    /**
     * Wraps to 0 after the last frame; with 3 textures the cursor goes 0, 1, 2, 0.
     */
    public void Next() {
        if (cursor < textures.size() - 1)
            cursor++;
        else
            cursor = 0;
    }

    public int getCursor() {
        return cursor;
    }

    public int getTexture() {
        return textures.get(cursor);
    }

    public void clearCursor() {
        cursor = 0;
    }
}
