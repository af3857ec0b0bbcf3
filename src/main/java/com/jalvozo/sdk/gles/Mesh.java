package com.jalvozo.sdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Something drawn with a shader and a texture: its geometry (MeshCache) and its own model
 * matrix (position, rotation, scale in the scene). Drawing happens on the GL thread.
 */
public class Mesh {

    private Texture texture;
    private ShaderTexture shader;
    private MeshCache meshData;
    protected final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public Mesh() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setShader(ShaderTexture shader) {
        this.shader = shader;
    }

    public void setMeshData(MeshCache meshData) {
        this.meshData = meshData;
    }

    public MeshCache getMeshData() {
        return meshData;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    /** Draws the mesh with the given view-projection matrix; does nothing while a part is missing. */
    public void draw(float[] viewProjectionMatrix) {
        if (shader == null || texture == null || meshData == null) {
            return;
        }
        shader.use();
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.getUniform("uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.getUniform("uModelMatrix"), 1, false, modelMatrix, 0);
        texture.bind(0);
        GLES20.glUniform1i(shader.getUniform("uTexture"), 0);

        meshData.bind();
        int position = shader.getAttribute("aPosition");
        int normal = shader.getAttribute("aNormal");
        int uv = shader.getAttribute("aTexCoord");
        enable(position, 3, MeshCache.POSITION_OFFSET);
        enable(normal, 3, MeshCache.NORMAL_OFFSET);
        enable(uv, 2, MeshCache.UV_OFFSET);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshData.getIndexCount(), GLES20.GL_UNSIGNED_INT, 0);
        disable(position);
        disable(normal);
        disable(uv);
        meshData.unbind();
    }

    private static void enable(int attribute, int size, int offset) {
        if (attribute >= 0) {
            GLES20.glEnableVertexAttribArray(attribute);
            GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_FLOAT, false, MeshCache.STRIDE_BYTES, offset);
        }
    }

    private static void disable(int attribute) {
        if (attribute >= 0) {
            GLES20.glDisableVertexAttribArray(attribute);
        }
    }

    /** Frees the GL objects. GL thread only. */
    public void release() {
        if (meshData != null) {
            meshData.release();
        }
        if (texture != null) {
            texture.release();
        }
        if (shader != null) {
            shader.release();
        }
    }
}
