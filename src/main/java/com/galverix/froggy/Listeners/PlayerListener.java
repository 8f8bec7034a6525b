/*
 * Callbacks for when every enemy is destroyed and when a life value changes.
 */
package com.galverix.froggy.Listeners;

public interface PlayerListener {
    void allEnimiesDestroyed();

    void lifeChanged(int l);
}
