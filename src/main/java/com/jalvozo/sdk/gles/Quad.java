/*
 * Builds a unit square centred on the origin with a flat gray default texture. Its corners become
 * one interleaved direct buffer of position, normal and UV floats, plus an int index buffer for
 * two triangles, and both go to the base mesh.
 */
package com.jalvozo.sdk.gles;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalvozo.sdk.GlobalContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Quad extends Mesh {
    static float vertices[] = {
            -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, -0.5f
    };

    static float[] texture = {
            0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f
    };

    /**
     * Two triangles, (3,1,0) and (1,3,2), share the diagonal from corner 1 to corner 3 and
     * together cover the square.
     */
    static byte[] indices =
            {3, 1, 0, 1, 3, 2};


    static int _nrOfVertices = vertices.length / 2;
    static int _nrOfIndicies = indices.length;
    /**
     * Sizes are in bytes at four per float: 4 vertices × 3 floats × 4 = 48 for positions, 48 for
     * normals, 32 for UVs, 128 in all.
     */
    static int _vertSize = _nrOfVertices * 4 * 3;
    static int _NormalSize = _nrOfVertices * 4 * 3;
    static int _textureUVSize = _nrOfVertices * 4 * 2;


    public Quad() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(255, 128, 128, 128);

        setTexture(new Texture(bitmap));
        setShader(new ShaderTexture(GlobalContext.getContext(), "Texture.vert", "Texture.frag"));


        // Create a byte buffer for the vertex data
        ByteBuffer bb = ByteBuffer.allocateDirect(_vertSize + _NormalSize + _textureUVSize);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();

        ByteBuffer ib = ByteBuffer.allocateDirect(_nrOfIndicies * 4);
        ib.order(ByteOrder.nativeOrder());
        IntBuffer indiciesBuffer = ib.asIntBuffer();

        for (int i = 0; i < _nrOfVertices; i++) {
            float x = vertices[i * 2 + 0];
            float y = vertices[i * 2 + 1];

            vertexBuffer.put(x);
            vertexBuffer.put(y);
            vertexBuffer.put(0.0f);


            // Every vertex gets the normal (0,0,1), since the quad lies flat at z = 0.
            vertexBuffer.put(0.0f);
            vertexBuffer.put(0.0f);
            vertexBuffer.put(1.0f);


            vertexBuffer.put(texture[i * 2 + 0]);
            vertexBuffer.put(texture[i * 2 + 1]);

        }

        for (int i = 0; i < _nrOfIndicies; i++) {
            indiciesBuffer.put(indices[i]);
        }


        setMeshData(new MeshCache(bb, ib));
    }
}
