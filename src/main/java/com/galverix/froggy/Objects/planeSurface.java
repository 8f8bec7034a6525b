/*
 * A flat rectangle between two corner points, drawn with a texture whose low-alpha texels are
 * discarded. The constructor stores the corners, offset and texture resource, then buildFigure
 * flattens the Plane geometry into vertex and texture-coordinate buffers and buildDrawer compiles
 * and links the shader program and loads the texture, so construction makes GL calls and needs a
 * current GL context. draw binds that program, the three matrices and texture unit 0 and draws the
 * vertices as triangles. setTexture swaps the bound texture between draws, which Player uses for
 * animation.
 */
package com.galverix.froggy.Objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.galverix.froggy.GameActivity;
import com.galverix.froggy.GameObject;
import com.galverix.froggy.MyGLRenderer;
import com.galverix.froggy.ut.Plane;
import com.galverix.froggy.ut.TextureUtils;
import com.galverix.froggy.ut.Ut;

public class planeSurface extends GameObject {

    boolean hor;
    float[] leftBottomConer;
    float[] rightTopConer;
    float[] norm;
    float width, height;
    float y_offset;
    /**
     * -1 means no texture resource: buildDrawer skips loading and buildFigure passes false to
     * Plane for it.
     */
    int texture = -1;
    private int mTextureUniformHandle;
    private int mTextureCoordinateHandle;
    /**
     * GL texture name bound in draw, set by loadTexture or by setTexture.
     */
    private int mTextureDataHandle;


    public planeSurface(float[] _leftBottomConer, float[] _rightTopConer,  float[] _norm, boolean _hor, int t, float yoff) {
        leftBottomConer = _leftBottomConer;
        rightTopConer = _rightTopConer;
        texture = t;
        y_offset = yoff;
        hor = _hor;
        norm = _norm;
        buildFigure();
        buildDrawer();
    }

    private void setLocationMat() {
        mLocationMat[12] = pos.x;
        mLocationMat[13] = pos.y;
        mLocationMat[14] = pos.z;
    }

    /**
     * Unlike Player.setPosition, z is used as given before the parent's origin is added.
     */
    public void setPosition(float x, float y, float z) {
        pos.set(x, y, z, 1);
        if (parent != null) {
            pos.x += parent.origin.x;
            pos.y += parent.origin.y;
            pos.z += parent.origin.z;
        }
        Matrix.setIdentityM(mLocationMat, 0);
        setLocationMat();
    }

    @Override
    public void onBulletHit() {
        alive = false;
    }

    public void buildFigure() {

        mFigure = new Plane(leftBottomConer, rightTopConer, norm, hor, texture != -1, false);
        float[] vers = new float[mFigure.vers.size()];
        // norms stays all zeros; the shaders here read no normal attribute.
        float[] norms = new float[mFigure.vers.size()];
        float[] texts = new float[mFigure.vers.size()];
        // texts holds three values per vertex, as the 3-component attribute used in draw reads it;
        // a figure without texture coordinates leaves them zero.
        for (int i = 0; i < mFigure.vers.size(); i++) {
            vers[i] = mFigure.vers.get(i);
            if (i < mFigure.texts.size())
                texts[i] = mFigure.texts.get(i);
        }
        // shift every vertex vertically by the offset
        for (int i = 0; i < mFigure.vers.size() / 3; i++) {
            vers[i * 3 + 1] += y_offset;
        }
        buff_vers = Ut.makeFloatBuffer(vers);
        buff_norms = Ut.makeFloatBuffer(norms);
        buff_texts = Ut.makeFloatBuffer(texts);
    }

    /**
     * Bakes matrix mm into the geometry by replacing mFigure with its transformed copy and
     * rebuilding the vertex and normal buffers; buff_texts stays as built.
     */
    public void relocate(float[] mm) {
        mFigure = mFigure.transformFigure(mFigure, mm, null);
        float[] vers = new float[mFigure.vers.size()];
        float[] norms = new float[mFigure.vers.size()];
        for (int i = 0; i < mFigure.vers.size(); i++) {
            vers[i] = mFigure.vers.get(i);
            norms[i] = mFigure.norms.get(i);
        }
        // The bound is size/3 as a float; for 18 values it runs i = 0..5, moving each vertex 5
        // units along -z. The y_offset shift from buildFigure is not reapplied here.
        for (int i = 0; i < mFigure.vers.size() / 3f; i++) {
            vers[i * 3 + 2] -= 5f;
        }

        buff_vers = Ut.makeFloatBuffer(vers);
        buff_norms = Ut.makeFloatBuffer(norms);
    }

    public void buildDrawer() {
        // Positions go through prMat*camMat*moveMat; only the xy of the three-component texture
        // attribute reaches the fragment stage.
        String verte_shader_code =
                "uniform mat4 prMat;\n"
                        + "uniform mat4 camMat;\n"
                        + "uniform mat4 moveMat;\n"
                        + "attribute vec3 a_pos;\n"
                        + "attribute vec3 a_TexCoordinate;"
                        + "varying vec2 vTextureCoord;"
                        + "void main() "
                        + "{"
                        + "vec3 v_pos=(moveMat*vec4(a_pos,1.0)).xyz;"
                        + "vTextureCoord=a_TexCoordinate.xy;\n"
                        + "gl_Position = prMat*camMat*moveMat*vec4(a_pos,1.0);"
                        + "}";
        int vshader = MyGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER, verte_shader_code);
        String error = GLES20.glGetShaderInfoLog(vshader);


        // Texels with alpha below 0.1 are discarded, so transparent areas of a sprite leave
        // whatever lies behind them visible.
        String fragment_shader_code =
                "precision highp float;"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D u_Texture;\n"

                        + "void main() "
                        + "{"
                        + "vec4 v_color=texture2D(u_Texture, vTextureCoord)\n;"

                        + "if(v_color.w<0.1) discard;"

                        + "gl_FragColor =v_color\n;"
                        + "}";
        int fs = MyGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, fragment_shader_code);
        String error2 = GLES20.glGetShaderInfoLog(fs);

        mDrawer = GLES20.glCreateProgram();
        GLES20.glAttachShader(mDrawer, vshader);
        GLES20.glAttachShader(mDrawer, fs);

        GLES20.glLinkProgram(mDrawer);
        String l = GLES20.glGetProgramInfoLog(mDrawer);

        if (texture != -1)
            mTextureDataHandle = TextureUtils.loadTexture(GameActivity.getSelf(), texture);
        mTextureUniformHandle = GLES20.glGetUniformLocation(mDrawer, "u_Texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(mDrawer, "a_TexCoordinate");
        // Selects unit 0, the unit draw points the sampler at.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public void setTexture(int _texture) {
        mTextureDataHandle = _texture;
    }

    /**
     * The position location is looked up on every call while the texture coordinate location is
     * cached from buildDrawer; lightPos is not passed to the shaders.
     */
    public void draw(float[] prMat, float[] camMat, float[] moveMat, float[] lightPos) {
        GLES20.glUseProgram(mDrawer);
        int vp_h = GLES20.glGetAttribLocation(mDrawer, "a_pos");
        GLES20.glEnableVertexAttribArray(vp_h);
        put_uniform_mat4_to_shader("camMat", camMat);
        put_uniform_mat4_to_shader("prMat", prMat);
        put_uniform_mat4_to_shader("moveMat", moveMat);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle);
        GLES20.glUniform1i(mTextureUniformHandle, 0);

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 3, GLES20.GL_FLOAT, false, 0, buff_texts);
        GLES20.glVertexAttribPointer(vp_h, 3, GLES20.GL_FLOAT, false, 0, buff_vers);
        // Vertex count is the float count divided by 3, one triangle per three vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mFigure.vers.size() / 3);

    }

    public void update() {

    }


}
