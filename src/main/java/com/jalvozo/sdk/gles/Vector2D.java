package com.jalvozo.sdk.gles;

import java.nio.FloatBuffer;

/**
 * A vector of x, y float values.
 */
public class Vector2D {
    public float mX;  // x vector coordinate
    public float mY;  // y vector coordinate

    /**
     * Create a vector at point (0, 0)
     */
    public Vector2D() {
        mX = 0f;
        mY = 0f;
    }

    /**
     * Create a vector with the given values
     */
    public Vector2D(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    /**
     * Create vector with given array
     */
    public Vector2D(float[] array) {
        // A missing element leaves its field at 0, so an empty array gives (0, 0) and extra
        // elements are ignored.
        if (array.length > 0) mX = array[0];
        if (array.length > 1) mY = array[1];
    }

    /**
     * Create vector with another vector
     */
    public Vector2D(Vector2D other) {
        this.mX = other.mX;
        this.mY = other.mY;
    }

    /**
     * Sets the x and y coordinates; z is ignored
     */
    public void set(float x, float y, float z) {
        this.mX = x;
        this.mY = y;
    }

    /**
     * Change value to provided vector
     */
    public void set(Vector2D v) {
        mX = v.mX;
        mY = v.mY;
    }

    /**
     * Add a vector to this one
     */
    public void add(Vector2D v) {
        mX += v.mX;
        mY += v.mY;
    }

    /**
     * Add components of a vector to this vector; z is ignored
     */
    public void add(float x, float y, float z) {
        mX += x;
        mY += y;
    }

    /**
     * Set this vector to the sum of the two given vectors
     */
    public void add(Vector2D v1, Vector2D v2) {
        mX = v1.mX + v2.mX;
        mY = v1.mY + v2.mY;
    }

    /**
     * Set this vector to v1 minus v2
     */
    public void subtract(Vector2D v1, Vector2D v2) {
        mX = v1.mX - v2.mX;
        mY = v1.mY - v2.mY;
    }

    /**
     * Scale this vector
     */
    public void scale(float s) {
        mX *= s;
        mY *= s;
    }

    /**
     * Returns length of vector
     */
    public float length() {
        return (float) Math.sqrt(mX * mX + mY * mY);
    }

    /**
     * Returns length^2 of vector
     */
    public float lengthSquared() {
        // Skips the square root, so it is cheaper when only comparing lengths.
        return mX * mX + mY * mY;
    }

    /**
     * Normalise this vector
     */
    public void normalize() {
        float n = length();
        // A zero-length vector is left as (0, 0) rather than divided by zero into NaN.
        if (n != 0.0f) {
            // Multiplies by the reciprocal. For (3, 4), n is 5 and the factor 0.2 gives (0.6,
            // 0.8).
            n = 1 / n;
            mX *= n;
            mY *= n;
        }
    }

    /**
     * String representation of vector
     */
    @Override
    public String toString() {
        // The space flag pads positive values so they line up with negative ones, e.g. 1.5 prints
        // " 1.500".
        return String.format("X:% 3.3f Y:% 3.3f", mX, mY);
    }

    /**
     * Save the min value of this vector and max
     */
    public void min(float xMax, float yMax) {
        // Clamps each component from above: (5, -2) with limits (3, 3) becomes (3, -2).
        mX = Math.min(mX, xMax);
        mY = Math.min(mY, yMax);
    }

    /**
     * Save the max value of this vector and min
     */
    public void max(float xMin, float yMin) {
        // Clamps each component from below: (5, -2) with limits (0, 0) becomes (5, 0).
        mX = Math.max(mX, xMin);
        mY = Math.max(mY, yMin);
    }

    /**
     * Write this vector to a buffer
     */
    public void write(FloatBuffer buff) {
        // Writes x then y and advances the buffer by two floats; read() relies on this order.
        buff.put(mX);
        buff.put(mY);
    }

    /**
     * Read this vector from a buffer
     */
    public void read(FloatBuffer buff) {
        mX = buff.get();
        mY = buff.get();
    }

    /**
     * Return max value
     */
    public float max() {
        return Math.max(mX, mY);
    }

    /**
     * Return the max value of abs(X) and abs(Y)
     */
    public float absmax() {
        return Math.max(Math.abs(mX), Math.abs(mY));
    }

    /**
     * Identical to write(); both put x then y.
     */
    public void put(FloatBuffer vertexBuffer) {
        vertexBuffer.put(mX);
        vertexBuffer.put(mY);
    }
}
