/*
 * Builds and owns one GL program for textured, lit meshes. The constructor reads both shader
 * sources from assets. If either one cannot be read, it uses both built-in sources together. use()
 * compiles and links them lazily on the GL thread and keeps the program id, which getAttribute and
 * getUniform then query. release deletes the program and resets the id to 0, so a later use()
 * builds it again from the kept sources.
 */
package com.jalvozo.sdk.gles;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Shader program for textured, lit meshes. Its sources are read from the app's assets (the
 * given file names); when an asset is missing, built-in sources of the same interface are used:
 * attributes aPosition, aNormal, aTexCoord; uniforms uMVPMatrix, uModelMatrix, uTexture. The
 * program is compiled on first use (on the GL thread).
 */
public class ShaderTexture {

    /**
     * Lighting is computed per vertex. The normal is turned by the model matrix with w = 0, so
     * translation is ignored. Brightness runs from 0.35 for faces turned away from the fixed light
     * direction up to 0.35 + 0.65 = 1.0 for faces pointing straight at it.
     */
    static final String DEFAULT_VERTEX =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uModelMatrix;\n"
                    + "attribute vec3 aPosition;\n"
                    + "attribute vec3 aNormal;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "varying float vLight;\n"
                    + "void main() {\n"
                    + "  vec3 n = normalize((uModelMatrix * vec4(aNormal, 0.0)).xyz);\n"
                    + "  vLight = 0.35 + 0.65 * max(dot(n, normalize(vec3(0.3, 0.5, 1.0))), 0.0);\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n"
                    + "}\n";

    /**
     * Scales only the texture's colour by the interpolated brightness and passes its alpha through
     * unchanged.
     */
    static final String DEFAULT_FRAGMENT =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "varying float vLight;\n"
                    + "void main() {\n"
                    + "  vec4 c = texture2D(uTexture, vTexCoord);\n"
                    + "  gl_FragColor = vec4(c.rgb * vLight, c.a);\n"
                    + "}\n";

    private final String vertexSource;
    private final String fragmentSource;
    private int program = 0;

    public ShaderTexture(Context context, String vertexAsset, String fragmentAsset) {
        String vertex = readAsset(context, vertexAsset);
        String fragment = readAsset(context, fragmentAsset);
        // Both sources are replaced when either asset is missing, so an asset vertex shader is
        // never paired with the built-in fragment shader.
        if (vertex == null || fragment == null) {
            vertex = DEFAULT_VERTEX;
            fragment = DEFAULT_FRAGMENT;
        }
        this.vertexSource = vertex;
        this.fragmentSource = fragment;
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Makes the program current, compiling it first if needed. GL thread only. */
    public void use() {
        // A program id of 0 means not built yet, because GL never hands out 0 as a program name,
        // so the first call compiles and links.
        if (program == 0) {
            program = link(compile(GLES20.GL_VERTEX_SHADER, vertexSource), compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        }
        GLES20.glUseProgram(program);
    }

    /**
     * Call after use(), which creates the program these locations are looked up in.
     */
    public int getAttribute(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public int getUniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /** Frees the program. GL thread only. */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * Returns 0 when compiling fails, after logging the driver's info log and deleting the shader
     * object.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Timber.e("Shader not compiled: %s", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int link(int vertex, int fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders can be deleted right after linking, because GL keeps them while they are
        // attached and frees them with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted and 0 is returned, so use() leaves the program
        // id at 0.
        if (status[0] == 0) {
            Timber.e("Shader program not linked: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
