/*
 * Callback that receives a game event as a plain integer code.
 */
package com.galverix.froggy.Listeners;

public interface GameListener {
    void onEvent(int event);
}
