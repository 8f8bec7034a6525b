/*
 * Uses the shared Camera to answer whether an object's position lies inside the visible projection
 * plane, taken as centred on the origin. One lazily created instance is shared through
 * getInstance.
 */
package com.galverix.froggy.controllers;

import com.galverix.froggy.Camera;
import com.galverix.froggy.GameObject;

import java.util.ArrayList;

/**
 * Tells whether a position lies on screen: within the camera's projection plane, centred on 0.
 */
public class MoveCollisionController {
    private static MoveCollisionController self;
    private ArrayList<GameObject> objects = new ArrayList<>();

    public static MoveCollisionController getInstance() {
        if (self == null) self = new MoveCollisionController();
        return self;
    }

    public void setObjects(ArrayList<GameObject> objects) {
        this.objects = objects;
    }

    public boolean isWithinScreenBounds(GameObject o) {
        Camera cam = Camera.getCam();
        // Edges count as inside: with a plane width of 4, every x from -2 to 2 passes.
        return Math.abs(o.pos.x) <= cam.projectionplaneWidth / 2
                && Math.abs(o.pos.y) <= cam.projectionplaneHeght / 2;
    }
}
