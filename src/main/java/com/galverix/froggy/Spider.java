/*
 * An on-screen enemy that wanders around a target, bites it, and drops off the screen when
 * punched. The constructor builds the animation sets with buildFrames and then the textured quad
 * with buildFigure, and update() uses both. Each update() call runs one step of a state machine
 * switched on `state`. It advances the matching FrameState, copies that frame's texture onto the
 * quad, and moves `pos` through helpers that write the translation into mLocationMat. The walking
 * states roam until the target comes into a narrow band, then switch to a biting state. Each
 * biting state ends by calling the target's onPunch and choosing a new random direction.
 */
package com.galverix.froggy;

import android.opengl.Matrix;

import com.galverix.froggy.Listeners.strikeListener;
import com.galverix.froggy.Objects.planeSurface;
import com.galverix.froggy.controllers.MoveCollisionController;
import com.galverix.froggy.ut.Vector2D;
import com.galverix.froggy.ut.Vector4;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements strikeListener so other objects can punch or kick it, and overrides onBulletHit so
 * shots lower its health.
 */
public class Spider extends GameObject implements strikeListener {
    /**
     * Health starts at HEALTH_MAX. Each bullet takes 1 and each kick takes 2, so 50 kicks bring
     * 100 down to 0.
     */
    final int HEALTH_MAX = 100;
    int health = HEALTH_MAX;
    /**
     * Facing flag. withinStrikeDistance reads it, and setOrientation and findVectorToTarget write
     * it.
     */
    public boolean right = true;
    /**
     * Grows by 0.01 on every update in the falling state, so the drop speeds up: moves of 0.01,
     * 0.02 and 0.03 give 0.06 after three updates.
     */
    float falling_speed = 0;
    /**
     * The textured quad is created in buildFigure. update() and draw() dereference it, so
     * buildFigure must have run before either is called; the constructor guarantees this.
     */
    planeSurface object;

    /**
     * A GameObject with empty behaviour that shares this spider's id. In the movingToTarget state
     * its pos holds the position one step ahead of the spider.
     */
    GameObject mTemp = new GameObject() {
        @Override
        public void buildDrawer() {

        }

        @Override
        public void buildFigure() {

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
    };
    /**
     * Static, so the flag is shared by every spider. Each constructor resets it, and the staying
     * states clear it.
     */
    static boolean movingToTarget = false;
    public static int cur_frame = 0;

    /**
     * Each FrameState holds a sequence of frame textures. buildFrames fills the staying, walking,
     * biting and falling sets, and setState keeps the current one in cur_state.
     */
    FrameState
            staying, l_staying,
            r_walking, l_walking, down_walking, up_walking,
            l_biting, l_right_punch, r_right_punch,
            r_biting, down_biting, up_biting,
            r_onpunch, l_onpunch,
            r_onkick, l_onkick,
            r_falling, l_falling,
            r_lying, l_lying,
            falling, cur_state;
    /**
     * Starts as the shared camera and can be replaced through setCamera. Only turnLeft and
     * turnRight use this field; the screen-bound checks in update() ask Camera.getCam() directly.
     */
    Camera camera = Camera.getCam();

    /**
     * Static and shared like movingToTarget; each constructor resets it to -1.
     */
    static int movingToTargetId = -1;
    /**
     * Must be set before update() reaches a walking, biting or punch state. Those states read
     * target.pos, and the biting and punch states also cast the target to strikeListener.
     */
    public GameObject target;
    final int     forwad_face = 0,
            left_face = 1,
            back_face = 2,
            right_face = 3;
    int cur_face = forwad_face;

    float[]
            gunCamMat = new float[16],
            gunMoveMat = new float[16],
            leftRotMat = new float[16],
            rightRotMat = new float[16];
    /**
     * Unit directions on the 2D plane, with forward pointing along negative y.
     */
    Vector2D f_forward = new Vector2D(0, -1),
            f_left = new Vector2D(-1, 0),
            f_back = new Vector2D(0,1),
            f_right = new Vector2D(1,0);
    /**
     * face_v and right_v are reset by vectorsInit and then rotated by the total turn angle in
     * turnLeft and turnRight.
     */
    Vector4 face_v = new Vector4(1.f,0,0,1.f);
    Vector4 right_v= new Vector4(1.f,0,0,1.f);
    /**
     * Default size, which the constructor overwrites. buildFigure sizes the quad from width and
     * hight.
     */
    float width = 2.0f, hight = 7.0f, depth = 1.0f, rotAngle = 0, leftAn = -1.f, rightAn = 1.f;
    float[] t_vec1 = new float[2],
            t_vec2 = new float[2],
            t_vec3 = new float[2],
            rotMat = new float[16];
    /**
     * Step length for the no-argument move methods. It is also the length findVectorToTarget
     * scales its direction to.
     */
    float speed =  0.01f;

    /**
     * update() handles only some of these constants. A state without a case in its switch leaves
     * the spider unchanged on that update.
     */
    public enum State {
        movingToTarget,
        staying, movingForward, movingBack, movingLeft, movinRight, turningLeft, turningRight, shotting, right_punch,
        l_movingForward, l_movingBack, l_movingLeft, l_movinRight, l_turningLeft, l_turningRight, l_staying,
        l_shotting, l_right_punch,
        r_onpunch, l_onpunch,
        r_onkick, l_onkick,
        r_falling, l_falling,
        r_lying, l_lying,
        r_walking, up_walking, down_walking, l_walking, up_staying, down_staying,
        r_biting, l_biting, down_biting, up_biting,
        falling
    }
    /**
     * buildFrames replaces this starting value with r_walking during construction.
     */
    State state = State.staying;
    /**
     * Reports false once the spider is dead or while it is falling sideways after a kick. The
     * State.falling drop counts as active until it leaves the screen and alive is cleared.
     */
    @Override
    public boolean isActive(){
        return alive && state != State.l_falling && state != State.r_falling;
    }

    /**
     * Every punch sends the spider into the State.falling drop, whatever its health, and fires
     * EVENT_FINGER_TO_SPIDER.
     */
    @Override
    public void onPunch(GameObject obj) {
        setState(State.falling);
        GameActivity.getSelf().gameListener.onEvent(SoundPlayer.EVENT_FINGER_TO_SPIDER);
    }

    /**
     * Kicks are ignored while Beaten() is true. Otherwise the kick removes 2 health, marks the
     * spider dead at 0 or below, and makes it fall away from the kicker: a kicker at a larger x
     * gives r_falling.
     */
    @Override
    public void onKick(GameObject triggeredBy) //todo: kick is not avalable for this object :|
    {
        if(Beaten())return;//can't really kick someone who's falling :)
        health -= 2;
        if(health <= 0){
            alive = false;
        }

        if(triggeredBy.pos.x > pos.x)
            setState(State.r_falling);
        else setState(State.l_falling);
    }

    /**
     * Takes the next id from the shared s_id counter and gives it to mTemp too. It resets the
     * static targeting fields, places the spider at the origin, and then builds the animations
     * before the quad.
     */
    public Spider(float _width, float _hight, float _depth){
        super();
        id = s_id++;
        mTemp.setId(id);
        movingToTargetId = -1;
        movingToTarget = false;
        alive = true;
        width = _width;
        hight = _hight;
        depth = _depth;
        pos = new Vector4(0, 0, 0, 1);

        buildFrames();
        buildFigure();
    }
    public void  setTarget(GameObject target)
    { this.target = target; }

    public float getWidth(){
        return width;
    }

    public boolean isAlive(){
        return alive;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Removes one health point and reports the remaining share as a percentage. The float cast
     * keeps the division from truncating: 73 health gives 73/100*100 = 73.
     */
    @Override
    public void onBulletHit() {
        health--;
        GameActivity.getSelf().lifeChanged((int)((float)health / HEALTH_MAX * 100.f));
    }

    /**
     * One list is reused for every animation. It is filled with insertFrame and cleared after each
     * FrameState is built. Still poses pass 1 as the second argument and animated sequences pass
     * 10.
     */
    public void buildFrames() {
        ArrayList<Integer> list = new ArrayList<>();

        insertFrame(R.drawable.spider_r_staying_frame1, 1, list);
        staying = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_l_staying_frame1, 1, list);
        l_staying = new FrameState(list);
        list.clear();

        // Unlike the other walking sets, the right walk uses a separate walking_frame1 where the
        // others repeat the staying frame.
        insertFrame(R.drawable.spider_r_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_r_walking_frame2, 10, list);
        insertFrame(R.drawable.spider_r_walking_frame1, 10, list);
        insertFrame(R.drawable.spider_r_walking_frame3, 10, list);
        r_walking = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_l_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_l_walking_frame2, 10, list);
        insertFrame(R.drawable.spider_l_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_l_walking_frame3, 10, list);
        l_walking = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_up_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_up_walking_frame2, 10, list);
        insertFrame(R.drawable.spider_up_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_up_walking_frame3, 10, list);
        up_walking = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_down_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_down_walking_frame2, 10, list);
        insertFrame(R.drawable.spider_down_staying_frame1, 10, list);
        insertFrame(R.drawable.spider_down_walking_frame3, 10, list);
        down_walking = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_r_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_r_biting_frame3, 10, list);
        insertFrame(R.drawable.spider_r_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_r_biting_frame4, 10, list);
        r_biting = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_l_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_l_biting_frame3, 10, list);
        insertFrame(R.drawable.spider_l_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_l_biting_frame4, 10, list);
        l_biting = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_up_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_up_biting_frame3, 10, list);
        insertFrame(R.drawable.spider_up_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_up_biting_frame4, 10, list);
        up_biting = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_down_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_down_biting_frame3, 10, list);
        insertFrame(R.drawable.spider_down_biting_frame2, 10, list);
        insertFrame(R.drawable.spider_down_biting_frame4, 10, list);
        down_biting = new FrameState(list);
        list.clear();

        insertFrame(R.drawable.spider_up_staying_frame1, 10, list);
        // The falling animation is a single frame and is the last one built, so list is not
        // cleared afterwards. A kicked spider falls sideways and lies with that same frame.
        falling = new FrameState(list);
        r_falling = new FrameState(list);
        l_falling = new FrameState(list);
        r_lying = l_lying = falling;

        // Assigns the field directly instead of calling setState, so a new spider starts by
        // walking right and no cursor is cleared.
        state = State.r_walking;
    }

    /**
     * Restores the unrotated vectors. Each turn then rotates from this base by the full rotAngle,
     * so the small turns do not pile up.
     */
    public void vectorsInit(){
        face_v.set(0,0,-1,1);
        right_v.set(1,0,0,1);
    }

    /**
     * Turns one degree clockwise about the y axis and wraps -360 back to 0. It recomputes both
     * direction vectors and turns the camera with the spider.
     */
    public void turnRight(){
        rotAngle -= 1;
        if(rotAngle == -360)rotAngle = 0;
        vectorsInit();
        Matrix.setIdentityM(rotMat, 0);
        Matrix.setRotateM(rotMat, 0, rotAngle, 0, 1, 0);
        Matrix.multiplyMV(face_v.data, 0, rotMat, 0, face_v.data, 0);
        Matrix.multiplyMV(right_v.data, 0, rotMat, 0, right_v.data, 0);
        face_v.sync();
        right_v.sync();
        camera.turnRight();
    }

    /**
     * Mirror of turnRight: adds one degree, wraps at 360, and turns the camera left.
     */
    public void turnLeft(){
        rotAngle += 1;
        if(rotAngle == 360)rotAngle = 0;
        vectorsInit();
        Matrix.setIdentityM(rotMat, 0);
        Matrix.setRotateM(rotMat, 0, rotAngle, 0, 1, 0);
        Matrix.multiplyMV(face_v.data, 0, rotMat, 0, face_v.data, 0);
        Matrix.multiplyMV(right_v.data, 0, rotMat, 0, right_v.data, 0);
        face_v.sync();
        right_v.sync();
        camera.turnLeft();
    }
    /**
     * Resets the cursor of the previous animation before switching. cur_state is reassigned only
     * for staying and right_punch; any other state leaves cur_state as it was.
     */
    public void setState(State state){
        if(cur_state != null)
            cur_state.clearCursor();
        this.state = state;
        switch (this.state){
            case staying:cur_state = staying;
                break;
            case right_punch:cur_state = r_right_punch;
                break;
        }
    }

    /**
     * Forward is positive y. These move helpers change x or y alone and then copy pos into the
     * translation entries of mLocationMat.
     */
    public void moveForward(){
        pos.set(pos.x, pos.y + speed, pos.z, 1.f);
        setLocationMat();
    }
    public void moveForward(float _speed) {
        pos.set(pos.x, pos.y + _speed, pos.z, 1.f);
        setLocationMat();
    }
    public void moveBack(){
        pos.set(pos.x, pos.y - speed, pos.z, 1.f);
        setLocationMat();
    }
    public void moveBack(float _speed){
        pos.set(pos.x, pos.y - _speed, pos.z, 1.f);
        setLocationMat();
    }
    public void moveLeft(){
        pos.set(pos.x - speed, pos.y, pos.z, 1.f);
        setLocationMat();
    }
    public void moveRight(){
        pos.set(pos.x + speed, pos.y, pos.z, 1.f);
        setLocationMat();
    }
    public void moveLeft(float _speed){
        pos.set(pos.x - _speed, pos.y, pos.z, 1.f);
        setLocationMat();
    }
    public void moveRight(float _speed){
        pos.set(pos.x + _speed, pos.y, pos.z, 1.f);
        setLocationMat();
    }

    public void setOrientation(boolean dir){
        right = dir;
    }

    /**
     * The per-update displacement toward the target. findVectorToTarget computes it and
     * movetoTarget applies it.
     */
    Vector4 vectoToTarget = new Vector4();
    /**
     * Lowers z by the y step. This keeps the z = -y relation that setPosition sets up: a y step of
     * 0.006 also moves z by -0.006.
     */
    public void movetoTarget(){
        pos.x += vectoToTarget.x;
        pos.y += vectoToTarget.y;
        pos.z -= vectoToTarget.y;
        setLocationMat();
    }

    /**
     * A strict comparison, so a target at exactly the same x does not count as being to the left.
     */
    boolean isTargetToTheLeft(GameObject target) {
        return this.pos.x > target.pos.x;
    }


    /**
     * True only when the x gap is strictly between 0.1 and 0.3, the y gap is under 0.1, and the
     * spider faces the target. For example, a spider at x 1.0 facing right with the target at x
     * 1.2 passes; the same spider facing left fails.
     */
    private boolean withinStrikeDistance() {
        float safeDist = 0.3f;

        if (Math.abs(pos.x - target.pos.x) < safeDist && Math.abs(pos.x - target.pos.x) > 0.1f &&
                Math.abs(pos.y - target.pos.y) < 0.1f) {
            if ((right && !isTargetToTheLeft(target)) || (!right && isTargetToTheLeft(target)))
                return true;
        }

        return false;
    }

    /**
     * Aims at a point 0.2 short of the target on the spider's side, then normalizes and scales the
     * result to speed. For a spider at (0,0) and a target at (1,0), the aim point is (0.8,0),
     * giving the step (0.01,0) and right = true.
     */
    private void findVectorToTarget(){
        if(pos.x < target.pos.x)
            vectoToTarget = new Vector4(target.pos.x - 0.2f, target.pos.y, target.pos.z, 1).substract(pos);
        else vectoToTarget = new Vector4(target.pos.x + 0.2f, target.pos.y, target.pos.z, 1).substract(pos);
        vectoToTarget.normalizeSelf();
        vectoToTarget.scaleSelf(speed);
        if(vectoToTarget.x >= 0)right = true;
        else right = false;
    }

    /**
     * True during any hit reaction, sideways fall or lying state. The State.falling drop is not
     * included.
     */
    public boolean Beaten() {
        return state == State.r_onpunch ||
                state == State.r_onkick ||
                state == State.l_onpunch ||
                state == State.l_onkick ||
                state == State.r_falling ||
                state == State.l_falling ||
                state == State.r_lying ||
                state == State.l_lying;
    }

    /**
     * Moves to the next frame of the given animation and shows it on the quad.
     */
    private void nextFrame(FrameState obj){
        obj.Next();
        object.setTexture(obj.getTexture());
    }

    @Override
    public void update() {
        switch (state) {
            case staying:
                movingToTarget = false;
                staying.Next();
                object.setTexture(staying.getTexture());
                break;

            // The punch lands only on the update where the cursor equals exactly 20, and only if
            // the target is active and within strike distance. When the target becomes inactive,
            // the spider goes back to staying.
            case right_punch:
                r_right_punch.Next();
                object.setTexture(r_right_punch.getTexture());
                if (r_right_punch.getCursor() == 20
                        && ((strikeListener) target).isActive()
                        && withinStrikeDistance()) {
                    ((strikeListener) target).onPunch(this);
                }
                if(!((strikeListener) target).isActive()) {
                    setState(State.staying);
                }
                break;
            // Drops the spider by the growing falling_speed each update. It stays in this state,
            // and is marked dead once it leaves the screen bounds.
            case falling:
                falling_speed += 0.01f;
                nextFrame(falling);
                moveBack(falling_speed);
                if(!MoveCollisionController.getInstance().isWithinScreenBounds(this))
                    alive = false;
                break;
            // When the bite animation ends, the spider picks one of the three other walking
            // directions at random. It then calls the target's onPunch without checking distance.
            case r_biting:
                nextFrame(r_biting);

                if(r_biting.lastFrame()){
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.up_walking);
                            break;
                        case 1:
                            setState(State.l_walking);
                            break;
                        case 2:
                            setState(State.down_walking);
                            break;
                    }
                    ((strikeListener) target).onPunch(this);
                }
                break;
            // Same as r_biting, but the new direction is drawn from up, right and down.
            case l_biting:
                nextFrame(l_biting);

                if(l_biting.lastFrame()){
                    Random rand = new Random();

                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.up_walking);
                            break;
                        case 1:
                            setState(State.r_walking);
                            break;
                        case 2:
                            setState(State.down_walking);
                            break;
                    }
                    ((strikeListener) target).onPunch(this);
                }
                break;
            // Same as r_biting, but the new direction is drawn from right, left and down.
            case up_biting:
                nextFrame(up_biting);

                if(up_biting.lastFrame()){
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.r_walking);
                            break;
                        case 1:
                            setState(State.l_walking);
                            break;
                        case 2:
                            setState(State.down_walking);
                            break;
                    }
                    ((strikeListener) target).onPunch(this);
                }
                break;
            // Same as r_biting, but the new direction is drawn from up, left and right.
            case down_biting:
                nextFrame(down_biting);

                if(down_biting.lastFrame()){
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.up_walking);
                            break;
                        case 1:
                            setState(State.l_walking);
                            break;
                        case 2:
                            setState(State.r_walking);
                            break;
                    }
                    ((strikeListener) target).onPunch(this);
                }
                break;
            // On each update there is a 1-in-100 chance, when nextInt(100) returns 70, of
            // switching to another direction. The inner break then ends this case before the move.
            case down_walking:
                down_walking.Next();
                object.setTexture(down_walking.getTexture());
                boolean switchState = (new Random().nextInt(100) == 70);
                if(switchState) { // occasionally pick a new random direction
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.up_walking);
                            break;
                        case 1:
                            setState(State.l_walking);
                            break;
                        case 2:
                            setState(State.r_walking);
                            break;
                    }
                    break;
                }
                // Checked before the move so the bite starts on the update that crosses the line.
                // With the target at y 0 and the spider at 0.42, the check passes, the 0.025 step
                // brings y to 0.395 (below 0.4), and if x is within 0.1 of the target the state
                // becomes down_biting.
                boolean targetUnderMe = (this.pos.y > target.pos.y + 0.4f);
                moveBack(0.025f);
                boolean withInStrikingRangeAfterMove = (this.pos.y < target.pos.y + 0.4f && this.pos.x > target.pos.x - 0.1f && this.pos.x < target.pos.x + 0.1f);
                if(targetUnderMe && withInStrikingRangeAfterMove)
                    setState(State.down_biting);
                else {
                    // When the bottom edge passes the lower screen bound, the last step is undone
                    // and a new direction other than down is chosen.
                    if (pos.y - 0.1f < -Camera.getCam().projectionplaneHeght/2){
                        moveBack(-0.025f);
                        Random rand = new Random();
                        int dd = rand.nextInt(3);
                        switch (dd){
                            case 0 :
                                setState(State.up_walking);
                                break;
                            case 1:
                                setState(State.l_walking);
                                break;
                            case 2:
                                setState(State.r_walking);
                                break;
                        }
                    }
                }

                break;
            case up_walking:
                up_walking.Next();
                object.setTexture(up_walking.getTexture());
                switchState = (new Random().nextInt(100) == 70);
                if(switchState) { // occasionally pick a new random direction
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.down_walking);
                            break;
                        case 1:
                            setState(State.l_walking);
                            break;
                        case 2:
                            setState(State.r_walking);
                            break;
                    }
                    break;
                }

                // Mirror of down_walking: the check before the move passes when the spider is more
                // than 0.4 below the target, and after a step of 0.025 up the bite starts once it
                // is within 0.4 and x is within 0.1.
                targetUnderMe = (this.pos.y < target.pos.y - 0.4f);
                moveForward(0.025f);
                withInStrikingRangeAfterMove = (this.pos.y > target.pos.y - 0.4f && this.pos.x > target.pos.x - 0.1f && this.pos.x < target.pos.x + 0.1f);
                if(targetUnderMe && withInStrikingRangeAfterMove)
                    setState(State.up_biting);
                else {
                    // Undoes the step when the top edge passes half the projection plane height,
                    // then picks a direction other than up.
                    if (pos.y + 0.1f > Camera.getCam().projectionplaneHeght/2){
                        moveForward(-0.025f);
                        Random rand = new Random();
                        int dd = rand.nextInt(3);
                        switch (dd){
                            case 0 :
                                setState(State.down_walking);
                                break;
                            case 1:
                                setState(State.l_walking);
                                break;
                            case 2:
                                setState(State.r_walking);
                                break;
                        }
                    }

                }

                break;
            case l_walking:
                l_walking.Next();
                object.setTexture(l_walking.getTexture());
                switchState = (new Random().nextInt(100) == 70);
                if(switchState) { // occasionally pick a new random direction
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.down_walking);
                            break;
                        case 1:
                            setState(State.up_walking);
                            break;
                        case 2:
                            setState(State.r_walking);
                            break;
                    }
                    break;
                }

                // Horizontal version of the band check: the spider must start more than 0.2 right
                // of the target, end within 0.2, and be within 0.4 in y.
                targetUnderMe = (this.pos.x > target.pos.x + 0.2f);
                moveLeft(0.025f);
                withInStrikingRangeAfterMove = (this.pos.x < target.pos.x + 0.2f && this.pos.y > target.pos.y - 0.4f && this.pos.y < target.pos.y + 0.4f);
                if(targetUnderMe && withInStrikingRangeAfterMove)
                    setState(State.l_biting);
                else {
                    // Undoes the step at the left screen bound and picks a direction other than
                    // left.
                    if (pos.x - 0.1f < -Camera.getCam().projectionplaneWidth/2){
                        moveLeft(-0.025f);
                        Random rand = new Random();
                        int dd = rand.nextInt(3);
                        switch (dd){
                            case 0 :
                                setState(State.down_walking);
                                break;
                            case 1:
                                setState(State.up_walking);
                                break;
                            case 2:
                                setState(State.r_walking);
                                break;
                        }
                    }

                }
                break;
            case r_walking:
                r_walking.Next();
                object.setTexture(r_walking.getTexture());

                switchState = (new Random().nextInt(100) == 70);
                if(switchState) { // occasionally pick a new random direction
                    Random rand = new Random();
                    int dd = rand.nextInt(3);
                    switch (dd){
                        case 0 :
                            setState(State.down_walking);
                            break;
                        case 1:
                            setState(State.up_walking);
                            break;
                        case 2:
                            setState(State.l_walking);
                            break;
                    }
                    break;
                }

                // Mirror of l_walking: the spider must start more than 0.2 left of the target, end
                // within 0.2, and be within 0.4 in y.
                targetUnderMe = (this.pos.x < target.pos.x - 0.2f);
                moveRight(0.025f);
                withInStrikingRangeAfterMove = (this.pos.x > target.pos.x - 0.2f && this.pos.y > target.pos.y - 0.4f && this.pos.y < target.pos.y + 0.4f);
                if(targetUnderMe && withInStrikingRangeAfterMove)
                    setState(State.r_biting);
                else {
                    // Undoes the step at the right screen bound and picks a direction other than
                    // right.
                    if (pos.x + 0.1f > Camera.getCam().projectionplaneWidth/2){
                        moveRight(-0.025f);
                        Random rand = new Random();
                        int dd = rand.nextInt(3);
                        switch (dd){
                            case 0 :
                                setState(State.down_walking);
                                break;
                            case 1:
                                setState(State.up_walking);
                                break;
                            case 2:
                                setState(State.l_walking);
                                break;
                        }
                    }

                }
                break;
            // Stores the position one step ahead in mTemp, then applies the step. The right
            // walking animation plays whatever the direction of travel.
            case movingToTarget:
                mTemp.pos.x = pos.x;
                mTemp.pos.y = pos.y;
                mTemp.pos.x += vectoToTarget.x;
                mTemp.pos.y += vectoToTarget.y;

                movetoTarget();
                r_walking.Next();
                object.setTexture(r_walking.getTexture());
                break;
            case l_staying:
                movingToTarget = false;
                l_staying.Next();
                object.setTexture(l_staying.getTexture());
                break;
            // These states move by the default speed of 0.01 per update without changing the
            // texture. movingLeft only advances the left walking animation.
            case movingBack:
                moveBack();
                break;
            case movingForward:
                moveForward();
                break;
            case movingLeft:
                l_walking.Next();
                object.setTexture(l_walking.getTexture());
                break;
            case movinRight:
                moveRight();
                break;
            case turningLeft:
                turnLeft();
                break;
            case turningRight:
                turnRight();
                break;
            // Left-facing version of right_punch, which goes back to l_staying once the target is
            // inactive.
            case l_right_punch:
                l_right_punch.Next();
                object.setTexture(l_right_punch.getTexture());

                if (l_right_punch.getCursor() == 20
                        && ((strikeListener) target).isActive()
                        && withinStrikeDistance()) {
                    ((strikeListener) target).onPunch(this);
                }
                if(!((strikeListener) target).isActive()) {
                    setState(State.l_staying);
                }
                break;

                // Each hit reaction plays its animation and then returns to staying.
                case r_onpunch:
                r_onpunch.Next();
                object.setTexture(r_onpunch.getTexture());
                    if (r_onpunch.lastFrame()) {
                        setState(State.staying);
                    }

                break;

            case l_onpunch:
                l_onpunch.Next();
                object.setTexture(l_onpunch.getTexture());
                if (l_onpunch.lastFrame()) {
                    setState(State.staying);
                }
                break;

            case r_onkick:
                r_onkick.Next();
                object.setTexture(r_onkick.getTexture());
                if (r_onkick.lastFrame()) {
                    setState(State.staying);
                }
                break;

            case l_onkick:
                l_onkick.Next();
                object.setTexture(l_onkick.getTexture());
                if (l_onkick.lastFrame()) {
                    setState(State.staying);
                }
                break;

            // On the update where the cursor equals 7, the spider is shoved 0.5 to the left. After
            // the last frame it gets up if still alive, or lies down if dead.
            case r_falling:
                r_falling.Next();
                object.setTexture(r_falling.getTexture());

                if (r_falling.getCursor() == 7) {
                    moveLeft(0.5f);
                }

                if (r_falling.lastFrame()) {
                    if (alive) {
                        setState(State.staying);
                    } else {
                        setState(State.r_lying);
                    }
                }

                break;

            // Mirror of r_falling: the shove is 0.5 to the right, and the spider gets up into
            // l_staying.
            case l_falling:
                l_falling.Next();
                object.setTexture(l_falling.getTexture());

                if (l_falling.getCursor() == 7) {
                    moveRight(0.5f);
                }

                if (l_falling.lastFrame()) {
                    if (alive) {
                        setState(State.l_staying);
                    } else {
                        setState(State.l_lying);
                    }
                }

                break;

            // The lying states show a fixed frame and never advance or leave on their own.
            case r_lying:
                object.setTexture(r_lying.getTexture());
                break;

            case l_lying:
                object.setTexture(l_lying.getTexture());
                break;

        }
    }


    /**
     * Sets z to -_y to keep the z = -y relation, then offsets by the parent origin when there is
     * one. For example, (1, 2, anything) with no parent gives pos (1, 2, -2). This is the only
     * place mLocationMat is reset to identity before the translation is written.
     */
    public void setPosition(float _x, float _y, float _z) {
        pos.set(_x, _y, -_y, 1.0f);

        if (parent != null) {
            pos.x += parent.origin.x;
            pos.y += parent.origin.y;
            pos.z += parent.origin.z;
        }

        Matrix.setIdentityM(mLocationMat, 0);
        setLocationMat();
    }
    /**
     * android.opengl.Matrix stores matrices column-major, so entries 12 to 14 are the translation
     * column. The move helpers rely on this method and change nothing else in the matrix.
     */
    private void setLocationMat(){
        mLocationMat[12] = pos.x;
        mLocationMat[13] = pos.y;
        mLocationMat[14] = pos.z;
    }

    /**
     * Builds a quad centred on the origin, so the default 2 by 7 size spans (-1,-3.5) to (1,3.5).
     * It starts with the right-facing staying texture.
     */
    @Override
    public void buildFigure() {
        float[] bottom_left = {-width/2, -hight/2, 0.0f};
        float[] top_right = {width/2, hight/2, 0.0f};
        object = new planeSurface(bottom_left, top_right, null, false, R.drawable.spider_r_staying_frame1, 0.0f);
    }

    /**
     * Drawing is delegated entirely to the quad, which carries whatever texture update() last set.
     */
    @Override
    public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos) {
        object.draw(prMat, camMat, moveMat, lightPos);
    }

    @Override
    public void buildDrawer() {

    }
}
