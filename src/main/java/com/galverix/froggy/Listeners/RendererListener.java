/*
 * Single callback signalled when the renderer's objects have been loaded.
 */
package com.galverix.froggy.Listeners;

public interface RendererListener {
    void onObjectsLoaded();
}
