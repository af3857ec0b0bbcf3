package com.fenleto.appear2mee;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a face-message video with its transparency.
 * <p>
 * Each frame of such a video holds the colour picture in its left half and the mask in its right
 * half (see {@link GPUImageTransparentRenderer}, which makes the still image the same way). A
 * MediaPlayer decodes into a SurfaceTexture, and a shader draws the colour half with the mask as
 * alpha on a translucent GL surface placed above the window, so the face shows over whatever is
 * behind it. The sound plays along.
 * <p>
 * Use: {@link #setFilepath}, {@link #addToSuperview}, then {@link #playMovie()}. Playback starts
 * once the GL surface exists; the listener hears when it is about to play, when the first frame
 * is on screen and when the video has ended (or could not be played).
 */
final class FaceVideoView extends GLSurfaceView {

    /**
     * Playback events, always told on the UI thread.
     */
    interface FMVideoPlayerListener {
        /**
         * The video is prepared and about to start.
         */
        void onFMWillPlay();

        /**
         * The video reached its end, or failed to play.
         */
        void onFMFinishedPlaying();

        /**
         * The first frame has been drawn, so a still image in its place can go.
         */
        void onFMFirstFrameLoaded();
    }

    private static final String TAG = "FaceVideoView";

    private FMVideoPlayerListener listener;
    private final VideoRenderer renderer = new VideoRenderer();
    private boolean rendererSet;

    private String filePath;
    private int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private MediaPlayer player;
    /**
     * The surface the player draws into, made by the renderer on the GL thread and handed over on
     * the UI thread.
     */
    private Surface videoSurface;
    /**
     * Set by playMovie and cleared when playback ends or is halted; a surface arriving while set
     * starts the player.
     */
    private boolean playWanted;

    FaceVideoView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Above the window, so the transparent parts show the window's content under the face.
        setZOrderOnTop(true);
    }

    void setFaceVideoPlayerListener(FMVideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the video and the size to show it at.
     *
     * @param path   the face-message file
     * @param width  view width in pixels
     * @param height view height in pixels
     */
    void setFilepath(String path, int width, int height) {
        filePath = path;
        viewWidth = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHeight = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ensureRenderer();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = viewWidth;
            params.height = viewHeight;
            setLayoutParams(params);
        }
    }

    /**
     * Adds this view to the parent at the size given by setFilepath, with RelativeLayout
     * parameters (the caller moves it by their margins).
     */
    void addToSuperview(ViewGroup parent) {
        ensureRenderer();
        parent.addView(this, new RelativeLayout.LayoutParams(viewWidth, viewHeight));
    }

    /**
     * Plays the video from the start. If the GL surface is not there yet, playback starts as soon
     * as it is.
     */
    void playMovie() {
        if (filePath == null) {
            notifyFinished();
            return;
        }
        playWanted = true;
        if (videoSurface != null) {
            startPlayer();
        }
    }

    /**
     * Stops playback where it is, without telling the listener; playMovie starts it again.
     */
    void haltPlay() {
        playWanted = false;
        releaseMediaPlayer();
    }

    /**
     * Stops and frees the player. Safe to call more than once.
     */
    void releaseMediaPlayer() {
        MediaPlayer old = player;
        player = null;
        if (old != null) {
            try {
                old.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            old.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // GLSurfaceView needs its renderer before the surface is created.
        ensureRenderer();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        playWanted = false;
        releaseMediaPlayer();
        super.onDetachedFromWindow();
        // The GL thread has stopped, so the texture is gone with its context.
        renderer.releaseSurface();
        videoSurface = null;
    }

    private void ensureRenderer() {
        if (!rendererSet) {
            rendererSet = true;
            setRenderer(renderer);
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
    }

    /**
     * Called on the UI thread when the renderer has a (new) surface for the video.
     */
    private void onVideoSurface(Surface surface) {
        if (!surface.isValid()) {
            return;     // released while this hand-over waited (the view was detached)
        }
        videoSurface = surface;
        if (player != null) {
            player.setSurface(surface);
        } else if (playWanted) {
            startPlayer();
        }
    }

    private void startPlayer() {
        releaseMediaPlayer();
        renderer.expectFirstFrame();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != player) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFMWillPlay();
                    }
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playbackEnded(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "Playback error " + what + "/" + extra + " for " + filePath);
                    playbackEnded(mp);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot play " + filePath, e);
            playbackEnded(mediaPlayer);
        }
    }

    private void playbackEnded(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        playWanted = false;
        releaseMediaPlayer();
        notifyFinished();
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFMFinishedPlaying();
        }
    }

    private void onFirstFrameDrawn() {
        if (player != null && listener != null) {
            listener.onFMFirstFrameLoaded();
        }
    }

    /**
     * Draws the latest video frame with the mask applied. Runs on the GL thread.
     */
    private final class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

        private static final String VERTEX_SHADER = ""
                + "attribute vec4 position;\n"
                + "attribute vec2 quadCoordinate;\n"
                + "uniform mat4 textureMatrix;\n"
                + "varying vec2 colourAt;\n"
                + "varying vec2 maskAt;\n"
                + "void main() {\n"
                + "    gl_Position = position;\n"
                + "    float x = quadCoordinate.x * 0.5;\n"
                + "    colourAt = (textureMatrix * vec4(x, quadCoordinate.y, 0.0, 1.0)).xy;\n"
                + "    maskAt = (textureMatrix * vec4(x + 0.5, quadCoordinate.y, 0.0, 1.0)).xy;\n"
                + "}\n";

        private static final String FRAGMENT_SHADER = ""
                + "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES video;\n"
                + "varying vec2 colourAt;\n"
                + "varying vec2 maskAt;\n"
                + "void main() {\n"
                + "    vec3 colour = texture2D(video, colourAt).rgb;\n"
                + "    float alpha = dot(texture2D(video, maskAt).rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(colour * alpha, alpha);\n"
                + "}\n";

        /**
         * x, y of the quad's corners, then its coordinates 0..1 with (0, 0) at the bottom left,
         * which the SurfaceTexture's matrix turns into the video's texture coordinates.
         */
        private final FloatBuffer quad = asBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        private final FloatBuffer quadCoordinates = asBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        private final float[] textureMatrix = new float[16];

        private int program;
        private int positionLocation;
        private int coordinateLocation;
        private int matrixLocation;
        private int textureId;

        private SurfaceTexture surfaceTexture;
        private Surface surface;
        private volatile boolean frameAvailable;
        private volatile boolean waitingForFirstFrame;
        private boolean hasFrame;

        void expectFirstFrame() {
            waitingForFirstFrame = true;
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            program = buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            positionLocation = GLES20.glGetAttribLocation(program, "position");
            coordinateLocation = GLES20.glGetAttribLocation(program, "quadCoordinate");
            matrixLocation = GLES20.glGetUniformLocation(program, "textureMatrix");

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // A new context (after the surface was lost) needs a new SurfaceTexture. The player
            // is moved onto it first; the old one is freed only after that.
            final Surface oldSurface = surface;
            final SurfaceTexture oldTexture = surfaceTexture;
            if (oldTexture != null) {
                oldTexture.setOnFrameAvailableListener(null);
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
            hasFrame = false;
            final Surface handed = surface;
            post(new Runnable() {
                @Override
                public void run() {
                    onVideoSurface(handed);
                    if (oldSurface != null) {
                        oldSurface.release();
                    }
                    if (oldTexture != null) {
                        oldTexture.release();
                    }
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            if (frameAvailable && surfaceTexture != null) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
                hasFrame = true;
            }
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!hasFrame) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, textureMatrix, 0);
            quad.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, quad);
            GLES20.glEnableVertexAttribArray(positionLocation);
            quadCoordinates.position(0);
            GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, quadCoordinates);
            GLES20.glEnableVertexAttribArray(coordinateLocation);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(coordinateLocation);

            if (waitingForFirstFrame) {
                waitingForFirstFrame = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        onFirstFrameDrawn();
                    }
                });
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            frameAvailable = true;
            requestRender();
        }

        void releaseSurface() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

        private FloatBuffer asBuffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        private int buildProgram(String vertexSource, String fragmentSource) {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            int id = GLES20.glCreateProgram();
            GLES20.glAttachShader(id, vertex);
            GLES20.glAttachShader(id, fragment);
            GLES20.glLinkProgram(id);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] == 0) {
                Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(id));
            }
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return id;
        }

        private int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "Shader failed: " + GLES20.glGetShaderInfoLog(shader));
            }
            return shader;
        }
    }
}
