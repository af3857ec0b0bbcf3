package com.jalvozo.sdk.gles;

import java.nio.FloatBuffer;

/**
 * A vector of x, y, z float values.
 */
public class Vector3D {
    public float mX;
    public float mY;
    public float mZ;

    public Vector3D() {
    }

    public Vector3D(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    /**
     * Missing elements stay 0, extra elements are ignored.
     */
    public Vector3D(float[] array) {
        if (array.length > 0) mX = array[0];
        if (array.length > 1) mY = array[1];
        if (array.length > 2) mZ = array[2];
    }

    public Vector3D(Vector3D other) {
        set(other);
    }

    public void set(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public void set(Vector3D v) {
        mX = v.mX;
        mY = v.mY;
        mZ = v.mZ;
    }

    public void add(Vector3D v) {
        mX += v.mX;
        mY += v.mY;
        mZ += v.mZ;
    }

    /** Sets this vector to v1 plus v2. */
    public void add(Vector3D v1, Vector3D v2) {
        mX = v1.mX + v2.mX;
        mY = v1.mY + v2.mY;
        mZ = v1.mZ + v2.mZ;
    }

    /** Sets this vector to v1 minus v2. */
    public void subtract(Vector3D v1, Vector3D v2) {
        mX = v1.mX - v2.mX;
        mY = v1.mY - v2.mY;
        mZ = v1.mZ - v2.mZ;
    }

    /**
     * Sets this vector to the cross product v1 x v2. The components of both are read first, so
     * this may be one of them.
     */
    public void cross(Vector3D v1, Vector3D v2) {
        float x = v1.mY * v2.mZ - v1.mZ * v2.mY;
        float y = v1.mZ * v2.mX - v1.mX * v2.mZ;
        float z = v1.mX * v2.mY - v1.mY * v2.mX;
        mX = x;
        mY = y;
        mZ = z;
    }

    public float dot(Vector3D v) {
        return mX * v.mX + mY * v.mY + mZ * v.mZ;
    }

    public void scale(float s) {
        mX *= s;
        mY *= s;
        mZ *= s;
    }

    public float length() {
        return (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ);
    }

    /** Scales to length 1; a zero vector stays zero. */
    public void normalize() {
        float n = length();
        if (n != 0.0f) {
            scale(1 / n);
        }
    }

    /** Writes x, y, z and moves the buffer on by three floats; read takes them in that order. */
    public void write(FloatBuffer buffer) {
        buffer.put(mX);
        buffer.put(mY);
        buffer.put(mZ);
    }

    public void read(FloatBuffer buffer) {
        mX = buffer.get();
        mY = buffer.get();
        mZ = buffer.get();
    }

    @Override
    public String toString() {
        return String.format("X:% 3.3f Y:% 3.3f Z:% 3.3f", mX, mY, mZ);
    }
}
