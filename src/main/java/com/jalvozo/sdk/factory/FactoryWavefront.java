/*
 * Turns Wavefront OBJ-style text into a MeshCache made of two direct, native-order buffers. parse
 * splits the text into records and sends vertex lines to parseVector, face lines to parseFace and
 * texture-coordinate lines to parseVector2D. When the normal or UV counts do not match the
 * position count, it builds them with createNormals and createUv. It then writes each vertex's
 * position, normal and UV into a float buffer, and three int indices per triangle into an index
 * buffer. A malformed line does not stop parsing; it is logged and a zero entry is added in its
 * place.
 */
package com.jalvozo.sdk.factory;

import android.util.Log;

import com.jalvozo.sdk.gles.Face3D;
import com.jalvozo.sdk.gles.MeshCache;
import com.jalvozo.sdk.gles.Vector2D;
import com.jalvozo.sdk.gles.Vector3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Parsing produced mesh.
 */
public class FactoryWavefront {

    private static final String MTL_NEWMTL = "newmtl ";
    private static final String MTL_KA = "Ka ";
    private static final String MTL_KD = "Kd ";
    private static final String MTL_KS = "Ks ";
    private static final String MTL_TF = "Tf ";
    private static final String MTL_ILLUM = "illum ";
    private static final String MTL_D = "d ";
    private static final String MTL_D_DASHHALO = "-halo ";
    private static final String MTL_NS = "Ns ";
    private static final String MTL_SHARPNESS = "sharpness ";
    private static final String MTL_NI = "Ni ";
    private static final String MTL_MAP_KA = "map_Ka ";
    private static final String MTL_MAP_KD = "map_Kd ";
    private static final String MTL_MAP_KS = "map_Ks ";
    private static final String MTL_MAP_NS = "map_Ns ";
    private static final String MTL_MAP_D = "map_d ";
    private static final String MTL_DISP = "disp ";
    private static final String MTL_DECAL = "decal ";
    private static final String MTL_BUMP = "bump ";
    private static final String MTL_REFL = "refl ";
    public static final String MTL_REFL_TYPE_SPHERE = "sphere ";
    public static final String MTL_REFL_TYPE_CUBE_TOP = "cube_top ";
    public static final String MTL_REFL_TYPE_CUBE_BOTTOM = "cube_bottom ";
    public static final String MTL_REFL_TYPE_CUBE_FRONT = "cube_front ";
    public static final String MTL_REFL_TYPE_CUBE_BACK = "cube_back ";
    public static final String MTL_REFL_TYPE_CUBE_LEFT = "cube_left ";
    public static final String MTL_REFL_TYPE_CUBE_RIGHT = "cube_right ";

    /**
     * Each keyword keeps its trailing space, so "v " matches a vertex line but not the "vt" or
     * "vn" prefix.
     */
    private static final String OBJ_VERTEX = "v ";
    private static final String OBJ_VERTEX_TEXTURE = "vt ";
    private static final String OBJ_VERTEX_NORMAL = "vn ";
    private static final String OBJ_FACE = "f ";
    private static final String OBJ_GROUP_NAME = "g ";
    private static final String OBJ_OBJECT_NAME = "o ";
    private static final String OBJ_SMOOTHING_GROUP = "s ";
    private static final String OBJ_POINT = "p ";
    private static final String OBJ_LINE = "l ";
    private static final String OBJ_MAPLIB = "maplib ";
    private static final String OBJ_USEMAP = "usemap ";
    private static final String OBJ_MTLLIB = "mtllib ";
    private static final String OBJ_USEMTL = "usemtl ";

    @SuppressWarnings("UnusedDeclaration")
    static String _tokens[] = {
            OBJ_VERTEX_TEXTURE,
            OBJ_VERTEX_NORMAL,
            OBJ_VERTEX,
            OBJ_FACE,
            OBJ_GROUP_NAME,
            OBJ_OBJECT_NAME,
            OBJ_SMOOTHING_GROUP,
            OBJ_POINT,
            OBJ_LINE,
            OBJ_MAPLIB,
            OBJ_USEMAP,
            OBJ_MTLLIB,
            OBJ_USEMTL,
            MTL_NEWMTL,
            MTL_KA,
            MTL_KD,
            MTL_KS,
            MTL_TF,
            MTL_ILLUM,
            MTL_D,
            MTL_D_DASHHALO,
            MTL_NS,
            MTL_SHARPNESS,
            MTL_NI,
            MTL_MAP_KA,
            MTL_MAP_KD,
            MTL_MAP_KS,
            MTL_MAP_NS,
            MTL_MAP_D,
            MTL_DISP,
            MTL_DECAL,
            MTL_BUMP,
            MTL_REFL,
            MTL_REFL_TYPE_SPHERE,
            MTL_REFL_TYPE_CUBE_TOP,
            MTL_REFL_TYPE_CUBE_BOTTOM,
            MTL_REFL_TYPE_CUBE_FRONT,
            MTL_REFL_TYPE_CUBE_BACK,
            MTL_REFL_TYPE_CUBE_LEFT,
            MTL_REFL_TYPE_CUBE_RIGHT
    };

    /**
     * Lines with any other keyword, including vn, are ignored. Empty input yields two zero-length
     * buffers.
     */
    public static MeshCache parse (String geo)
    {
        ArrayList<Vector3D> _positions = new ArrayList<>();
        ArrayList<Vector2D> _textures = new ArrayList<>();
        ArrayList<Vector3D> _normals = new ArrayList<>();
        ArrayList<Face3D> _faces = new ArrayList<>();

        // Commas separate records as well as newlines, so one string can carry several records.
        // The tokenizer never returns empty tokens, so blank lines vanish.
        StringTokenizer st = new StringTokenizer(geo, ",\n");
        while (st.hasMoreTokens())
        {
            String line = st.nextToken();

            // contains matches the keyword anywhere in the token, and parsing starts after its
            // first occurrence. The first matching branch wins, tested in the order v, f, vt.
            if (line.contains (OBJ_VERTEX))
            {
                int pos = line.indexOf (OBJ_VERTEX) + OBJ_VERTEX.length();
                String s = line.substring (pos);
                parseVector(_positions, s);
            }
            else if (line.contains (OBJ_FACE))
            {
                int pos = line.indexOf(OBJ_FACE) + OBJ_FACE.length();
                String s = line.substring(pos);
                parseFace(_faces, s);
            }
            else if (line.contains (OBJ_VERTEX_TEXTURE))
            {
                int pos = line.indexOf(OBJ_VERTEX_TEXTURE) + OBJ_VERTEX_TEXTURE.length();
                String s = line.substring(pos);
                parseVector2D(_textures, s);
            }
        }

        // The loop never adds to _normals, so normals are rebuilt from the faces whenever at least
        // one position was read.
        if (_normals.size() != _positions.size()) {
            _normals = createNormals(_positions, _faces);
        }

        // UVs are replaced wholesale unless there is exactly one per position. For example, 8
        // positions with 4 vt lines get 8 random UVs, and the 4 parsed ones are discarded.
        if (_textures.size() != _positions.size()) {
            _textures = createUv(_positions, _faces);
        }

        int verticesCount = _positions.size();
        // Sized for 8 floats per vertex: 3 for position, 3 for normal and 2 for UV. For 100
        // vertices, 100 * 32 / 8 = 400, times 3 = 1200, times 2 = 2400, plus 100 * 4 * 2 = 800,
        // giving 3200 bytes.
        int bytes = verticesCount * Float.SIZE / Byte.SIZE;      // size per element
        bytes *= 3;                                                     // elements per vector
        bytes *= 2;                                                     // position and normal

        bytes += verticesCount * Float.SIZE / Byte.SIZE * 2;  // texture (UV)

        // Direct allocation in native byte order lets native code read the floats without byte
        // swapping.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes);
        buffer.order(ByteOrder.nativeOrder());

        FloatBuffer vertices = buffer.asFloatBuffer();
        vertices.rewind();

        Vector3D p;
        Vector3D n;
        Vector2D u;
        // Each of the three lists must hold at least verticesCount entries here. The two size
        // checks above guarantee this for normals and UVs.
        for (int i = 0; i < verticesCount; i++)
        {
            p = _positions.get(i);
            n = _normals.get(i);
            u = _textures.get(i);

            p.write(vertices);
            n.write(vertices);
            u.write(vertices);
        }
        // Rewinding the byte buffer hands MeshCache data readable from offset 0. The float view
        // keeps its own separate position.
        buffer.rewind();

        // Face indices
        bytes = _faces.size() * Float.SIZE / Byte.SIZE * 3;
        // Four bytes per index and three indices per face, so 12 faces need 12 * 4 * 3 = 144
        // bytes.
        ByteBuffer vertexIndices = ByteBuffer.allocateDirect(bytes);
        vertexIndices.order(ByteOrder.nativeOrder());

        IntBuffer indices = vertexIndices.asIntBuffer();
        indices.rewind();

        Face3D face;
        for (Iterator<Face3D> it = _faces.iterator(); it.hasNext(); ) {
            face = it.next();
            // Faces go out in file order, including the zero faces added for lines that failed to
            // parse.
            face.write(indices);
        }
        vertexIndices.rewind();

        return new MeshCache(buffer, vertexIndices);
    }

    /**
     * Builds one normal per position by adding each face's cross product onto its three vertices
     * and then normalizing each sum. A vertex shared by several faces gets a direction drawn from
     * all of them.
     */
    static ArrayList<Vector3D> createNormals (ArrayList<Vector3D> positions, ArrayList<Face3D> faces) {
        int size = faces.size();

        Vector3D vectorA = new Vector3D();
        Vector3D vectorB = new Vector3D();
        Vector3D normal = new Vector3D();

        int a,b,c;

        ArrayList<Vector3D> normals = new ArrayList<Vector3D>();
        Vector3D n;
        for (int j = 0, ln = positions.size(); j < ln; j++) {
            normals.add(new Vector3D());
        }

        Face3D face;
        for (int i = 0; i < size; i++) {
            try {
                face = faces.get(i);

                a = face.mA;
                b = face.mB;
                c = face.mC;

                // Both edges start at vertex B. Because the cross product's sign follows operand
                // order, the winding A, B, C decides which way the normal faces.
                vectorA.subtract(positions.get(a), positions.get(b));
                vectorB.subtract(positions.get(c), positions.get(b));

                normal.cross(vectorA, vectorB);

                // accumulate the face normal on each of its vertices
                normals.get(a).add(normal);
                normals.get(b).add(normal);
                normals.get(c).add(normal);
            }
            catch (Exception e) {
                // An index outside the position list, including -1 from a 0 in the file, throws on
                // positions.get before any sum changes. That face is skipped whole and the loop
                // continues.
                e.printStackTrace();
            }
        }

        // Normalizing only after every face has been added lets each vertex's normal reflect all
        // the faces that share it.
        for (int i = 0, ln = normals.size(); i < ln; i++) {
            n = normals.get(i);

            n.normalize();
        }

        return normals;
    }

    /**
     * Ignores the faces and gives every position its own random UV, with both coordinates in [0,
     * 1) from Random.nextFloat. The Random is unseeded, so results differ on each call.
     */
    static ArrayList<Vector2D> createUv (ArrayList<Vector3D> positions, ArrayList<Face3D> faces) {

        ArrayList<Vector2D> textures = new ArrayList<Vector2D>();

        Random r = new Random();

        for (int j = 0, ln = positions.size(); j < ln; j++) {
            textures.add (new Vector2D(r.nextFloat(), r.nextFloat()));
        }

        return textures;
    }

    private static void parseVector(List<Vector3D> vertices, String line) {
        try {
            // Splits on runs of spaces. A leading space makes the first value empty, which fails
            // to parse and falls into the catch. Values past the third are ignored, so "1 2 3 1"
            // gives (1, 2, 3).
            final String[] values = line.split(" +");

            Vector3D vertex;
            float x = Float.parseFloat(values[0]);
            float y = Float.parseFloat(values[1]);
            float z = Float.parseFloat(values[2]);

            vertex = new Vector3D ( new float [] { x, y, z });
            vertices.add(vertex);
        } catch (Exception e) {
            Log.e("FactoryWavefront", "Error parsing vector '" + line + "': " + e.getMessage());
            // Adding a zero vertex for a bad line keeps later vertices at the list positions that
            // face indices expect.
            vertices.add(new Vector3D(new float []{0, 0, 0}));
        }
    }

    private static void parseVector2D(List<Vector2D> vertices, String line) {
        try {
            final String[] values = line.split(" +");

            Vector2D vertex;
            float x = Float.parseFloat(values[0]);
            float y = Float.parseFloat(values[1]);

            vertex = new Vector2D ( new float [] { x, y });
            vertices.add(vertex);
        } catch (Exception e) {
            Log.e("FactoryWavefront", "Error parsing vector '" + line + "': " + e.getMessage());
            // As in parseVector, a bad vt line still adds one entry, here (0, 0), so the list
            // length equals the number of vt lines.
            vertices.add(new Vector2D(new float []{0, 0}));
        }
    }

    private static void parseFace(List<Face3D> faces, String line) {
        try {
            final String[] indices = line.split(" +");

            Face3D face;
            // OBJ indices start at 1, so "1 2 3" becomes {0, 1, 2}. Only the first three values
            // are read, and forms such as "1/1/1" fail parseInt and produce a zero face.
            int a = Integer.parseInt(indices[0]) - 1;
            int b = Integer.parseInt(indices[1]) - 1;
            // Only the last index is trimmed, which drops trailing whitespace such as a carriage
            // return left before the newline.
            int c = Integer.parseInt(indices[2].trim()) - 1;
            face = new Face3D ( new int [] {a, b, c});
            faces.add(face);
        } catch (Exception e) {
            Log.e("FactoryWavefront", "Error parsing vector '" + line + "': " + e.getMessage());
            // A failed line still adds a face, {0, 0, 0}, which points all three corners at the
            // first vertex.
            faces.add(new Face3D(new int [] {0, 0, 0}));
        }
    }
}
