package com.galverix.froggy.controllers;

import com.galverix.froggy.GameObject;

import java.util.ArrayList;

/**
 * Holds the group of enemies in play; the renderer hands it its live list.
 */
public class GroupController {
    private static GroupController self;
    private ArrayList<? extends GameObject> group = new ArrayList<>();

    public static GroupController getInstance() {
        if (self == null) self = new GroupController();
        return self;
    }

    public void setGroup(ArrayList<? extends GameObject> group) {
        // Keeps the caller's list itself, so later changes to that list show here too.
        this.group = group;
    }

    public void clearGroup() {
        // Swaps in a new list, so the list handed in earlier is left as it was.
        group = new ArrayList<>();
    }
}
