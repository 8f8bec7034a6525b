/*
 * An empty container volume of given width, height and depth whose origin is kept at its minimum
 * corner, so objects attached with connectToLocalSpace are placed relative to that corner. Build,
 * update and hit handling do nothing, and draw only renders a floor plane when one is set.
 */
package com.galverix.froggy;

import com.galverix.froggy.Objects.planeSurface;
import com.galverix.froggy.ut.Vector4;

public class Scene extends GameObject


{

    private planeSurface wall;
    private planeSurface flour;

    private float width;
    private float height;
    private float depth;



    /**
     * The sizes are stored before setPos because the override below reads them to place the
     * origin.
     */
    public Scene(float w, float h,float d){
        this.width = w;
        this.height = h;
        this.depth = d;
        setPos(new Vector4(0,0,0,1));
    }

    @Override
    public void setPos(Vector4 pos)
    {
        super.setPos(pos);
        // With the position at the world origin and sizes 3.56, 2 and 5, the origin becomes
        // (-1.78, -1, -2.5).
        origin.x = pos.x - width/2;
        origin.y = pos.y - height/2;
        origin.z = pos.z - depth/2;
    }


    @Override
    public void buildFigure() {
    }

    @Override
    public void buildDrawer() {

    }

    @Override
    public void update() {
    }

    @Override
    public void draw(float[] mProjectionMatrix, float[] cameraLocation,float[] mLocationMatrix,float[] mStarterMatrix) {

        // No floor plane is built in this class, so there is one to draw only once flour is set.
        if (flour != null)
        flour.draw(mProjectionMatrix,cameraLocation,mLocationMatrix,mStarterMatrix);
    }

    @Override
    public void onBulletHit() {

    }





}
