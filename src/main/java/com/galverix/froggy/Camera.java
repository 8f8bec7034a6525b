/*
 * Keeps one shared camera as a set of view matrices: locationMat gathers move steps and rotations
 * already folded in, while curRotMat holds the turn around Y made since the last move. Each update
 * call runs one step for the current state and then copies trMat into a cache under a lock on this
 * object. A move builds a translation in trMat and passes it to setLocationMat, which folds the
 * pending rotation and the step into locationMat and resets the turn. getLocationMat returns the
 * pending rotation applied after that gathered matrix.
 */
package com.galverix.froggy;

import android.opengl.Matrix;

import com.galverix.froggy.ut.Vector4;

public class Camera {
    /**
     * Chooses the step update runs; staying matches no case, so update then only refreshes the
     * cache.
     */
    State state = State.staying;
    /**
     * Distance of one move step, passed to translateM.
     */
    float speed = 1.1f;
    boolean locked = false;
    public static boolean replay = false;
    public float dis_to_pr_plane = 3.0f;
    public float projectionplaneWidth;
    public float projectionplaneHeght;
    float rotAngle = 0.0f;
    /**
     * Created on the first getCam call; the constructor is private.
     */
    public static Camera self = null;
    private MyGLRenderer ren;

    public Vector4 getPosion() {
        return posion;
    }

    /**
     * Only setPosition writes this vector; move steps change the matrices, not it.
     */
    public Vector4 posion = new Vector4();

    float[] leftRotMat = new float[16];
    float[] rightRotMat = new float[16];
    float[] fowardMat = new float[16];
    float[] backMat = new float[16];

    float rightAn = 1.0f;
    float leftAn = -1.0f;
    float[] leftMat = new float[16];
    float[] rightMat = new float[16];
    float[] locationMat = new float[16];
    public float[] trMat = new float[16];
    public float[] trMat1 = new float[16];
    /**
     * Copy of trMat written in cashLocationMat while holding the lock on this.
     */
    float[] locationMatCash = new float[16];
    /**
     * Scratch products, because multiplyMM may not write into one of its own inputs.
     */
    float[] tempM = new float[16];
    float[] tempM1 = new float[16];
    public float[] fixedRotMat = new float[16];
    public float[] resRotMat = new float[16];
    /**
     * Rotation about Y by rotAngle degrees; set back to identity whenever a move is folded in.
     */
    public float[] curRotMat = new float[16];
    public float[] historyRotMat = new float[16];
    public float[] curMat = new float[16];

    private boolean was_zeroed = false;
    /**
     * Starts as identity in the column-major layout used by android.opengl.Matrix.
     */
    public float[] res_mat = {1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    public float[] tr_mat = new float[16];
    public float[] rot_mat = new float[16];
    private float init_cam_zmove = -3;
    private float init_cam_ymove = -1.5f;
    private float init_cam_an = 20;

    private float[] cam_rot_point = new float[]{0, 0, -1.7f, 1};
    public float[] cam_rot_pointW = new float[]{0, 0, 0, 1};
    private float angle = 0;
    private float normRotAngle = 0;


    public static Camera getCam() {
        if (self == null) self = new Camera();
        return self;

    }

    private Camera() {
        Init();
    }

    /**
     * Writes identity into res_mat entry by entry, leaving any other array untouched.
     */
    public void identify_res_mat() {
        res_mat[0] = 1;
        res_mat[1] = 0;
        res_mat[2] = 0;
        res_mat[3] = 0;
        res_mat[4] = 0;
        res_mat[5] = 1;
        res_mat[6] = 0;
        res_mat[7] = 0;
        res_mat[8] = 0;
        res_mat[9] = 0;
        res_mat[10] = 1;
        res_mat[11] = 0;
        res_mat[12] = 0;
        res_mat[13] = 0;
        res_mat[14] = 0;
        res_mat[15] = 1;

    }

    /**
     * Copies mat1 into mat2 entry by entry; mat2 must be at least as long as mat1.
     */
    public void copy_matrix(float[] mat1, float[] mat2) {
        for (int i = 0; i < mat1.length; ++i) {
            mat2[i] = mat1[i];
        }
    }

    /**
     * Fills rot_mat with a column-major rotation about Y by an degrees, using 3.14/180 to turn
     * degrees into radians; for an = 90 entry 0 is about 0, entry 2 about -1 and entry 8 about 1.
     */
    public void set_rot_mat(float an) {
        rot_mat[0] = (float) Math.cos(an * 3.14 / 180);
        rot_mat[1] = 0;
        rot_mat[2] = -(float) Math.sin(an * 3.14 / 180);
        rot_mat[3] = 0;
        rot_mat[4] = 0;
        rot_mat[5] = 1;
        rot_mat[6] = 0;
        rot_mat[7] = 0;
        rot_mat[8] = (float) Math.sin(an * 3.14 / 180);
        rot_mat[9] = 0;
        rot_mat[10] = (float) Math.cos(an * 3.14 / 180);
        rot_mat[11] = 0;
        rot_mat[12] = 0;
        rot_mat[13] = 0;
        rot_mat[14] = 0;
        rot_mat[15] = 1;

    }

    /**
     * Builds identity with x and z in column-major slots 12 and 14, so it shifts along X and Z
     * only.
     */
    public void set_trmat(float x, float z) {
        tr_mat[0] = 1;
        tr_mat[1] = 0;
        tr_mat[2] = 0;
        tr_mat[3] = 0;
        tr_mat[4] = 0;
        tr_mat[5] = 1;
        tr_mat[6] = 0;
        tr_mat[7] = 0;
        tr_mat[8] = 0;
        tr_mat[9] = 0;
        tr_mat[10] = 1;
        tr_mat[11] = 0;
        tr_mat[12] = x;
        tr_mat[13] = 0;
        tr_mat[14] = z;
        tr_mat[15] = 1;


    }

    private void reset_all_mat() {
    }

    private void reset_res_mat() {
    }

    /**
     * Each call performs a single step, so speed and the 1-degree turn are amounts per call.
     */
    public void update() {
        switch (state) {
            case movingForward:
                moveForward();
                break;
            case movingBack:
                moveBack();
                break;
            case movingLeft:
                moveLeft();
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
        }
        // Runs for every state, staying included.
        cashLocationMat();
    }


    public void cashLocationMat() {
        // The lock on this is held while all 16 values are copied, so a reader taking the same
        // lock sees one whole matrix.
        synchronized (this) {
            for (int i = 0; i < trMat.length; i++) {
                locationMatCash[i] = trMat[i];
            }
        }
    }


    /**
     * Returns a new array holding curRotMat times locationMat, so the turn in progress is applied
     * on top of the gathered location without being stored.
     */
    public float[] getLocationMat() {
        float[] curLocationMat = new float[16];
        Matrix.setIdentityM(curLocationMat, 0);
        Matrix.multiplyMM(curLocationMat, 0, curRotMat, 0, locationMat, 0);
        return curLocationMat;
    }

    /**
     * Translates by the negated position, shifting the world opposite to the camera;
     * setPosition(0, 1.5, 3) gives (0, -1.5, -3). Any earlier gathered rotation in locationMat is
     * discarded.
     */
    public void setPosition(float x, float y, float z) {
        Matrix.setIdentityM(locationMat, 0);
        Matrix.translateM(locationMat, 0, -x, -y, -z);
        Matrix.setIdentityM(trMat1, 0);
        Matrix.translateM(trMat1, 0, -x, -y, -z);
        posion.set(x, y, z, 1);
    }

    /**
     * Computes temp = nln times curRotMat and then locationMat = temp times locationMat, so the
     * turn made so far and the step are baked in together; trMat1 = nln times trMat1 keeps a
     * record of the steps. curRotMat must be read into temp before it is reset below.
     */
    public void setLocationMat(float[] nln) {
        float[] temp = new float[16];
        Matrix.setIdentityM(temp, 0);
        Matrix.multiplyMM(temp, 0, nln, 0, curRotMat, 0);
        // multiplyMM leaves its result undefined where it overlaps an operand, so each product
        // goes through a scratch matrix.
        Matrix.multiplyMM(tempM, 0, nln, 0, trMat1, 0);
        copy_matrix(tempM, trMat1);
        // The turn now lives in locationMat, so later turns count again from zero.
        rotAngle = 0.0f;
        Matrix.setIdentityM(curRotMat, 0);
        Matrix.multiplyMM(tempM1, 0, temp, 0, locationMat, 0);
        copy_matrix(tempM1, locationMat);


    }

    /**
     * Turns one degree per call and wraps at -360 back to 0; exact equality holds because rotAngle
     * only moves in whole steps from 0.
     */
    public void turnLeft() {
        rotAngle -= 1.0f;
        if (rotAngle == -360)
            rotAngle = 0;
        Matrix.setIdentityM(curRotMat, 0);
        // Rebuilt from the absolute angle each call instead of multiplying onto itself.
        Matrix.setRotateM(curRotMat, 0, rotAngle, 0, 1, 0);
    }

    public void turnRight() {
        rotAngle += 1.0f;
        if (rotAngle == 360.0f)
            rotAngle = 0;
        Matrix.setIdentityM(curRotMat, 0);
        Matrix.setRotateM(curRotMat, 0, rotAngle, 0, 1, 0);
    }

    public void setState(State s) {
        state = s;
    }

    /**
     * Shifts the world by +speed along Z in view space, which under the OpenGL convention brings
     * the camera forward along -Z.
     */
    public void moveForward() {
        Matrix.setIdentityM(trMat, 0);
        Matrix.translateM(trMat, 0, 0, 0, speed);
        setLocationMat(trMat);
    }

    public void moveBack() {
        Matrix.setIdentityM(trMat, 0);
        Matrix.translateM(trMat, 0, 0, 0, -speed);
        setLocationMat(trMat);

    }

    /**
     * Resets every matrix to identity, then builds 1-degree rotations about Y and 0.1-unit steps
     * along Z and X in the side matrices; the constructor calls it once.
     */
    public void Init() {
        Matrix.setIdentityM(locationMat, 0);
        Matrix.setIdentityM(curRotMat, 0);
        Matrix.setIdentityM(historyRotMat, 0);
        Matrix.setIdentityM(resRotMat, 0);
        Matrix.setIdentityM(fixedRotMat, 0);
        Matrix.setIdentityM(trMat, 0);
        Matrix.setIdentityM(leftRotMat, 0);
        Matrix.setIdentityM(rightRotMat, 0);
        Matrix.setIdentityM(fowardMat, 0);
        Matrix.setIdentityM(backMat, 0);
        Matrix.setIdentityM(leftMat, 0);
        Matrix.setIdentityM(rightMat, 0);
        Matrix.setRotateM(leftRotMat, 0, -1, 0, 1, 0);
        Matrix.setRotateM(rightRotMat, 0, 1, 0, 1, 0);
        Matrix.translateM(fowardMat, 0, 0, 0, 0.1f);
        Matrix.translateM(backMat, 0, 0, 0, -0.1f);
        Matrix.translateM(rightMat, 0, -0.1f, 0, 0);
        Matrix.translateM(leftMat, 0, 0.1f, 0, 0);
    }

    /**
     * Shifts the world by +speed along X, so the view moves left.
     */
    public void moveLeft() {
        Matrix.setIdentityM(trMat, 0);
        Matrix.translateM(trMat, 0, speed, 0, 0);
        setLocationMat(trMat);

    }

    public void moveRight() {
        Matrix.setIdentityM(trMat, 0);
        Matrix.translateM(trMat, 0, -speed, 0, 0);
        setLocationMat(trMat);
    }

    /**
     * movinRight is spelled this way throughout; staying has no branch in update.
     */
    public enum State {movingForward, movingBack, movingLeft, movinRight, turningLeft, turningRight, staying}
}
