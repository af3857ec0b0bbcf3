/*
 * Shows a body computed from scan measurements as a turning 3D model. setModel records the attempt
 * id, shows the spinner and computes the mesh text in the background. showMesh then drops results
 * for a replaced attempt, hides the spinner and swaps in a new GL view. That view's BodyRenderer
 * measures the mesh once to centre and fit it, then rotates it by elapsed time on each frame and
 * draws it in one flat colour.
 */
package com.jalvozo.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.factory.FactoryWavefront;
import com.jalvozo.sdk.gles.GLTextureView;
import com.jalvozo.sdk.gles.Mesh;
import com.jalvozo.sdk.gles.MeshCache;
import com.jalvozo.sdk.gles.ShaderTexture;
import com.jalvozo.sdk.gles.Texture;
import com.jalvozo.sdk.helpers.AsyncHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a body scan as a 3D body that slowly turns. setModel computes the body's mesh from the
 * scan's measurements (see JalvoZo.getMeshObj) in the background, showing a progress spinner
 * meanwhile; when there is no mesh (e.g. the engine is not available) the view stays empty.
 */
public class AvatarViewSpinner extends FrameLayout {

    /** Turning speed in degrees per second. */
    static final float DEGREES_PER_SECOND = 30f;

    private final ProgressBar progress;
    private GLTextureView glView;
    /**
     * The attempt whose mesh should be shown; a null id is never skipped in setModel or dropped in
     * showMesh.
     */
    private String currentAttemptId;
    /**
     * Grey for the whole body, which the renderer bakes into a one-pixel texture.
     */
    private int meshColour = Color.rgb(160, 160, 160);

    public AvatarViewSpinner(Context context) {
        this(context, null);
    }

    public AvatarViewSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarViewSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the body of a scan: height and circumferences in centimetres, weight in kilograms,
     * gender as GenderEnum ordinal. A second call for the same attempt changes nothing.
     */
    public void setModel(String attemptId, float height, float weight, int gender, float chest, float waist,
                         float hip, float inseam, float fitness, float thigh) {
        if (attemptId != null && attemptId.equals(currentAttemptId)) {
            return;
        }
        currentAttemptId = attemptId;
        progress.setVisibility(View.VISIBLE);
        AsyncHelper.run(
                () -> JalvoZo.getInstance().getMeshObj(height, weight, gender, chest, waist, hip, inseam, fitness, thigh),
                obj -> showMesh(attemptId, obj),
                true);
    }

    private void showMesh(String attemptId, String obj) {
        // A result from an older setModel call is dropped, so only the latest attempt reaches the
        // screen and the spinner stays up for it.
        if (attemptId != null && !attemptId.equals(currentAttemptId)) {
            return;
        }
        progress.setVisibility(View.GONE);
        // The previous body view is removed before the new one is made, so an empty result also
        // clears the old body.
        if (glView != null) {
            removeView(glView);
            glView = null;
        }
        if (obj == null || obj.isEmpty()) {
            return;
        }
        MeshCache meshData = FactoryWavefront.parse(obj);
        glView = new GLTextureView(getContext());
        glView.setOpaque(false);
        glView.setRenderer(new BodyRenderer(meshData, meshColour));
        // Index 0 puts the GL view beneath the spinner; setOpaque(false) and the transparent clear
        // colour let the background show around the body.
        addView(glView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Draws the body centred and turning about its vertical axis. */
    private final class BodyRenderer implements GLTextureView.Renderer {
        private final MeshCache meshData;
        private final int colour;
        private final float[] projection = new float[16];
        private final float[] view = new float[16];
        private final float[] viewProjection = new float[16];
        private final float[] centre = new float[3];
        private float scale = 1f;
        private Mesh mesh;
        private final long start = SystemClock.uptimeMillis();

        BodyRenderer(MeshCache meshData, int colour) {
            this.meshData = meshData;
            this.colour = colour;
            measure();
        }

        /** Centre and size of the body, so it fits the view whatever its units. */
        private void measure() {
            // Finds the bounding box from the first three floats of each vertex, stepping by
            // FLOATS_PER_VERTEX.
            FloatBuffer vertices = meshData.getVertices().asFloatBuffer();
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (int i = 0; i < meshData.getVertexCount(); i++) {
                for (int axis = 0; axis < 3; axis++) {
                    float value = vertices.get(i * MeshCache.FLOATS_PER_VERTEX + axis);
                    min[axis] = Math.min(min[axis], value);
                    max[axis] = Math.max(max[axis], value);
                }
            }
            float extent = 0f;
            for (int axis = 0; axis < 3; axis++) {
                // With no vertices, min and max stay at their extremes, so the centre is forced to
                // 0. The extent works out as max(0, -infinity) = 0, leaving scale 1.
                centre[axis] = meshData.getVertexCount() == 0 ? 0 : (min[axis] + max[axis]) / 2f;
                extent = Math.max(extent, max[axis] - min[axis]);
            }
            // The longest side becomes 2 units: a body 180 units tall gets scale 2/180, about
            // 0.011, and spans -1 to 1 once centred.
            scale = extent > 0 ? 2f / extent : 1f;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A 1x1 texture filled with the colour makes the texture shader paint the whole mesh
            // in that one colour.
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            pixel.eraseColor(colour);
            mesh = new Mesh();
            mesh.setTexture(new Texture(pixel));
            mesh.setShader(new ShaderTexture(getContext(), "Texture.vert", "Texture.frag"));
            mesh.setMeshData(meshData);
            // Depth testing hides the far side of the body behind the near side.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            float aspect = height == 0 ? 1f : (float) width / height;
            // A 35-degree vertical field seen from 3.6 units away covers about plus or minus 1.13
            // units (3.6 x tan 17.5), so the 2-unit body fits with a margin. Aspect falls back to
            // 1 for a zero height.
            Matrix.perspectiveM(projection, 0, 35f, aspect, 0.1f, 20f);
            Matrix.setLookAtM(view, 0, 0f, 0f, 3.6f, 0f, 0f, 0f, 0f, 1f, 0f);
            Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // The angle comes from time since the renderer was made: after 13 s it is 390 % 360 =
            // 30 degrees.
            float angle = (SystemClock.uptimeMillis() - start) / 1000f * DEGREES_PER_SECOND % 360f;
            float[] model = mesh.getModelMatrix();
            // The model matrix is rebuilt in place each frame. Because each call post-multiplies,
            // vertices are first moved to the centre, then scaled, then rotated, so the body turns
            // about its own middle.
            Matrix.setIdentityM(model, 0);
            Matrix.rotateM(model, 0, angle, 0f, 1f, 0f);
            Matrix.scaleM(model, 0, scale, scale, scale);
            Matrix.translateM(model, 0, -centre[0], -centre[1], -centre[2]);
            mesh.draw(viewProjection);
        }

        @Override
        public void onSurfaceDestroyed() {
            // mesh stays null if the surface goes away before onSurfaceCreated has run.
            if (mesh != null) {
                mesh.release();
            }
        }
    }
}
