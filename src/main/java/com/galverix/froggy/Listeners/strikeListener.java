/*
 * Strike callbacks for punch and kick, each given the striking object (Explosion passes null to
 * onPunch), plus an activity query.
 */
package com.galverix.froggy.Listeners;

import com.galverix.froggy.GameObject;

public interface strikeListener {
    void onPunch(GameObject object);

    void onKick(GameObject object);

    boolean isActive();
}
