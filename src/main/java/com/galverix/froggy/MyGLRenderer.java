/*
 * Runs a spider-tapping game on the GL thread. onSurfaceCreated builds the scene once,
 * onSurfaceChanged sets the projection, and onDrawFrame runs every frame. buildObjects sets up the
 * camera, backdrop planes, player and explosion, and fills a bounded queue of spare spiders. Each
 * unpaused frame releases a queued spider every few frames, then runs update and checkEndofGame,
 * pads the frame to about 20 ms, and draws. A touch stored by putTouch is consumed once by update,
 * as a finger hit test or as an explosion position.
 */
package com.galverix.froggy;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.widget.FrameLayout;

import com.galverix.froggy.Objects.Explosion;
import com.galverix.froggy.Objects.Player;
import com.galverix.froggy.Objects.planeSurface;
import com.galverix.froggy.controllers.GroupController;
import com.galverix.froggy.controllers.MoveCollisionController;
import com.galverix.froggy.ut.Vector2D;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer, GameController {

    /**
     * Written by onPause/onResume and read in onDrawFrame; while true, frames are still drawn but
     * spawning, updates and end checks stop.
     */
    volatile boolean pause = false;
    /**
     * Total spiders for a round, set per level in the constructor; it is the queue capacity, the
     * spawn cap and the count checkEndofGame waits for.
     */
    int SPIDERS_QUANTITY = 30;

    enum TouchMode
    {
        FINGER, BLOAST
    }

    TouchMode cur_mode = TouchMode.FINGER;

    Player player;

    static public Camera cam;
    Scene scene;

    Explosion explosion;

    ArrayList<GameObject> gameObjects = new ArrayList<>();
    public Context con;

    public Context context;
    /**
     * The four bounds below are final and computed once at class initialisation from l = 500,
     * giving 3 and 497, so assigning l later does not move them.
     */
    static public float l = 500f;
    static public final float scene_x_min = 3f;
    static public final float scene_y_min = 3f;
    static public final float scene_x_max = l-3f;
    static public final float scene_y_max = l-3f;
    int level;

    public void setLevel(int level)
    {
        this.level = level;
    }


    public synchronized void onNewLife()
    {
        player.addLife();
    }

    /**
     * Clearing first keeps at most one pending point, so only the latest touch before the next
     * update counts.
     */
    public  synchronized void putTouch(Vector2D pos)
    {
        touch.clear();
        touch.add(convertToWorldTouchCoords(pos));
    }

    /**
     * Only the first point is tested. The first spider within 0.15 world units that deadSpiders
     * does not hold yet is punched and added to it, and the method returns true; an empty list
     * returns false.
     */
    private boolean checkTouch(ArrayList<Vector2D> collision_points)
    {
        if (collision_points.size() > 0)
        {
            Vector2D cur_touch = collision_points.get(0);
            boolean collide = false;
            for (Spider sp : spiders)
            {
               if (!deadSpiders.contains(sp) && sp.pos.xy().subtract(cur_touch).length() < 0.15f)
                   collide = true;
               else
                    continue;
               sp.onPunch(null);
               deadSpiders.add(sp);
               return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reports kills so far against the round total, e.g. 12 of 30, after each finger hit.
     */
    public void checkAd()
    {
        GameActivity.getSelf().spiderKilled(deadSpiders.size(), SPIDERS_QUANTITY);
    }

    /**
     * Skipping duplicates keeps deadSpiders.size(), which checkAd reports, a count of distinct
     * spiders.
     */
    public synchronized void addToDead(Spider sp)
    {
       if (!deadSpiders.contains(sp))
       deadSpiders.add(sp);
    }


    /**
     * Places the explosion at the pending touch at z = -3; with no touch the explosion state is
     * left alone.
     */
    private void setExplosion() {
        if (touch.size() == 0)
            return;
        explosion.setState(Explosion.State.exploding);
        explosion.setPosition(touch.get(0).x, touch.get(0).y, -3);
    }

    /**
     * st_time and ent_time bracket the work of one frame; FRAME_DURATION is the minimum frame
     * length in ms.
     */
    long fr_time,ent_time,st_time;
    final long FRAME_DURATION = 20;
    /**
     * Spiders counted as killed; buildObjects empties it at the start of each round.
     */
    ArrayList<GameObject> deadSpiders = new ArrayList<>();


    /**
     * After a spawn the counter goes back to 1, and spawning needs it above 10, so spiders appear
     * every 11 frames, about 220 ms at the 20 ms minimum frame.
     */
    final int SPIDER_TIME_INTERVAL = 10;


    /**
     * The level comes from GameActivity, not from con; an unknown level keeps 30. The queue is
     * rebuilt here because the field initializer ran while the count was still 30.
     */
    public MyGLRenderer(Context con){
        switch (GameActivity.getSelf().level)
        {
            case GameActivity.LEVEL_EASY:
                SPIDERS_QUANTITY = 30;
                break;
            case GameActivity.LEVEL_MED:
                SPIDERS_QUANTITY = 50;
                break;
            case GameActivity.LEVEL_IMPOSSIBLE:
                SPIDERS_QUANTITY = 100;
                break;
        }

        backstage_spiders = new ArrayBlockingQueue<Spider>(SPIDERS_QUANTITY);
    }

    public float dis = 7.7f;

    /**
     * Filled by onSurfaceChanged and passed to every object's draw.
     */
    float [] mProjectionMatrix = new float[16];

    ArrayList<Vector2D> touch = new ArrayList<>();


    /**
     * Spiders already released onto the field; it grows by one per spawn up to SPIDERS_QUANTITY.
     */
    ArrayList<Spider> spiders = new ArrayList<>();

    ArrayBlockingQueue<Spider> backstage_spiders = new ArrayBlockingQueue<>(SPIDERS_QUANTITY);


    FrameLayout but;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background frame color
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Builds only when nothing exists yet, so a surface recreated after a pause keeps the
        // current round instead of adding a second set of objects.
        if (gameObjects.size() == 0 && backstage_spiders.size() == 0)
        buildObjects();

    }

    @Override
    public void buildObjects() {

        deadSpiders.clear();
        ArrayList<GameObject> enemies = new ArrayList<>();
        cam = Camera.getCam();

        cam.setPosition(0, 0 , 10);
        // Projection plane height is 2 and width is twice the aspect ratio, e.g. 1920x1080 gives
        // about 3.56 by 2, matching the ortho bounds in onSurfaceChanged.
        float w_h = (float)GameActivity.getSelf().size.x/GameActivity.getSelf().size.y;
        cam.projectionplaneWidth = 2*w_h;
        cam.projectionplaneHeght = 2*1;
        scene = new Scene(cam.projectionplaneWidth,cam.projectionplaneHeght,5);

        // The web backdrop is a 4 by 4 square, twice the plane height each way, centred on the
        // plane's middle at z = -100.
        float[] min = {-cam.projectionplaneHeght,-cam.projectionplaneHeght,0};
        float[] max = {cam.projectionplaneHeght,cam.projectionplaneHeght,0};

        planeSurface page = new planeSurface(min,max,null,false, R.drawable.web,0);
        page.connectToLocalSpace(scene);
        page.setPosition(cam.projectionplaneWidth/2,cam.projectionplaneHeght/2,-100);
        gameObjects.add(page);

        // The sky spans 1.2 times the plane in each direction and sits behind the web at z = -200.
        float[] min1 = {-cam.projectionplaneWidth*0.6f,-cam.projectionplaneHeght*0.6f,0};
        float[] max1 = {cam.projectionplaneWidth*0.6f,cam.projectionplaneHeght*0.6f,0};

        planeSurface sky = new planeSurface(min1,max1,null,false, R.drawable.sky,0);
        sky.connectToLocalSpace(scene);
        sky.setPosition(cam.projectionplaneWidth/2,cam.projectionplaneHeght/2,-200);
        gameObjects.add(sky);

        float[] min2 = {-cam.projectionplaneWidth/2,-cam.projectionplaneHeght/2/2,0};
        float[] max2 = {cam.projectionplaneWidth/2,cam.projectionplaneHeght/2/2,0};

        planeSurface grass = new planeSurface(min2,max2,null,false, R.drawable.ic_launcher_background,0);
        grass.connectToLocalSpace(scene);
        grass.setPosition(cam.projectionplaneWidth/2,cam.projectionplaneHeght/2/2,-100);
        player = new Player(1,1,0.5f);
        player.setPosition(0,0,0);



        // spiders generation

        Spider spd = new Spider(0.5f,0.5f,0.5f);
        spd.connectToLocalSpace(scene);
        spd.setPosition(0.1f,cam.projectionplaneHeght - 0.1f,0);
        spd.setTarget(player);
        enemies.add(spd);

        spd = new Spider(1.5f,1.5f,0.5f);
        spd.connectToLocalSpace(scene);
        spd.setPosition(1.5f,1.3f,0.0f);
        spd.setTarget(player);
        enemies.add(spd);


        spd = new Spider(1.5f,1.5f,0.5f);
        spd.connectToLocalSpace(scene);
        spd.setPosition(3.5f,1.3f,0.0f);
        spd.setTarget(player);
        enemies.add(spd);

        spd = new Spider(1.5f,1.5f,0.5f);
        spd.connectToLocalSpace(scene);
        spd.setPosition(3.5f,0.5f,0.0f);
        spd.setTarget(player);
        enemies.add(spd);


        // Fills the queue exactly to capacity; ArrayBlockingQueue.add throws IllegalStateException
        // if spiders are still queued.
        generateBackSpiders(SPIDERS_QUANTITY);




        gameObjects.add(player);

        GroupController.getInstance().clearGroup();
        GroupController.getInstance().setGroup(spiders);
        MoveCollisionController.getInstance().setObjects(this.gameObjects);


           explosion = new Explosion(0.7f,0.7f,0.5f);
           // The explosion's victims are the live spiders list, which generateSpider keeps
           // growing.
           explosion.setVictims(spiders);
           gameObjects.add(explosion);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);


        GLES20.glClearColor(0.3f,0.3f,0.28f,1f);

        // Tells the activity the scene is ready; this runs on the GL thread.
        GameActivity.getSelf().onObjectsLoaded();

    }


    /**
     * Both checks run every unpaused frame, so onEndofGame repeats each frame while a condition
     * holds; a win also requires that all SPIDERS_QUANTITY spiders have been released.
     */
    public void checkEndofGame()
    {
        if (!player.isAlive())
            GameActivity.getSelf().onEndofGame(false);
        if (spiders.size() == SPIDERS_QUANTITY)
        {
            if (allEnimiesDead())
            GameActivity.getSelf().onEndofGame(true);
        }
    }

    /**
     * Takes a spider from the queue and enters it from the top, left or right edge; an empty queue
     * means all are released and nothing happens.
     */
    public void generateSpider (){
        int rand = new Random().nextInt(3);
        int br = 10;
        Spider spd = backstage_spiders.poll();
        if (spd == null)
            return;
        spd.connectToLocalSpace(scene);
        float yi_f,xi_f;
        // With a 3.56 by 2 plane, y = 1.9 gives yi in 10..189 (0.10 to 1.89) and x = 3.46 gives xi
        // in 10..345 (0.10 to 3.45), keeping spawns 0.1 inside the edges.
        float y = (cam.projectionplaneHeght - 0.1f);
        int yi = new Random().nextInt((int)(y*100)-br)+ br;
        float x = (cam.projectionplaneWidth - 0.1f);
        int xi = new Random().nextInt((int)(x*100)-br)+ br;
        yi_f = (float)yi/100;
        xi_f = (float)xi/100;
        switch (rand){
            case 0:
                spd.setPosition(xi_f,y,0);
                spd.setState(Spider.State.down_walking);
                break;
            case 1:
                spd.setPosition(0.1f,yi_f,0);
                spd.setState(Spider.State.r_walking);
                break;
            case 2:
                spd.setPosition(x,yi_f,0);
                spd.setState(Spider.State.l_walking);
                break;
        }

        spd.setTarget(player);
        // Adding to gameObjects as well as spiders makes the new spider updated and drawn.
        spiders.add(spd);
        gameObjects.add(spd);
    }

    public void generateBackSpiders(int a)
    {
        for (int i = 0; i < a; i++)
            backstage_spiders.add(new Spider(0.5f,0.5f,0.0f));
    }


    /**
     * An empty list counts as not all dead, so no win is declared before any spider has spawned.
     */
    private boolean allEnimiesDead()
    {
        if (spiders.size() == 0)
            return false;
        boolean alldead = true;
        for (Spider sp : spiders)
            if (sp.isAlive())
                alldead = false;
        return alldead;
    }

    /** Map touch coords to our world origin*/
    private Vector2D convertToWorldTouchCoords(Vector2D touch)
    {
        // Scales a fractional touch by the plane and shifts to the centre, e.g. (0.5, 0.25) on a
        // 3.56 by 2 plane becomes (0, -0.5).
        float touch_x = cam.projectionplaneWidth * touch.x - cam.projectionplaneWidth/2;
        float touch_y = cam.projectionplaneHeght * touch.y - cam.projectionplaneHeght/2;
        return new Vector2D(touch_x, touch_y);
    }



    @Override
    public void update() {

        // In FINGER mode a hit plays no sound here. A miss sends EVENT_FINGER_OUT_SPIDER only when
        // there was a touch.
        switch (cur_mode)
        {
            case FINGER:
                 if (checkTouch(touch))
                     checkAd();
                 else
                     if (touch.size() > 0)
                         GameActivity.getSelf().gameListener.onEvent(SoundPlayer.EVENT_FINGER_OUT_SPIDER);

                break;

            case BLOAST:
                setExplosion();
                break;
        }

        // Clearing after handling makes each touch act in exactly one frame; every object is then
        // updated, alive or not.
        touch.clear();
        for (GameObject gO : gameObjects ) {
            gO.update();
        }
    }

    @Override
    public void checkCollisions() {

    }

    @Override
    public void onDrawFrame(GL10 unused) {

        if (!pause) {
            st_time = System.currentTimeMillis();
            if (spiders.size() < SPIDERS_QUANTITY && Spider.cur_frame > SPIDER_TIME_INTERVAL) {
                generateSpider();
                Spider.cur_frame = 0;
            }
            // The counter is static on Spider and shared; it wraps to 0 at Integer.MAX_VALUE.
            Spider.cur_frame++;
            if (Spider.cur_frame == Integer.MAX_VALUE)
                Spider.cur_frame = 0;
            update();
            checkEndofGame();

            ent_time = System.currentTimeMillis();
            // Pads short frames to 20 ms, e.g. 6 ms of work sleeps 14 ms; longer frames are not
            // padded, and an interrupted sleep just ends early.
            if (ent_time - st_time < FRAME_DURATION)
                try {
                    Thread.sleep(FRAME_DURATION - (ent_time - st_time));
                } catch (InterruptedException e) {
                }
        }
        draw();
    }

    public synchronized void onResume() {
        Log.d("MOTION_INTERAPTED", "Rendere onResume");
        pause = false;
    }

    public synchronized void onPause() {
        Log.d("MOTION_INTERAPTED", "Rendere onPause");
        pause = true;
    }

    public void draw() {

        // Redraw background color
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Only live objects draw; the camera matrix is passed as both the camera and the starting
        // matrix.
        for (GameObject gO : gameObjects)
            if (gO.alive)
            gO.draw(mProjectionMatrix,cam.locationMat, gO.mLocationMat, cam.locationMat);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        // The ortho box spans -ratio..ratio by -1..1, the same extents as the projection plane set
        // in buildObjects; near is the camera's projection-plane distance, far 1000.
        float ratio = (float) width / height;

     /*    This projection matrix is applied to object coordinates
         in the onDrawFrame() method */
        Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, cam.dis_to_pr_plane, 1000);
    }

    /**
     * Returns the shader handle right after compiling; compile status is not checked here.
     */
    public static int loadShader(int type, String shaderCode){
        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
         int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Reads one pending GL error; if any, it logs it and throws RuntimeException naming the
     * operation.
     */
    public static void checkGlError(String glOperation) {
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("some", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }


}
