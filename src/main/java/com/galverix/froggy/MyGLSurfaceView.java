/*
 * Hosts the game renderer in a GLSurfaceView. Both constructors request OpenGL ES 2.0 and call
 * Init, which creates the MyGLRenderer, keeps the EGL context across pauses and renders
 * continuously. The view's onPause and onResume run GLSurfaceView's own handling first, then set
 * the renderer's pause flag, so the game freezes and resumes with the view.
 */
package com.galverix.froggy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLRenderer mRenderer;
    public boolean create = false;

    private final float TOUCH_SCALE_FACTOR = 0.5625f;

    private int y = 0;
    private int x = 0;
    private int z = 0;
    private int j = 0;
    private float mPreviousX;
    private float mPreviousY;

    private Context con;

    public static float mAngle;

    int level;

    boolean inited = false;

    public void setLevel(int level)
    {
        this.level = level;
        // This stores the level in the renderer, but the renderer's spider count comes from
        // GameActivity's level, read in its constructor.
        mRenderer.setLevel(level);
    }

    public MyGLSurfaceView(Context con,AttributeSet set) {
        super(con,set);
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
        this.con = con;
        create = true;
        Init();
    }

    public MyGLSurfaceView(Context context) {
        super(context);
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
        this.con = context;
        create = true;
        // This constructor also makes the view fill its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        Init();
    }



    /**
     * Order matters: preserve-on-pause and the renderer are set before the render mode, since
     * GLSurfaceView needs a renderer before setRenderMode.
     */
    public void Init()
    {
        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new MyGLRenderer(con);
        setVisibility(View.VISIBLE);
        // The objects are built once, so their textures and programs must outlive a pause.
        setPreserveEGLContextOnPause(true);
        setRenderer(mRenderer);

        // Render frames continuously
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        inited = true;
    }

    public boolean isInited()
    {
        return inited;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The renderer exists only after Init, so the flag guards the forward.
        if (inited)
        mRenderer.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (inited)
        mRenderer.onResume();
    }
}
