/*
 * Holds three integer slots, printed as X, Y and Z, with copy, set, component-wise add and
 * subtract, and transfer to and from an IntBuffer three ints at a time. The write and put methods
 * are identical, and read consumes in the same A, B, C order, so a written face reads back
 * unchanged.
 */
package com.jalvozo.sdk.gles;

import java.nio.IntBuffer;

public class Face3D {
    public int mA;
    public int mB;
    public int mC;

    public Face3D() {
        this.mA = 0;
        this.mB = 0;
        this.mC = 0;
    }

    public Face3D(int a, int b, int c) {
        this.mA = a;
        this.mB = b;
        this.mC = c;
    }

    /**
     * Missing trailing entries stay 0, so {4, 7} gives A=4, B=7, C=0; entries past the third are
     * ignored.
     */
    public Face3D(int[] pts) {
        if (pts.length > 0) {
            this.mA = pts[0];
        }
        if (pts.length > 1) {
            this.mB = pts[1];
        }
        if (pts.length > 2) {
            this.mC = pts[2];
        }
    }

    public Face3D(Face3D pt) {
        this.mA = pt.mA;
        this.mB = pt.mB;
        this.mC = pt.mC;
    }

    public void set(int a, int b, int c) {
        this.mA = a;
        this.mB = b;
        this.mC = c;
    }

    public void set(Face3D pt) {
        this.mA = pt.mA;
        this.mB = pt.mB;
        this.mC = pt.mC;
    }

    public void add(Face3D pt) {
        this.mA += pt.mA;
        this.mB += pt.mB;
        this.mC += pt.mC;
    }

    public void add(int a, int b, int c) {
        this.mA += a;
        this.mB += b;
        this.mC += c;
    }

    /**
     * Overwrites this face with the sum instead of adding to it; int sums wrap on overflow.
     */
    public void add(Face3D face1, Face3D face2) {
        this.mA = face1.mA + face2.mA;
        this.mB = face1.mB + face2.mB;
        this.mC = face1.mC + face2.mC;
    }

    /**
     * Stores face1 minus face2, so (5,2,9) minus (1,1,4) gives (4,1,5).
     */
    public void subtract(Face3D face1, Face3D face2) {
        this.mA = face1.mA - face2.mA;
        this.mB = face1.mB - face2.mB;
        this.mC = face1.mC - face2.mC;
    }

    @Override
    public String toString() {
        // "% 3d" pads each value to width three and puts a space where a plus sign would go, so 7
        // prints as "  7" and -7 as " -7".
        return String.format("X:% 3d Y:% 3d Z:% 3d", this.mA, this.mB, this.mC);
    }

    public void write(IntBuffer buffer) {
        buffer.put(this.mA);
        buffer.put(this.mB);
        buffer.put(this.mC);
    }

    /**
     * Each get advances the buffer position by one, and fewer than three remaining ints throws
     * BufferUnderflowException.
     */
    public void read(IntBuffer buffer) {
        this.mA = buffer.get();
        this.mB = buffer.get();
        this.mC = buffer.get();
    }

    public void put(IntBuffer buffer) {
        buffer.put(this.mA);
        buffer.put(this.mB);
        buffer.put(this.mC);
    }
}
