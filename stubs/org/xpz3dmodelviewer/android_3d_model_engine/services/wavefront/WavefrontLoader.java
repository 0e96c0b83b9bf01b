// Stand-in for org.xpz3dmodelviewer.android_3d_model_engine.services.wavefront.WavefrontLoader
// (the bundled 3D model viewer engine, not served by any registry). Reads Wavefront OBJ files and
// their MTL material libraries through ContentUtils: the material library an OBJ names, the
// texture an MTL names, and a summary of a model (counts of vertices, normals, texture
// coordinates, faces and groups, and material names). It does not build renderable geometry.
package org.xpz3dmodelviewer.android_3d_model_engine.services.wavefront;

import android.net.Uri;
import android.util.Log;

import org.xpz3dmodelviewer.util.android.ContentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WavefrontLoader {

    private static final String TAG = "WavefrontLoader";

    /** What load() read from an OBJ file and its material library. */
    public static final class ModelInfo {
        private final String name;
        private final int vertexCount;
        private final int normalCount;
        private final int texCoordCount;
        private final int faceCount;
        private final int triangleCount;
        private final List<String> groupNames;
        private final String materialLib;
        private final List<String> usedMaterials;
        private final List<String> materialNames;
        private final List<String> textureFiles;

        ModelInfo(String name, int vertexCount, int normalCount, int texCoordCount, int faceCount,
                  int triangleCount, List<String> groupNames, String materialLib,
                  List<String> usedMaterials, List<String> materialNames, List<String> textureFiles) {
            this.name = name;
            this.vertexCount = vertexCount;
            this.normalCount = normalCount;
            this.texCoordCount = texCoordCount;
            this.faceCount = faceCount;
            this.triangleCount = triangleCount;
            this.groupNames = Collections.unmodifiableList(groupNames);
            this.materialLib = materialLib;
            this.usedMaterials = Collections.unmodifiableList(usedMaterials);
            this.materialNames = Collections.unmodifiableList(materialNames);
            this.textureFiles = Collections.unmodifiableList(textureFiles);
        }

        /** The OBJ's file name. */
        public String getName() {
            return name;
        }

        public int getVertexCount() {
            return vertexCount;
        }

        public int getNormalCount() {
            return normalCount;
        }

        public int getTexCoordCount() {
            return texCoordCount;
        }

        /** Polygons ("f" statements). */
        public int getFaceCount() {
            return faceCount;
        }

        /** Triangles after fanning each polygon (a quad gives 2). */
        public int getTriangleCount() {
            return triangleCount;
        }

        /** Distinct "g" and "o" names, in order of appearance. */
        public List<String> getGroupNames() {
            return groupNames;
        }

        /** The "mtllib" file name, or null. */
        public String getMaterialLib() {
            return materialLib;
        }

        /** Distinct "usemtl" names in the OBJ. */
        public List<String> getUsedMaterials() {
            return usedMaterials;
        }

        /** "newmtl" names of the material library; empty when it has none or was not found. */
        public List<String> getMaterialNames() {
            return materialNames;
        }

        /** Texture map file names of the material library. */
        public List<String> getTextureFiles() {
            return textureFiles;
        }

        @Override
        public String toString() {
            return name + ": " + vertexCount + " vertices, " + normalCount + " normals, " + texCoordCount
                    + " texture coordinates, " + faceCount + " faces, " + groupNames.size() + " groups, "
                    + materialNames.size() + " materials";
        }
    }

    private WavefrontLoader() {
    }

    /** The material library ("mtllib") the OBJ at uri names, or null if none or unreadable. */
    public static String getMaterialLib(Uri uri) {
        try (InputStream in = ContentUtils.getInputStream(uri)) {
            for (String[] statement : statements(in)) {
                if (statement[0].equals("mtllib") && !statement[1].isEmpty()) {
                    return statement[1];
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + uri, e);
        }
        return null;
    }

    /**
     * The texture the MTL at uri names: the first diffuse map ("map_Kd"), else the first other
     * map; null if none or unreadable.
     */
    public static String getTextureFile(Uri uri) {
        try (InputStream in = ContentUtils.getInputStream(uri)) {
            List<String> textures = new ArrayList<>();
            readMaterials(in, new ArrayList<>(), textures);
            return textures.isEmpty() ? null : textures.get(0);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + uri, e);
        }
        return null;
    }

    /**
     * Reads the OBJ at uri and the material library it names (found through ContentUtils: a
     * picked document of that name, the current directory, or the OBJ's own directory). Faces
     * must refer to existing vertices, texture coordinates and normals.
     */
    public static ModelInfo load(Uri uri) throws IOException {
        int vertices = 0;
        int normals = 0;
        int texCoords = 0;
        int faces = 0;
        int triangles = 0;
        Set<String> groups = new LinkedHashSet<>();
        Set<String> used = new LinkedHashSet<>();
        String materialLib = null;
        int[] maxRef = new int[3];
        try (InputStream in = ContentUtils.getInputStream(uri)) {
            for (String[] statement : statements(in)) {
                String rest = statement[1];
                switch (statement[0]) {
                    case "v":
                        vertices++;
                        break;
                    case "vn":
                        normals++;
                        break;
                    case "vt":
                        texCoords++;
                        break;
                    case "f": {
                        String[] refs = rest.split("\\s+");
                        if (refs.length < 3) {
                            throw new IOException("Face with fewer than 3 vertices: f " + rest);
                        }
                        int[] counts = {vertices, texCoords, normals};
                        for (String ref : refs) {
                            String[] parts = ref.split("/", -1);
                            for (int k = 0; k < parts.length && k < 3; k++) {
                                if (parts[k].isEmpty()) {
                                    continue;
                                }
                                int index;
                                try {
                                    index = Integer.parseInt(parts[k]);
                                } catch (NumberFormatException e) {
                                    throw new IOException("Bad face reference " + ref);
                                }
                                if (index == 0 || (index < 0 && -index > counts[k])) {
                                    throw new IOException("Face reference out of range: " + ref);
                                }
                                maxRef[k] = Math.max(maxRef[k], index);
                            }
                        }
                        faces++;
                        triangles += refs.length - 2;
                        break;
                    }
                    case "g":
                    case "o":
                        if (!rest.isEmpty()) {
                            groups.add(rest);
                        }
                        break;
                    case "usemtl":
                        if (!rest.isEmpty()) {
                            used.add(rest);
                        }
                        break;
                    case "mtllib":
                        if (materialLib == null && !rest.isEmpty()) {
                            materialLib = rest;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (maxRef[0] > vertices || maxRef[1] > texCoords || maxRef[2] > normals) {
            throw new IOException("A face refers to a vertex, texture coordinate or normal that is not defined");
        }

        List<String> materialNames = new ArrayList<>();
        List<String> textures = new ArrayList<>();
        if (materialLib != null) {
            try (InputStream mtl = openRelated(uri, materialLib)) {
                readMaterials(mtl, materialNames, textures);
            } catch (IOException e) {
                Log.w(TAG, "Material library " + materialLib + " not found: " + e.getMessage());
            }
        }
        return new ModelInfo(ContentUtils.getFileName(uri), vertices, normals, texCoords, faces, triangles,
                new ArrayList<>(groups), materialLib, new ArrayList<>(used), materialNames, textures);
    }

    /** A file named by the model: through ContentUtils, else next to a model on disk. */
    private static InputStream openRelated(Uri model, String name) throws IOException {
        try {
            return ContentUtils.getInputStream(name);
        } catch (IOException e) {
            if (model.getPath() != null && ("file".equals(model.getScheme()) || model.getScheme() == null)) {
                File file = new File(new File(model.getPath()).getParentFile(), name);
                if (file.isFile()) {
                    return new FileInputStream(file);
                }
            }
            throw e;
        }
    }

    /** Adds the MTL's "newmtl" names and texture map files (diffuse maps first). */
    private static void readMaterials(InputStream in, List<String> names, List<String> textures)
            throws IOException {
        List<String> otherMaps = new ArrayList<>();
        for (String[] statement : statements(in)) {
            String keyword = statement[0];
            String rest = statement[1];
            if (keyword.equals("newmtl") && !rest.isEmpty()) {
                names.add(rest);
            } else if (keyword.startsWith("map_") || keyword.equals("bump") || keyword.equals("disp")
                    || keyword.equals("decal") || keyword.equals("refl")) {
                String file = mapFile(rest);
                if (file == null) {
                    continue;
                }
                List<String> target = keyword.equalsIgnoreCase("map_Kd") ? textures : otherMaps;
                if (!textures.contains(file) && !otherMaps.contains(file)) {
                    target.add(file);
                }
            }
        }
        textures.addAll(otherMaps);
    }

    /** The file name of a texture map statement, after its options ("-o 1 1 1", "-clamp on"...). */
    private static String mapFile(String rest) {
        String[] tokens = rest.split("\\s+");
        int i = 0;
        while (i < tokens.length && tokens[i].startsWith("-")) {
            String option = tokens[i++];
            int args;
            switch (option) {
                case "-o":
                case "-s":
                case "-t":
                    args = 3;
                    break;
                case "-mm":
                    args = 2;
                    break;
                default:
                    args = 1;
                    break;
            }
            // The first argument is always taken; -o, -s and -t take up to 2 more if numeric.
            int taken = 0;
            while (taken < args && i < tokens.length && (taken == 0 || isNumber(tokens[i]))) {
                i++;
                taken++;
            }
        }
        if (i >= tokens.length) {
            return null;
        }
        StringBuilder name = new StringBuilder(tokens[i]);
        for (int j = i + 1; j < tokens.length; j++) {
            name.append(' ').append(tokens[j]);
        }
        return name.toString();
    }

    private static boolean isNumber(String token) {
        try {
            Double.parseDouble(token);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The statements of an OBJ or MTL stream as {keyword, rest of line}: comments and blank lines
     * dropped, lines ending in a backslash joined with the next.
     */
    private static List<String[]> statements(InputStream in) throws IOException {
        List<String[]> result = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder pending = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            String trimmed = line.trim();
            if (trimmed.endsWith("\\")) {
                pending.append(trimmed, 0, trimmed.length() - 1).append(' ');
                continue;
            }
            pending.append(trimmed);
            String statement = pending.toString().trim();
            pending.setLength(0);
            if (statement.isEmpty()) {
                continue;
            }
            String[] split = statement.split("\\s+", 2);
            result.add(new String[]{split[0], split.length > 1 ? split[1].trim() : ""});
        }
        if (pending.length() > 0) {
            String[] split = pending.toString().trim().split("\\s+", 2);
            if (!split[0].isEmpty()) {
                result.add(new String[]{split[0], split.length > 1 ? split[1].trim() : ""});
            }
        }
        return result;
    }
}
