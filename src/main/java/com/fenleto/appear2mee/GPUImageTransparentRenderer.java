package com.fenleto.appear2mee;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders a face-message frame as a picture with transparency.
 * <p>
 * A face-message video carries two pictures side by side in every frame: the left half is the
 * colour image and the right half its mask, where white is opaque and black transparent. This
 * renderer draws the colour half with the mask's brightness as alpha, so its output is half the
 * frame's width. Give it an output of exactly that size (FMView makes a {@link PixelBuffer} of
 * width / 2 by height).
 * <p>
 * Like every GL renderer it leaves the picture in GL order, bottom row first, when read back;
 * FMView flips the result upright.
 */
class GPUImageTransparentRenderer extends GPUImageRenderer {

    /**
     * The frame last given, kept (not recycled) so the picture can also be made without GL.
     */
    private Bitmap sourceFrame;

    GPUImageTransparentRenderer() {
        super(new TransparentFilter());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        sourceFrame = recycle ? null : bitmap;
        super.setImageBitmap(bitmap, recycle);
    }

    /**
     * Makes the same picture as the GL path on the CPU, for when no EGL is available (PixelBuffer
     * falls back to it). The rows come bottom first, as glReadPixels gives them.
     *
     * @param width  output width, normally half the frame's width
     * @param height output height, normally the frame's height
     * @return the picture, or null when no frame has been set
     */
    Bitmap renderWithoutGl(int width, int height) {
        Bitmap frame = sourceFrame;
        if (frame == null || frame.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int half = frame.getWidth() / 2;
        if (half <= 0 || frame.getHeight() <= 0) {
            return null;
        }
        Bitmap colourHalf = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(frame, 0, 0, half, frame.getHeight()), width, height, true);
        Bitmap maskHalf = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(frame, frame.getWidth() - half, 0, half, frame.getHeight()), width, height, true);
        int[] colour = new int[width * height];
        int[] mask = new int[width * height];
        colourHalf.getPixels(colour, 0, width, 0, 0, width, height);
        maskHalf.getPixels(mask, 0, width, 0, 0, width, height);

        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int from = y * width;
            int to = (height - 1 - y) * width;        // GL order: bottom row first
            for (int x = 0; x < width; x++) {
                int m = mask[from + x];
                int alpha = (77 * ((m >> 16) & 0xff) + 150 * ((m >> 8) & 0xff) + 29 * (m & 0xff)) >> 8;
                out[to + x] = (alpha << 24) | (colour[from + x] & 0x00ffffff);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Samples colour from the left half and alpha from the right half of the texture, always over
     * the whole texture whatever scaling the renderer would apply, and writes premultiplied
     * colour (what Android bitmaps and translucent surfaces expect).
     */
    static final class TransparentFilter extends GPUImageFilter {

        static final String FRAGMENT_SHADER = ""
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float halfTexel;\n"
                + "void main()\n"
                + "{\n"
                + "    highp float x = textureCoordinate.x * 0.5;\n"
                + "    highp vec2 colourAt = vec2(min(x, 0.5 - halfTexel), textureCoordinate.y);\n"
                + "    highp vec2 maskAt = vec2(max(x + 0.5, 0.5 + halfTexel), textureCoordinate.y);\n"
                + "    lowp vec3 colour = texture2D(inputImageTexture, colourAt).rgb;\n"
                + "    lowp float alpha = dot(texture2D(inputImageTexture, maskAt).rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(colour * alpha, alpha);\n"
                + "}\n";

        /**
         * A quad over the whole output, and texture coordinates over the whole texture, with the
         * texture's top row at the output's top.
         */
        private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

        private final FloatBuffer quad = asBuffer(QUAD);
        private final FloatBuffer texture = asBuffer(TEXTURE);
        private int halfTexelLocation;

        TransparentFilter() {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        }

        private static FloatBuffer asBuffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        @Override
        public void onInit() {
            super.onInit();
            halfTexelLocation = GLES20.glGetUniformLocation(getProgram(), "halfTexel");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            // The texture is twice the output's width, so half a texel is 1 / (4 * width). Keeping
            // that far from the middle stops linear filtering from mixing the two halves.
            setFloat(halfTexelLocation, width > 0 ? 1f / (4f * width) : 0f);
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            quad.position(0);
            texture.position(0);
            super.onDraw(textureId, quad, texture);
        }
    }
}
