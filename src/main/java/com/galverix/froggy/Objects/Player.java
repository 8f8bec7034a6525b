/*
 * Drives the player's sprite, a textured quad whose update() advances the frame animation picked
 * by c_state and applies that state's movement, turning or strike checks once per call. Each move
 * first places the probe object at the candidate position and commits pos and the translation in
 * mLocationMat only if MoveCollisionController accepts it. Strikes run both ways: ckeckVictims
 * calls onPunch/onKick on entries of the victims list that are in reach on the facing side, while
 * onPunch and onBulletHit lower health and report it to GameActivity. The constructor builds the
 * frame states and the quad before update() can retexture it.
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
import com.galverix.froggy.SoundPlayer;
import com.galverix.froggy.controllers.MoveCollisionController;
import com.galverix.froggy.ut.Ut;
import com.galverix.froggy.ut.Vector2D;
import com.galverix.froggy.ut.Vector4;

import java.util.ArrayList;

public class Player extends GameObject implements strikeListener {

    /**
     * Frame animations per state; buildFrames makes several of these fields refer to the same
     * FrameState object, so advancing one advances every alias.
     */
    FrameState staying;
    FrameState l_staying;

    FrameState r_falling;
    FrameState l_falling;
    FrameState r_lying;
    FrameState l_lying;


    FrameState right_punch;

    FrameState l_right_punch;
    FrameState c_crying;
    FrameState c_moving;

    FrameState r_walking;
    FrameState l_walking;

    /**
     * Set to the flying cycle in buildFrames; update() picks animations from c_state, not from
     * this field.
     */
    FrameState cur_state;
    FrameState up_r_walking;
    FrameState up_l_walking;
    FrameState down_r_walking;
    FrameState down_l_walking;
    float rotAngle = 0;
    /**
     * Starting health, and the reference onBulletHit divides by when reporting health as a
     * percentage.
     */
    final int HEALTH_MAX = 11;
    int health = HEALTH_MAX;
    float[] gunCamMat = new float[16];
    float[] gunMoveMat = new float[16];
    float[] leftRotMat = new float[16];
    float[] rightRotMat = new float[16];
    /**
     * Facing flag, true for +x: picks the walking animation in movingForward/movingBack and
     * decides which side the punch and kick reach tests accept a target on.
     */
    public boolean right = true;

    /**
     * Objects used by strike checks and by movement blocking; a struck entry is cast to
     * strikeListener, so every entry must implement it.
     */
    ArrayList<GameObject> victims = new ArrayList<>();

    final int forwad_face = 0;
    final int left_face = 1;
    final int back_face = 2;
    final int right_face = 3;
    int cur_face = forwad_face;


    Vector2D f_forward = new Vector2D(0, -1);
    Vector2D f_left = new Vector2D(-1, 0);
    Vector2D f_back = new Vector2D(0, 1);
    Vector2D f_right = new Vector2D(1, 0);

    /**
     * Facing and right directions in world space, recomputed from rotAngle by the turn methods;
     * checkVictim reads the x and z of face_v.
     */
    Vector4 face_v = new Vector4(0, 0, -1, 1);
    Vector4 right_v = new Vector4(1, 0, 0, 1);


    /**
     * Quad size used by buildFigure; the constructor overwrites these defaults.
     */
    public float width = 2;
    public float hight = 7;
    float depth = 1;
    /**
     * The drawn quad, created in buildFigure and given a new texture by every update().
     */
    planeSurface object;


    float leftAn = -1;
    float rightAn = 1;

    /**
     * volatile so a state set from another thread through setState is seen by the synchronized
     * update() on its next call.
     */
    volatile State c_state = State.staying;

    /**
     * Scratch 2D vectors reused by checkVictim so no arrays are allocated per call.
     */
    float[] t_vec1 = new float[2];
    float[] t_vec2 = new float[2];
    float[] t_vec3 = new float[2];
    float[] rotMat = new float[16];
    /**
     * Step per update() for the default moves; forward and back change both y and z by this
     * amount.
     */
    float speed = 0.02f;
    // probe object used to test a move against the screen bounds before applying it
    GameObject o = new GameObject()
    {

        @Override
        public void buildFigure() {

        }

        @Override
        public void buildDrawer() {

        }

        @Override
        public void onBulletHit() {

        }

        @Override
        public void update() {

        }

        @Override
        public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lookMat) {

        }
    };

    /**
     * Places the player at the origin with w = 1 and takes a fresh id from the shared s_id
     * counter, then builds the animations and the quad.
     */
    public Player(float width, float hight, float depth) {
        alive = true;
        id = s_id++;
        this.width = width;
        this.hight = hight;
        this.depth = depth;
pos=new Vector4(0,0,0,1);

        buildFrames();
        buildFigure();

    }

    public enum State {

        movingForward,
        movingBack,
        movingLeft,
        movinRight,

        turningLeft,
        turningRight,
        staying,
        shotting,
        right_punch,

        l_movingForward,
        l_movingBack,
        l_movingLeft,
        l_movinRight,

        l_turningLeft,
        l_turningRight,
        l_staying,
        l_shotting,
        l_right_punch,

        r_falling,
        l_falling,
        r_lying,
        l_lying,

        c_moving,
        c_crying,

    }

    /**
     * Raises health by one with no cap at HEALTH_MAX.
     */
    public void addLife() {
        health++;
    }

    public void setVictims(ArrayList<GameObject> vics) {
        victims = vics;
    }

    /**
     * Strict comparison: a target at exactly the same x is not to the left, so it counts as in
     * front when facing right.
     */
    boolean isTargetToTheLeft(GameObject _target) {
        if (pos.x > _target.pos.x) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each punch costs one health, and at zero or below alive is cleared. The state still becomes
     * c_crying, which update() plays once before returning to c_moving. GameActivity gets the raw
     * count here, e.g. 11 becomes 10.
     */
    public void onPunch(GameObject atacker) {
        health--;
        Log.d("player", "onTouchzan onPunch");
        if (health <= 0) {
            alive = false;
        }

        setState(State.c_crying);

        GameActivity.getSelf().gameListener.onEvent(SoundPlayer.EVENT_SPIDER_BITES);
        GameActivity.getSelf().lifeChanged(health);
    }


    public void onBulletHit() {
        health--;
        // Reported as a percentage: going from 11 to 10 gives 10/11*100 = 90.9, truncated to 90.
        int hp=(int) (((float)health / HEALTH_MAX) * 100.f);
        GameActivity.getSelf().lifeChanged(hp);
    }

    private void checkVictimForPunch(GameObject _victim) {
        if (withinPunchDistance(_victim)) {
            ((strikeListener) _victim).onPunch(this);
        }
    }
    private void checkVictimForKick(GameObject _victim) {
        if (withinKickDistance(_victim)) {
            ((strikeListener) _victim).onKick(this);
        }
    }

    /**
     * Every punch test runs before any kick test, so a victim close enough for both gets onPunch
     * and then onKick in the same call.
     */
    public void ckeckVictims() {
        for (GameObject _victim : victims) {
            checkVictimForPunch(_victim);
        }
        for (GameObject _victim : victims) {
            checkVictimForKick(_victim);
        }
    }

    /**
     * Passes the facing direction, the victim's x-z position and the player's x-z position to the
     * Ut distance helper and accepts results under 2; y is ignored.
     */
    public boolean checkVictim(GameObject _victim) {
        t_vec1[0] = _victim.pos.x;
        t_vec1[1] = _victim.pos.z;
        t_vec2[0] = pos.x;
        t_vec2[1] = pos.z;
        t_vec3[0] = face_v.x;
        t_vec3[1] = face_v.z;
        if (Ut.get_dis_between_vec_and_point(t_vec3, t_vec1, t_vec2) < 2) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * False only for the four falling and lying states; every other state counts as active.
     */
    public boolean isActive() {
        return !(c_state == State.r_falling || c_state == State.r_lying || c_state == State.l_falling || c_state == State.l_lying);
    }

    /**
     * Reuses one list, filling afr with four flying frames and then clearing it for the single
     * crying frame.
     */
    public void buildFrames() {
        ArrayList<Integer> afr = new ArrayList<Integer>();
        afr.clear();

        insertFrame(R.drawable.mosqiuto_c_moving_frame1, 10, afr);
        insertFrame(R.drawable.mosqiuto_c_moving_frame2, 10, afr);
        insertFrame(R.drawable.mosqiuto_c_moving_frame1, 10, afr);
        insertFrame(R.drawable.mosqiuto_c_moving_frame3, 10, afr);
        c_moving = new FrameState(afr);

        afr.clear();
        insertFrame(R.drawable.mosqiuto_c_crying_frame2, 50, afr);
        c_crying = new FrameState(afr);

        // The mosquito has one flying cycle and one crying frame; its other states show those.
        staying = l_staying = r_walking = l_walking = right_punch = l_right_punch = c_moving;
        r_falling = l_falling = r_lying = l_lying = c_crying;

        // Starts in the flying cycle so the first update() already animates.
        cur_state = c_moving;
        setState(State.c_moving);

    }



    /**
     * Resets the base vectors so each turn rotates from the unrotated pose instead of compounding
     * earlier rotations.
     */
    public void vectorsInit() {
        face_v.set(0, 0, -1, 1);
        right_v.set(1, 0, 0, 1);
    }

    /**
     * One degree per call, applied as the absolute rotAngle to freshly reset vectors, so rounding
     * error does not build up. Example: at rotAngle -90 the rotation about y turns face_v (0,0,-1)
     * into (1,0,0), toward +x.
     */
    public void turnRight() {
        rotAngle -= 1;
        // Wraps to 0 after a full turn; exact float equality holds because the angle only moves in
        // whole steps of 1.
        if (rotAngle == -360) {
            rotAngle = 0;
        }
        vectorsInit();
        Matrix.setIdentityM(rotMat, 0);
        Matrix.setRotateM(rotMat, 0, rotAngle, 0, 1, 0);
        Matrix.multiplyMV(face_v.data, 0, rotMat, 0, face_v.data, 0);
        Matrix.multiplyMV(right_v.data, 0, rotMat, 0, right_v.data, 0);
        face_v.sync();
        right_v.sync();
    }

    /**
     * Mirror of turnRight: one degree per call in the positive direction, wrapping at 360.
     */
    public void turnLeft() {
        rotAngle += 1;
        if (rotAngle == 360) {
            rotAngle = 0;
        }
        vectorsInit();
        Matrix.setIdentityM(rotMat, 0);
        Matrix.setRotateM(rotMat, 0, rotAngle, 0, 1, 0);
        Matrix.multiplyMV(face_v.data, 0, rotMat, 0, face_v.data, 0);
        Matrix.multiplyMV(right_v.data, 0, rotMat, 0, right_v.data, 0);
        face_v.sync();
        right_v.sync();
    }

    public void setState(State s) {
        Log.d("player", "onTouchzan setState");
        c_state = s;

    }

    /**
     * Forces the punch state whatever the facing.
     */
    public void setStateInt() {
        Log.d("player", "onTouchzan setStateInt");
        c_state = State.right_punch;
    }
    /**
     * Forward raises y and lowers z by the same amount, keeping y + z unchanged, which fits the z
     * = -y layout of setPosition. Example with speed 0.02 from (0, 1, -1): candidate (0, 1.02,
     * -1.02).
     */
    public void moveForward() {
        o.pos.set(pos.x, pos.y + speed, pos.z - speed, 1);
        // All or nothing: if the probe lands outside the bounds, pos and mLocationMat keep their
        // old values.
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x, pos.y + speed, pos.z - speed, 1);
            setLocationMat();
        }
    }

    public void moveBack() {
        o.pos.set(pos.x, pos.y - speed, pos.z + speed, 1);
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x, pos.y - speed, pos.z + speed, 1);
            setLocationMat();
        }

    }

    public void moveLeft() {
        o.pos.set(pos.x - speed, pos.y, pos.z, 1);
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x - speed, pos.y, pos.z, 1);
            setLocationMat();
        }
    }

    /**
     * Variant with a caller-chosen step; the falling states use it to push the sprite 0.3
     * sideways.
     */
    public void moveLeft(float _speed) {
        o.pos.set(pos.x - _speed, pos.y, pos.z, 1);
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x - _speed, pos.y, pos.z, 1);
            setLocationMat();
        }
    }

    public void moveRight() {
        o.pos.set(pos.x + speed, pos.y, pos.z, 1);
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x + speed, pos.y, pos.z, 1);
            setLocationMat();
        }
    }

    public void moveRight(float _speed) {
        o.pos.set(pos.x + _speed, pos.y, pos.z, 1);
        if (MoveCollisionController.getInstance().isWithinScreenBounds(o)) {
            pos.set(pos.x + _speed, pos.y, pos.z, 1);
            setLocationMat();
        }
    }
    public void setOrientation(boolean _right) {
        right = _right;

    }


    /**
     * Advances an animation one step and shows its current texture on the quad.
     */
    private void nextFrame(FrameState fs) {
        fs.Next();
        object.setTexture(fs.getTexture());

    }

    /**
     * Synchronized so a call handles exactly one state and the shared scratch data is not used by
     * two calls at once.
     */
    @Override
    public synchronized void update() {
        Log.d("player", "onTouchzan update()<");
        switch (c_state) {

            case c_moving:
                c_moving.Next();
                object.setTexture(c_moving.getTexture());
                break;
            // Plays the crying animation once; on its last frame control returns to the flying
            // cycle.
            case c_crying:
                nextFrame(c_crying);
                if (c_crying.lastFrame()) {
                    setState(State.c_moving);
                }
                break;
            case movingForward:
                if (right) {
                    r_walking.Next();
                    object.setTexture(r_walking.getTexture());
                } else {
                    l_walking.Next();
                    object.setTexture(l_walking.getTexture());
                }
                // Only the first victim in reach counts. The step is blocked when that victim is
                // at or above the player's y, so the player can still move away from a victim
                // below.
                GameObject goger = AnyWithinPunchDistance();
                boolean goFlag = true;
                if (goger != null) {
                    if (!(goger.pos.y < pos.y)) {
                        goFlag = false;
                    }
                }
                if (goFlag) {
                    moveForward();
                }

                break;
            case movingBack:

                if (right) {
                    r_walking.Next();
                    object.setTexture(r_walking.getTexture());
                } else {
                    l_walking.Next();
                    object.setTexture(l_walking.getTexture());
                }
                GameObject g = AnyWithinPunchDistance();
                boolean go = true;
                if (g != null) {
                    // Backward lowers y, so here the step is blocked unless the victim in reach is
                    // strictly above.
                    if (!(g.pos.y > pos.y)) {
                        go = false;
                    }
                }
                if (go) {
                    moveBack();
                }
                break;
            case movingLeft:
                l_walking.Next();
                object.setTexture(l_walking.getTexture());
                GameObject g4 = AnyWithinPunchDistance();
                boolean go4 = true;
                if (g4 != null) {
                    // Blocked unless the victim in reach is strictly to the right, away from the
                    // direction of travel.
                    if (!(g4.pos.x > pos.x)) {
                        go4 = false;
                    }
                }
                if (go4) {
                    moveLeft();
                }


                break;
            case movinRight:
                r_walking.Next();
                object.setTexture(r_walking.getTexture());
                GameObject g2 = AnyWithinPunchDistance();
                boolean go2 = true;
                if (g2 != null) {
                    // Blocked unless the victim in reach is strictly to the left.
                    if (!(g2.pos.x < pos.x)) {
                        go2 = false;
                    }
                }
                if (go2) {
                    moveRight();
                }


                break;
            case turningLeft:
                turnLeft();
                break;
            case turningRight:
                turnRight();
                break;
            // Checks strikes on every update() while in this state, not just on chosen frames.
            case shotting:
                ckeckVictims();
                break;
            case right_punch:
                Log.d("player", "onTouchzan case right_punch");
                right_punch.Next();
                object.setTexture(right_punch.getTexture());
                // The cursor is read after Next(), so the check fires on the update() that reaches
                // cursor 7 or 31.
                int cur_f = right_punch.getCursor();
                // hits are checked only on the striking frames
                if (cur_f == 7 || cur_f == 31) {
                    ckeckVictims();
                }
                break;
            case staying:
                Log.d("player", "onTouchzan case staying");
                staying.Next();
                object.setTexture(staying.getTexture());
                break;
            case l_right_punch:
                l_right_punch.Next();
                object.setTexture(l_right_punch.getTexture());
                int cur_frame = l_right_punch.getCursor();
                if (cur_frame == 7 || cur_frame == 31) {
                    ckeckVictims();
                }
                break;
            case l_staying:
                l_staying.Next();
                object.setTexture(l_staying.getTexture());
                break;
            // At cursor 6 the sprite is knocked 0.3 to the left, still subject to the screen
            // bounds. On the last frame it stands again if alive or lies down otherwise.
            case r_falling:
                r_falling.Next();
                object.setTexture(r_falling.getTexture());
                int c = r_falling.getCursor();
                if (c == 6) {
                    moveLeft(0.3f);
                }
                if (r_falling.lastFrame()) {
                    if (alive) {
                        setState(State.staying);
                    } else {
                        setState(State.r_lying);
                    }
                }
                break;
            case l_falling:
                l_falling.Next();
                object.setTexture(l_falling.getTexture());
                int c2 = l_falling.getCursor();
                if (c2 == 6) {
                    moveRight(0.3f);
                }
                if (l_falling.lastFrame()) {
                    if (alive) {
                        setState(State.l_staying);
                    } else {
                        setState(State.l_lying);
                    }
                }
                break;
            // Lying states show a fixed texture and never advance their animation.
            case r_lying:
                object.setTexture(r_lying.getTexture());
                break;
            case l_lying:
                object.setTexture(l_lying.getTexture());

                break;
        }
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Returns the first victim in list order that is in punch reach, or null; an empty list gives
     * null.
     */
    GameObject AnyWithinPunchDistance() {

        for (GameObject _victim : victims) {
            if (this.withinPunchDistance(_victim)) {
                return _victim;
            }
        }
        return null;
    }
    /**
     * Reach needs |dx| < 0.3, |dy| < 0.05 and the victim on the facing side. Example: player at x
     * 1 facing right, victim at x 1.2 with dy 0.01 passes; with right false the same victim fails
     * the side test.
     */
    boolean withinPunchDistance(GameObject _victim) {
        return ((Math.abs(this.pos.x - _victim.pos.x) < 0.3f)
                && (Math.abs(this.pos.y - _victim.pos.y) < 0.05f)
                && ((right && (!isTargetToTheLeft(_victim))) || (!right && (isTargetToTheLeft(_victim)))));
    }
    /**
     * Same test as punch reach with wider limits: 0.4 in x and 0.1 in y.
     */
    boolean withinKickDistance(GameObject _victim) {
        return ((Math.abs(this.pos.x - _victim.pos.x) < 0.4f)
                && (Math.abs(this.pos.y - _victim.pos.y) < 0.1f)
                && ((right && (!isTargetToTheLeft(_victim))) || (!right && (isTargetToTheLeft(_victim)))));
    }

    public void setCamera(Camera c) {
    }

    /**
     * The z argument is ignored: z is set to -y so depth follows height, the parent's origin is
     * added to all three axes, and the matrix is reset to identity before the translation is
     * written.
     */
    public void setPosition(float x, float y, float z) {
        pos.set(x, y, -y, 1);
        if (parent != null) {
            pos.x += parent.origin.x;
            pos.y += parent.origin.y;
            pos.z += parent.origin.z;
        }
        Matrix.setIdentityM(mLocationMat, 0);

        setLocationMat();
    }

    /**
     * Writes only the translation column, indices 12 to 14 of the column-major matrix, and leaves
     * the rest of mLocationMat untouched.
     */
    private void setLocationMat() {
        mLocationMat[12] = pos.x;


        mLocationMat[13] = pos.y;
        mLocationMat[14] = pos.z;
    }

    /**
     * Centres the quad on the local origin in the z = 0 plane; e.g. width 2 and hight 7 span x
     * -1..1 and y -3.5..3.5. The initial texture is replaced by update()'s animation frames.
     */
    public void buildFigure() {

        float[]lbp={-width/2,-hight/2,0};
        float[]rtp={(width/2),(hight/2),0};

        object = new planeSurface(lbp, rtp,  null,  false, android.R.drawable.alert_dark_frame, 0);

    }

    public void buildDrawer() {

    }

    public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos) {
        object.draw(prMat, camMat, moveMat, lightPos);
    }

    public void linkGunPos() {

    }

    public void onKick(GameObject attacker) {

    }


}
