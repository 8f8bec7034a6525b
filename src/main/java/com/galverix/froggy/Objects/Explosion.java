/*
 * Animated blast effect drawn as one textured plane. After setState switches it to exploding, each
 * update advances a three-texture frame sequence. When the cursor reads 0, and again on the last
 * frame, every spider in the victims list within half the width in x/y is punched and handed to
 * the renderer's dead list. After the last frame the effect returns to idle with alive cleared.
 * Move methods test a probe object against the screen bounds before committing a position, and
 * turn methods rotate the facing vectors about the Y axis.
 */
package com.galverix.froggy.Objects;

import android.opengl.Matrix;
import android.util.Log;

import com.galverix.froggy.Camera;
import com.galverix.froggy.FrameState;
import com.galverix.froggy.GameActivity;
import com.galverix.froggy.GameObject;
import com.galverix.froggy.Listeners.strikeListener;
import com.galverix.froggy.R;
import com.galverix.froggy.Spider;
import com.galverix.froggy.controllers.MoveCollisionController;
import com.galverix.froggy.ut.Ut;
import com.galverix.froggy.ut.Vector2D;
import com.galverix.froggy.ut.Vector4;

import java.util.ArrayList;

public class Explosion extends GameObject {

    public static enum State {
        exploding,
        idle
    }

    /**
     * Full plane width; half of it is the blast radius, so a width of 2.0 gives a radius of 1.0.
     * The constructor overwrites both sizes.
     */
    public float width = 2.0f;
    public float hight = 7.0f;
    float depth = 1.0f;
    FrameState cur_state , exploding;
    /**
     * Created in buildFigure and retextured on every animation step, so it must exist before
     * update runs in the exploding state.
     */
    planeSurface object;
    float rotAngle = 0.0f;
    /**
     * Health is not clamped: each bullet hit lowers it by one, so the third hit reports 0 and a
     * fourth reports -33.
     */
    final int HEALTH_MAX = 3;
    int health = HEALTH_MAX;
    float leftAn = -1.0f , rightAn = 1.0f;
    public boolean right = true;
    final int forwad_face = 0;
    final int left_face = 1;
    final int back_face = 2;
    final int right_face = 3;
    int cur_face = forwad_face;

    /**
     * Must be set through setVictims before an exploding update; every element is cast to
     * strikeListener and to Spider when hit.
     */
    ArrayList<Spider> victims;

    public void setVictims(ArrayList<Spider> victims){
        this.victims = victims;
    }

    //rotation matrices
    float[] gunCamMat = new float[16];
    float[] gunMoveMat = new float[16];
    float[] leftRotMat = new float[16];
    float[] rightRotMat = new float[16];

    /**
     * volatile so a state written by setState on another thread is seen by the synchronized
     * update.
     */
    volatile State c_state = State.idle;

    Vector2D f_forward = new Vector2D(0.0f , -1.0f);
    Vector2D f_left = new Vector2D(-1.0f , 0.0f);
    Vector2D f_back = new Vector2D(0.0f , 1.0f);
    Vector2D f_right = new Vector2D(1.0f , 0.0f);

    boolean isTargetToTheLeft(GameObject obj){
        return pos.x > obj.pos.x;
    }


    //for collision
    Vector4 face_v = new Vector4(0.0f , 0.0f , -1.0f , 1.0f);
    Vector4 right_v = new Vector4(1.0f , 0.0f , 0.0f , 1.0f);

    //constructor
    public Explosion(float w , float h , float d){
        id = s_id++;
        alive = true;
        this.width = w;
        this.hight = h;
        this.depth = d;
        pos = new Vector4(0.0f , 0.0f , 0.0f , 1);
        buildFrames();

        buildFigure();

    }

    @Override
    public void onBulletHit() {
        health--;
        // The division is done in float before the cast, so 2 of 3 gives 66.67, truncated to 66,
        // instead of collapsing to 0.
        GameActivity.getSelf().lifeChanged((int) (health / (float) HEALTH_MAX * 100.0f));
    }

    /**
     * Punches with a null striker, then casts the target to Spider for the dead list, so victims
     * must be Spider instances that implement strikeListener.
     */
    private void checkVictimForBloast(GameObject obj){
        if(withinExplosionDistance(obj)) {
            ((strikeListener)obj).onPunch(null);
            GameActivity.getSelf().mGLView.mRenderer.addToDead((Spider) obj);
        }

    }

    private void checkVictimForKick(GameObject obj){
        if(withinKickDistance(obj))
            ((strikeListener)obj).onKick(this);
    }

    /**
     * Called from update both when the cursor reads 0 and on the last frame.
     */
    public void ckeckVictims(){
        for(GameObject obj:victims)
            checkVictimForBloast(obj);
    }


    float[] t_vec1 = new float[2];
    float[] t_vec2 = new float[2];
    float[] t_vec3 = new float[2];

    /**
     * Works in the XZ plane: passes the helper the facing direction, the target point and this
     * object's point, and accepts a result under 2 units.
     */
    public boolean checkVictim(GameObject object){

        t_vec1[0] = object.pos.x;
        t_vec1[1] = object.pos.z;

        t_vec2[0] = pos.x;
        t_vec2[1] = pos.z;

        t_vec3[0] = face_v.x;
        t_vec3[1] = face_v.z;

        if(Ut.get_dis_between_vec_and_point(t_vec3 , t_vec1 , t_vec2) < 2)
            return true;
        else
            return false;
    }


    public boolean isActive() {
        return c_state == State.exploding;
    }

    /**
     * The three textures are queued in order into one list that becomes the exploding sequence;
     * the effect starts idle, so nothing plays until setState(exploding).
     */
    public void buildFrames(){

        ArrayList<Integer> idles = new ArrayList<Integer>();

        idles.clear();

        insertFrame(R.drawable.bloast1,3 , idles);
        insertFrame(R.drawable.bloast2,3 , idles);
        insertFrame(R.drawable.bloast,5 , idles);

        exploding = new FrameState(idles);

        setState(State.idle);

    }

    public void linkGunPos(){

    }


    /**
     * Resetting first matters because rotAngle is absolute; rotating already turned vectors would
     * apply the angle again on each call.
     */
    public void vectorsInit(){
        face_v.set(0.0f , 0.0f , -1.0f , 1.0f);
        right_v.set(1.0f , 0.0f , 0.0f , 1.0f);
    }

    float[] rotMat = new float[16];

    /**
     * Turns by -1 degree about Y per call; whole-degree steps from 0 are exact in float, so the ==
     * -360 test matches after 360 calls and wraps to 0. turnLeft mirrors this with +1.
     */
    public void turnRight(){

        rotAngle -= 1.0f;

        if(rotAngle == -360.0f){
            rotAngle = 0.0f;
        }

        vectorsInit();

        Matrix.setIdentityM(rotMat , 0);
        Matrix.setRotateM(rotMat , 0 , rotAngle , 0.0f , 1.0f , 0.0f);
        Matrix.multiplyMV(face_v.data , 0 , rotMat , 0 , face_v.data , 0);
        Matrix.multiplyMV(right_v.data , 0 , rotMat , 0 , right_v.data , 0);

        face_v.sync();
        right_v.sync();

    }

    public void turnLeft(){

        rotAngle += 1.0f;
        if(rotAngle == 360.0f){
            rotAngle = 0.0f;
        }

        vectorsInit();

        Matrix.setIdentityM(rotMat , 0);
        Matrix.setRotateM(rotMat , 0 , rotAngle , 0.0f , 1.0f , 0.0f);
        Matrix.multiplyMV(face_v.data , 0 , rotMat , 0 , face_v.data , 0);
        Matrix.multiplyMV(right_v.data , 0 , rotMat , 0 , right_v.data , 0);

        face_v.sync();
        right_v.sync();

    }

    public void setState(State c_state){
        Log.d("player" , "onTouchzan setState");
        this.c_state = c_state;
    }

    public void setCamera(Camera cam){
    }

    /**
     * Raises y and lowers z by the same step, keeping y + z constant as in setPosition's z = -y;
     * e.g. from (0, 1, -1) the probe goes to (0, 1.02, -1.02), and nothing moves if it leaves the
     * bounds.
     */
    public void moveForward(){
        o.pos.set(pos.x , pos.y + speed , pos.z - speed , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x, pos.y + speed, pos.z - speed, 1.0f);
            setLocationMat();
        }
    }

    float speed = 0.02f;

    public void moveBack(){
        o.pos.set(pos.x , pos.y - speed , pos.z + speed , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x, pos.y - speed, pos.z + speed, 1.0f);
            setLocationMat();
        }
    }

    public void moveLeft(){
        o.pos.set(pos.x - speed , pos.y , pos.z , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x - speed, pos.y, pos.z, 1.0f);
            setLocationMat();
        }
    }

    public void moveLeft(float spx){
        o.pos.set(pos.x - spx , pos.y , pos.z , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x - spx, pos.y, pos.z, 1.0f);
            setLocationMat();
        }
    }

    public void moveRight(){
        o.pos.set(pos.x + speed , pos.y , pos.z , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x + speed, pos.y, pos.z, 1.0f);
            setLocationMat();
        }
    }

    public void moveRight(float spx){
        o.pos.set(pos.x + spx , pos.y , pos.z , 1.0f);
        if(MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x + spx, pos.y, pos.z, 1.0f);
            setLocationMat();
        }
    }

    public void setOrientation(boolean right){
        this.right = right;
    }

    private void nextFrame(FrameState s){
        s.Next();
        object.setTexture(s.getTexture());
    }

    /**
     * Only the exploding state does work; an idle update leaves everything unchanged.
     */
    @Override
    public synchronized void update(){
        switch(c_state){
            case exploding:
                alive = true;
                nextFrame(exploding);

                if(exploding.getCursor() == 0) {
                    ckeckVictims();
                    GameActivity.getSelf().mGLView.mRenderer.checkAd();
                }

                if (exploding.lastFrame()){
                    ckeckVictims();
                    GameActivity.getSelf().mGLView.mRenderer.checkAd();
                    setState(State.idle);
                    // Cleared so the next setState(exploding) replays the sequence from the start.
                    exploding.clearCursor();
                    alive = false;
                }
                break;
        }

    }

    public boolean isAlive(){
        return alive;
    }

    // probe object used to test a move against the screen bounds before applying it
    GameObject o =  new GameObject() {
        @Override
        public void buildDrawer() {

        }

        @Override
        public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos) {

        }

        @Override
        public void update() {

        }

        @Override
        public void onBulletHit() {

        }

        @Override
        public void buildFigure() {

        }

    };

    /**
     * Returns the first victim inside the blast radius, or null when none is or the list is empty.
     */
    GameObject AnyWithinPunchDistance(){
        for(GameObject obj:victims){
            if(withinExplosionDistance(obj)) {
                return obj;
            }
        }

        return null;

    }

    /**
     * Distance in x/y only, z ignored, compared strictly to width / 2; with width 2, a target at
     * dx 0.6, dy 0.8 is exactly 1.0 away and is not hit.
     */
    boolean withinExplosionDistance(GameObject obj){

        if(Math.sqrt( (pos.x - obj.pos.x) * (pos.x - obj.pos.x) +
                (pos.y - obj.pos.y) * (pos.y - obj.pos.y)) < width / 2.0f){
            return true;
        }

        return false;

    }

    /**
     * A narrow box (|dx| < 0.4, |dy| < 0.1) on the facing side: facing right accepts targets at or
     * right of this x, facing left only those strictly left.
     */
    boolean withinKickDistance(GameObject obj){

        if((Math.abs(pos.x - obj.pos.x) < 0.4f && Math.abs(pos.y - obj.pos.y) < 0.1f) &&
                ((right && !isTargetToTheLeft(obj)) || !right && isTargetToTheLeft(obj))){
            return true;
        }

        return false;

    }

    /**
     * z is derived as -y, then the parent origin is added to all three axes; e.g. (1, 2) with no
     * parent gives (1, 2, -2).
     */
    public void setPosition(float x, float y, float z){
        pos.set(x, y, -y, 1);

        if(parent != null){
            pos.x +=parent.origin.x;
            pos.y +=parent.origin.y;
            pos.z +=parent.origin.z;
        }

        Matrix.setIdentityM(mLocationMat , 0);
        setLocationMat();
    }

    /**
     * Indices 12 to 14 are the translation column of an OpenGL column-major 4x4 matrix; the
     * rotation entries are left untouched.
     */
    private void setLocationMat(){
        mLocationMat[12] = pos.x;
        mLocationMat[13] = pos.y;
        mLocationMat[14] = pos.z;
    }

    /**
     * Centred on the origin at z 0; with width 2 and hight 7 it spans x -1..1 and y -3.5..3.5.
     */
    @Override
    public void buildFigure() {
        float[] min = new float[]{-width / 2.0f , -hight / 2.0f , 0.0f};
        float[] max = new float[]{width / 2.0f , hight / 2.0f , 0.0f};

        object = new planeSurface(min , max , null , false , android.R.drawable.alert_dark_frame , 0.0f);//from center of plane
    }

    @Override
    public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos) {
        object.draw(prMat, camMat, moveMat, lightPos);
    }

    @Override
    public void buildDrawer() {

    }
}
