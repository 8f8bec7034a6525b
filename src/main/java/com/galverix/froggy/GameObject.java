/*
 * Abstract base for OpenGL ES 2.0 scene objects. Subclasses build geometry and a shader program,
 * draw with the given matrices and light, update each step and react to bullet hits. Shared
 * position, parent, buffers and a 4x4 location matrix sit here with helpers for frames, borders
 * and uniforms.
 */
package com.galverix.froggy;

import android.opengl.GLES20;

import com.galverix.froggy.ut.Vector4;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public abstract class GameObject
{
    protected Figure mFigure;
    /**
     * Shader program handle in which put_uniform_mat4_to_shader looks up uniforms.
     */
    protected int mDrawer;
    protected int id;
    private boolean connectedToLocal;
    protected GameObject parent;
    public float[] mLocationMat = new float[16];

    protected FloatBuffer buff_vers;
    protected FloatBuffer buff_texts;
    protected FloatBuffer buff_norms;

    public Vector4 origin = new Vector4(0, 0, 0, 1);
    public Vector4 pos = new Vector4();
    public boolean alive = true;

    /**
     * Static, so every subclass instance shares it.
     */
    protected static int s_id = 0;

    public abstract void buildFigure();
    public abstract void buildDrawer();
    public abstract void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos);
    public abstract void update();
    public abstract void onBulletHit();

    public void setId(int id)
    { this.id = id; }

    public int getId()
    { return this.id; }

    public void setPos(Vector4 pos)
    { this.pos = pos; }

    public void connectToLocalSpace(GameObject parent)
    {
        connectedToLocal = true;
        this.parent = parent;
    }

    /**
     * Appends path period times: path 7 with period 3 adds 7, 7, 7, and a period of 0 or less adds
     * nothing.
     */
    public void insertFrame(int path, int period, ArrayList<Integer> sampler)
    {
        for (int i = 0; i < period; i++)
            sampler.add(path);
    }

    /**
     * True unless x lies strictly between 3 and scene_x_max and z strictly between 3 and
     * scene_y_max, so x equal to 3 counts as near.
     */
    public boolean nearSceneBorder()
    {
        return !((pos.x > 3.f && pos.x < MyGLRenderer.scene_x_max) &&
                 (pos.z > 3.f && pos.z < MyGLRenderer.scene_y_max));
    }

    /**
     * Looks up the uniform each call and uploads one untransposed matrix to the program in use, so
     * mDrawer must be bound first.
     */
    public void put_uniform_mat4_to_shader(String param,
                                           float[] matrix)
    {
        int uTrans = GLES20.glGetUniformLocation(mDrawer, param);
        MyGLRenderer.checkGlError("glGetUniformLocation");

        GLES20.glUniformMatrix4fv(uTrans, 1, false, matrix, 0);
        MyGLRenderer.checkGlError("glUniformMatrix4fv");
    }
}
