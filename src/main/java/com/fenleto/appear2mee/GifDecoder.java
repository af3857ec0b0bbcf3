package com.fenleto.appear2mee;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes GIF87a and GIF89a images, still or animated, from bytes held in memory.
 * <p>
 * {@link #read(byte[])} parses the block structure once and records where each frame's data
 * lies; frames are decompressed one at a time, in order, as {@link #advance()} steps through them.
 * Each frame is drawn onto a canvas the size of the logical screen, honouring the frame's
 * position, its transparent colour and the previous frame's disposal method, so
 * {@link #getFrame()} always gives the whole picture as it should be shown at that moment.
 * <p>
 * Memory for bitmaps and work arrays comes from a {@link BitmapProvider}, so a caller can pool it.
 * A decoder is not thread-safe: use it from one thread at a time.
 */
class GifDecoder {

    /**
     * Supplies and takes back the memory a decoder works in.
     */
    interface BitmapProvider {

        /**
         * Returns a bitmap of at least the given size and the given config; its contents may be
         * anything.
         */
        Bitmap obtain(int width, int height, Bitmap.Config config);

        /**
         * Takes back a bitmap that is no longer drawn anywhere.
         */
        void release(Bitmap bitmap);

        /**
         * Returns a byte array of at least the given size.
         */
        byte[] obtainByteArray(int size);

        /**
         * Returns an int array of at least the given size.
         */
        int[] obtainIntArray(int size);

        /**
         * Takes back an array from {@link #obtainByteArray(int)}.
         */
        void release(byte[] bytes);

        /**
         * Takes back an array from {@link #obtainIntArray(int)}.
         */
        void release(int[] array);
    }

    /**
     * The data was read and every frame's data was found.
     */
    static final int STATUS_OK = 0;
    /**
     * The data is not a GIF, or has no frame that could be used.
     */
    static final int STATUS_FORMAT_ERROR = 1;
    /**
     * The data ended early or went wrong part way; the frames before that point can be shown.
     */
    static final int STATUS_PARTIAL_DECODE = 3;

    /**
     * Loop count given when the data has no looping extension: the animation plays once.
     */
    static final int LOOP_ONCE = -1;
    /**
     * Loop count meaning the animation repeats for ever.
     */
    static final int LOOP_FOREVER = 0;

    private static final String TAG = "GifDecoder";
    private static final int MAX_CODES = 4096;
    /**
     * Pictures larger than this many pixels are refused rather than risk running out of memory.
     */
    private static final int MAX_PIXELS = 4096 * 4096;
    /**
     * Delays under 20 ms (0 or 1 hundredths) are shown at 100 ms, the common practice.
     */
    private static final int MIN_DELAY_MS = 20;
    private static final int DEFAULT_DELAY_MS = 100;

    private static final int DISPOSAL_NONE = 1;
    private static final int DISPOSAL_BACKGROUND = 2;
    private static final int DISPOSAL_PREVIOUS = 3;

    /**
     * Where and how one frame is drawn, and where its compressed data starts.
     */
    private static final class Frame {
        int x, y, width, height;
        boolean interlaced;
        boolean transparent;
        int transparentIndex;
        int dispose;
        int delayMs;
        int[] colourTable;
        /**
         * Offset of the LZW minimum code size byte.
         */
        int dataOffset;
    }

    private final BitmapProvider provider;

    private byte[] data;
    private int position;
    private int status = STATUS_OK;

    private int width;
    private int height;
    private int[] globalColourTable;
    private int loopCount = LOOP_ONCE;
    private final List<Frame> frames = new ArrayList<>();

    /**
     * The picture as it stands after the current frame.
     */
    private int[] canvas;
    /**
     * The picture before the current frame, kept when that frame is to be undone afterwards.
     */
    private int[] saved;
    /**
     * Colour indices of one frame, the LZW output.
     */
    private byte[] indices;
    private final short[] prefix = new short[MAX_CODES];
    private final byte[] suffix = new byte[MAX_CODES];
    private final byte[] pixelStack = new byte[MAX_CODES + 1];

    private int currentIndex = -1;
    private int loopsDone = 0;

    GifDecoder(BitmapProvider provider) {
        this.provider = provider;
    }

    /**
     * Quick test of the signature, without parsing.
     */
    static boolean isGif(byte[] bytes) {
        return bytes != null && bytes.length >= 6
                && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F'
                && bytes[3] == '8' && (bytes[4] == '7' || bytes[4] == '9') && bytes[5] == 'a';
    }

    /**
     * Parses the data: header, colour tables, extensions and the position of every frame. Nothing
     * is decompressed yet. The array is kept, not copied; do not change it while decoding.
     *
     * @param bytes the whole GIF file
     * @return STATUS_OK, STATUS_PARTIAL_DECODE (some frames usable) or STATUS_FORMAT_ERROR
     */
    int read(byte[] bytes) {
        clear();
        if (!isGif(bytes) || bytes.length < 13) {
            status = STATUS_FORMAT_ERROR;
            return status;
        }
        data = bytes;
        position = 6;
        try {
            readScreenDescriptor();
            readBlocks();
        } catch (ArrayIndexOutOfBoundsException e) {
            // ran past the end of the data
            status = STATUS_PARTIAL_DECODE;
        }
        if (frames.isEmpty() || width <= 0 || height <= 0 || (long) width * height > MAX_PIXELS) {
            status = STATUS_FORMAT_ERROR;
        }
        if (status == STATUS_FORMAT_ERROR) {
            frames.clear();
            return status;
        }
        canvas = provider.obtainIntArray(width * height);
        Arrays.fill(canvas, 0, width * height, 0);
        return status;
    }

    int getStatus() {
        return status;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getFrameCount() {
        return frames.size();
    }

    /**
     * @return LOOP_ONCE without a looping extension, LOOP_FOREVER, or the number of repeats after
     * the first play
     */
    int getLoopCount() {
        return loopCount;
    }

    /**
     * Index of the frame on the canvas, -1 before the first {@link #advance()}.
     */
    int getCurrentFrameIndex() {
        return currentIndex;
    }

    /**
     * How long the current frame stays on screen, in milliseconds.
     */
    int getDelay() {
        if (currentIndex < 0 || currentIndex >= frames.size()) {
            return 0;
        }
        return frames.get(currentIndex).delayMs;
    }

    /**
     * Draws the next frame onto the canvas. After the last frame it starts again at the first,
     * as long as the loop count allows.
     *
     * @return false when there is nothing more to show: no frames, or all loops played
     */
    boolean advance() {
        int count = frames.size();
        if (count == 0 || canvas == null) {
            return false;
        }
        if (currentIndex >= 0 && currentIndex == count - 1) {
            if (count == 1) {
                return false;
            }
            loopsDone++;
            if (loopCount == LOOP_ONCE || (loopCount > 0 && loopsDone > loopCount)) {
                return false;
            }
        }
        int next = currentIndex + 1 >= count ? 0 : currentIndex + 1;
        if (next == 0) {
            Arrays.fill(canvas, 0, width * height, 0);
        } else {
            dispose(frames.get(currentIndex));
        }
        currentIndex = next;
        drawFrame(frames.get(currentIndex));
        return true;
    }

    /**
     * Copies the canvas into a new bitmap, which belongs to the caller: hand it back with
     * {@link #releaseFrame(Bitmap)} once it is no longer shown.
     *
     * @return the picture after the current frame, or null before the first advance
     */
    Bitmap getFrame() {
        if (currentIndex < 0 || canvas == null) {
            return null;
        }
        Bitmap bitmap = provider.obtain(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Hands a bitmap from {@link #getFrame()} back to the provider.
     */
    void releaseFrame(Bitmap bitmap) {
        if (bitmap != null) {
            provider.release(bitmap);
        }
    }

    /**
     * Starts again before the first frame, as if just read.
     */
    void resetFrameIndex() {
        currentIndex = -1;
        loopsDone = 0;
    }

    /**
     * Gives the work arrays back and forgets the data.
     */
    void clear() {
        if (canvas != null) {
            provider.release(canvas);
        }
        if (saved != null) {
            provider.release(saved);
        }
        if (indices != null) {
            provider.release(indices);
        }
        canvas = null;
        saved = null;
        indices = null;
        data = null;
        frames.clear();
        globalColourTable = null;
        width = 0;
        height = 0;
        loopCount = LOOP_ONCE;
        status = STATUS_OK;
        resetFrameIndex();
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     *          Parsing
     */

    private int readByte() {
        return data[position++] & 0xff;
    }

    private int readShort() {
        int low = readByte();
        return low | (readByte() << 8);
    }

    private int[] readColourTable(int entries) {
        int[] table = new int[256];
        for (int i = 0; i < entries; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        // Indices past the table's end draw as transparent.
        return table;
    }

    private void readScreenDescriptor() {
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte();     // background colour index: disposal clears to transparent instead
        readByte();     // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            globalColourTable = readColourTable(2 << (packed & 0x07));
        }
    }

    private void readBlocks() {
        Frame pending = new Frame();        // carries the graphic control values to the next image
        pending.dispose = DISPOSAL_NONE;
        pending.delayMs = DEFAULT_DELAY_MS;
        while (position < data.length) {
            int code = readByte();
            if (code == 0x2C) {                 // image descriptor
                readImage(pending);
                pending = new Frame();
                pending.dispose = DISPOSAL_NONE;
                pending.delayMs = DEFAULT_DELAY_MS;
            } else if (code == 0x21) {          // extension
                int label = readByte();
                if (label == 0xF9) {
                    readGraphicControl(pending);
                } else if (label == 0xFF) {
                    readApplication();
                } else {
                    skipSubBlocks();
                }
            } else if (code == 0x3B) {          // trailer
                return;
            } else if (code == 0x00) {
                // stray padding between blocks
            } else {
                Log.w(TAG, "Unknown block 0x" + Integer.toHexString(code));
                status = frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_PARTIAL_DECODE;
                return;
            }
        }
        // no trailer
        status = STATUS_PARTIAL_DECODE;
    }

    private void readGraphicControl(Frame frame) {
        int size = readByte();
        int end = position + size;
        int packed = readByte();
        int dispose = (packed >> 2) & 0x07;
        // 0 (unspecified) and anything undefined are treated as "leave in place".
        frame.dispose = (dispose == DISPOSAL_BACKGROUND || dispose == DISPOSAL_PREVIOUS) ? dispose : DISPOSAL_NONE;
        frame.transparent = (packed & 0x01) != 0;
        int delay = readShort() * 10;
        frame.delayMs = delay < MIN_DELAY_MS ? DEFAULT_DELAY_MS : delay;
        frame.transparentIndex = readByte();
        position = end;
        skipSubBlocks();
    }

    private void readApplication() {
        int size = readByte();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < size; i++) {
            id.append((char) readByte());
        }
        String name = id.toString();
        if (name.equals("NETSCAPE2.0") || name.equals("ANIMEXTS1.0")) {
            int blockSize;
            while ((blockSize = readByte()) > 0) {
                int end = position + blockSize;
                if (blockSize >= 3 && readByte() == 1) {
                    loopCount = readShort();
                }
                position = end;
            }
        } else {
            skipSubBlocks();
        }
    }

    private void readImage(Frame frame) {
        frame.x = readShort();
        frame.y = readShort();
        frame.width = readShort();
        frame.height = readShort();
        int packed = readByte();
        frame.interlaced = (packed & 0x40) != 0;
        if ((packed & 0x80) != 0) {
            frame.colourTable = readColourTable(2 << (packed & 0x07));
        } else {
            frame.colourTable = globalColourTable;
        }
        frame.dataOffset = position;
        readByte();         // LZW minimum code size
        skipSubBlocks();
        if (frame.colourTable == null) {
            Log.w(TAG, "Frame without a colour table skipped");
            return;
        }
        if (frame.width <= 0 || frame.height <= 0 || (long) frame.width * frame.height > MAX_PIXELS) {
            return;
        }
        frames.add(frame);
    }

    private void skipSubBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            position += size;
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     *          Drawing
     */

    /**
     * Undoes what the given (current) frame asked to be undone before the next one is drawn.
     */
    private void dispose(Frame frame) {
        if (frame.dispose == DISPOSAL_BACKGROUND) {
            int right = Math.min(frame.x + frame.width, width);
            int bottom = Math.min(frame.y + frame.height, height);
            for (int y = frame.y; y < bottom; y++) {
                int row = y * width;
                for (int x = frame.x; x < right; x++) {
                    canvas[row + x] = 0;
                }
            }
        } else if (frame.dispose == DISPOSAL_PREVIOUS && saved != null) {
            System.arraycopy(saved, 0, canvas, 0, width * height);
        }
    }

    private void drawFrame(Frame frame) {
        if (frame.dispose == DISPOSAL_PREVIOUS) {
            if (saved == null) {
                saved = provider.obtainIntArray(width * height);
            }
            System.arraycopy(canvas, 0, saved, 0, width * height);
        }
        int pixelCount = frame.width * frame.height;
        if (indices == null || indices.length < pixelCount) {
            if (indices != null) {
                provider.release(indices);
            }
            indices = provider.obtainByteArray(pixelCount);
        }
        int decoded = decompress(frame, pixelCount);
        if (decoded < pixelCount) {
            status = STATUS_PARTIAL_DECODE;
        }

        int[] colours = frame.colourTable;
        int pass = 1;
        int step = 8;
        int nextRow = 0;
        for (int i = 0; i < frame.height; i++) {
            int sourceRow = i;
            if (frame.interlaced) {
                // Rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2,
                // then every 2nd from 1.
                // A pass with no rows in a short frame is skipped.
                while (nextRow >= frame.height && pass < 4) {
                    pass++;
                    if (pass == 2) {
                        nextRow = 4;
                    } else if (pass == 3) {
                        nextRow = 2;
                        step = 4;
                    } else if (pass == 4) {
                        nextRow = 1;
                        step = 2;
                    }
                }
                sourceRow = nextRow;
                nextRow += step;
            }
            int y = frame.y + sourceRow;
            if (y >= height) {
                continue;
            }
            int from = i * frame.width;
            int row = y * width;
            int right = Math.min(frame.width, width - frame.x);
            for (int x = 0; x < right; x++) {
                int k = from + x;
                if (k >= decoded) {
                    break;          // nothing decoded here: leave what was there
                }
                int index = indices[k] & 0xff;
                if (frame.transparent && index == frame.transparentIndex) {
                    continue;
                }
                canvas[row + frame.x + x] = colours[index];
            }
        }
    }

    /**
     * Expands the frame's LZW data into {@link #indices}.
     *
     * @return how many indices were produced
     */
    private int decompress(Frame frame, int pixelCount) {
        int at = frame.dataOffset;
        if (at >= data.length) {
            return 0;
        }
        int minCodeSize = data[at++] & 0xff;
        if (minCodeSize < 1 || minCodeSize > 11) {
            return 0;
        }
        int clear = 1 << minCodeSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int blockLeft = 0;
        int produced = 0;
        int stackTop = 0;

        while (produced < pixelCount) {
            // Fill the bit buffer until a whole code is in it.
            while (bits < codeSize) {
                if (blockLeft == 0) {
                    if (at >= data.length) {
                        return produced;
                    }
                    blockLeft = data[at++] & 0xff;
                    if (blockLeft == 0) {
                        return produced;        // block terminator: no more data
                    }
                }
                if (at >= data.length) {
                    return produced;
                }
                datum |= (data[at++] & 0xff) << bits;
                bits += 8;
                blockLeft--;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == endOfInformation) {
                break;
            }
            if (oldCode == -1) {
                if (code >= clear) {
                    break;      // a first code must be a plain colour
                }
                indices[produced++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            if (code > available) {
                break;          // corrupt data
            }
            int inCode = code;
            if (code == available) {
                // The code being defined right now: its string is the old one plus its own
                // first character.
                pixelStack[stackTop++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                pixelStack[stackTop++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            pixelStack[stackTop++] = (byte) first;

            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if ((available & codeMask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    codeMask += available;
                }
            }
            oldCode = inCode;

            while (stackTop > 0 && produced < pixelCount) {
                indices[produced++] = pixelStack[--stackTop];
            }
            stackTop = 0;
        }
        return produced;
    }
}
