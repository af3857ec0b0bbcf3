package com.jalvozo.sdk.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Geometry of a mesh in the layout the shaders read: per vertex 8 floats (position x, y, z,
 * normal x, y, z, texture u, v), and triangles as 32-bit vertex indices, three per triangle.
 * Both are direct buffers in native order. They are copied to GPU buffers on first use (on the
 * GL thread); release frees those again.
 */
public class MeshCache {

    public static final int FLOATS_PER_VERTEX = 8;
    public static final int STRIDE_BYTES = FLOATS_PER_VERTEX * 4;
    public static final int POSITION_OFFSET = 0;
    public static final int NORMAL_OFFSET = 3 * 4;
    public static final int UV_OFFSET = 6 * 4;

    private final ByteBuffer vertices;
    private final ByteBuffer indices;
    private final int[] buffers = new int[2];
    private boolean uploaded = false;

    public MeshCache(ByteBuffer vertices, ByteBuffer indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public ByteBuffer getVertices() {
        return vertices;
    }

    public ByteBuffer getIndices() {
        return indices;
    }

    public int getVertexCount() {
        return vertices.capacity() / STRIDE_BYTES;
    }

    public int getIndexCount() {
        return indices.capacity() / 4;
    }

    /** Binds the GPU buffers, copying the data there first if needed. GL thread only. */
    public void bind() {
        if (!uploaded) {
            GLES20.glGenBuffers(2, buffers, 0);
            vertices.rewind();
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity(), vertices, GLES20.GL_STATIC_DRAW);
            indices.rewind();
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.capacity(), indices, GLES20.GL_STATIC_DRAW);
            uploaded = true;
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
    }

    public void unbind() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /** Frees the GPU buffers. GL thread only. */
    public void release() {
        if (uploaded) {
            GLES20.glDeleteBuffers(2, buffers, 0);
            uploaded = false;
        }
    }
}
