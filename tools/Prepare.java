/*
 * Build step run by Maven in generate-sources (see pom.xml), in place of the Android Gradle plugin:
 * unpacks the AAR dependencies (their classes into target/classes, their res for aapt), runs
 * Debian's aapt to make the app's R and resources.ap_, writes each library's R from its R.txt with
 * the app's values and writes Robolectric's test_config.properties.
 * Usage: java tools/Prepare.java <project dir>
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Reads the AAR paths listed in target/aars.txt, unpacks each one, runs aapt once over the app's
 * resources and all of the libraries' resources, then generates an R class for each library
 * package using the app's final ids. The static base and target fields are set by main before
 * anything else and are read by every helper. Most steps skip work already done: unpack checks
 * marker files, runAapt compares timestamps, and fixResources and writeR write only changed
 * content. The last step points Robolectric at the app manifest and at the resource package that
 * aapt produced.
 */
public class Prepare {
    /**
     * Both are set once by main: base is the absolute project dir, and target is its target
     * folder.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // The paths are joined with the platform path separator. An empty file gives no AARs,
        // rather than the single empty path that split would return.
        String cp = Files.readString(target.resolve("aars.txt")).trim();
        List<Path> aarDirs = new ArrayList<>();
        for (String aar : cp.isEmpty() ? new String[0] : cp.split(File.pathSeparator)) {
            aarDirs.add(unpack(Paths.get(aar)));
        }
        Path aaptDir = target.resolve("aapt");
        Path gen = target.resolve("generated-sources/r");
        runAapt(aarDirs, aaptDir, gen);
        // These are the app's final ids. Library R classes take their values from here, so they
        // match the packaged resources.
        Map<String, String[]> values = readRTxt(aaptDir.resolve("R.txt"));
        Map<String, Set<String>> libNames = new TreeMap<>();
        for (Path dir : aarDirs) {
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Skips AARs without a manifest package or an R.txt, and any AAR that declares the
            // app's own package, whose R aapt already wrote through -J. AARs sharing a package
            // merge their names into one set.
            if (pkg == null || pkg.equals("com.mitano.connect") || !Files.exists(rtxt)) continue;
            libNames.computeIfAbsent(pkg, k -> new TreeSet<>()).addAll(readRTxt(rtxt).keySet());
        }
        for (Map.Entry<String, Set<String>> e : libNames.entrySet()) {
            writeR(gen, e.getKey(), e.getValue(), values);
        }
        // These packages get every symbol the app has. They are written after the loop, so they
        // overwrite any R the loop made for the same package.
        for (String pkg : List.of("com.jalvozo.sdk", "com.fenleto.appear2mee", "com.longtailvideo.jwplayer")) {
            writeR(gen, pkg, values.keySet(), values);
        }
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + aaptDir.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.mitano.connect\n");
    }

    /** Unzips an AAR once; its classes.jar and libs/*.jar go into target/classes. */
    static Path unpack(Path aar) throws IOException {
        // The name without .aar names both the unpack folder and the class marker; for example,
        // foo-1.2.aar unpacks into target/aars/foo-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        Path marker = dir.resolve(".unpacked");
        Path classes = target.resolve("classes");
        Path classesMarker = classes.resolve("META-INF/aars/" + name);
        // There are two markers, so if target/classes is emptied while target/aars remains, the
        // jars are copied again without unzipping the AAR. The marker is created only after unzip
        // and fixResources succeed, so a failed run repeats them.
        if (!Files.exists(marker)) {
            unzip(Files.newInputStream(aar), dir);
            fixResources(dir.resolve("res"));
            Files.createFile(marker);
        }
        if (!Files.exists(classesMarker)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // A later jar overwrites same-named entries from an earlier one.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
            Files.createDirectories(classesMarker.getParent());
            Files.writeString(classesMarker, "");
        }
        return dir;
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                Path out = dest.resolve(e.getName()).normalize();
                // Skips entries whose normalized path leaves dest, such as ../x. It also skips
                // META-INF entries other than .kotlin_module files, so other jar metadata is not
                // merged into classes.
                if (!out.startsWith(dest) || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites the aapt2 forms that aapt v1 rejects. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern androidAttr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>");
        for (Path f : files) {
            String s = Files.readString(f);
            String t = s;
            // Only values folders get these rewrites: <id name="x"/> becomes <item type="id"
            // name="x"/>, and <attr name="android:textColor" format="color"/> loses its format. In
            // the other folders, "@id/ becomes "@+id/.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                t = t.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // quoteReplacement keeps any $ or \ in the tag literal.
                t = androidAttr.matcher(t).replaceAll(m -> Matcher.quoteReplacement(
                        m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            } else {
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Untouched files keep their timestamps.
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    static void runAapt(List<Path> aarDirs, Path aaptDir, Path gen) throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path rtxt = aaptDir.resolve("R.txt");
        // This is the newest time across manifest, res and assets, walked recursively; a missing
        // path counts as 0.
        long newest = Math.max(lastModified(manifest), Math.max(lastModified(res), lastModified(assets)));
        // Skips aapt when R.txt and the app's R.java exist and R.txt is no older than any source.
        // AAR resources are not part of this check.
        if (Files.exists(rtxt) && Files.exists(gen.resolve("com/mitano/connect/R.java"))
                && Files.getLastModifiedTime(rtxt).toMillis() >= newest) return;
        Files.createDirectories(aaptDir);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-S", res.toString()));
        // Each AAR with a non-empty res folder is added as another -S, in aars.txt order;
        // --auto-add-overlay lets these add resources the app lacks.
        for (Path dir : aarDirs) {
            Path r = dir.resolve("res");
            boolean hasRes = false;
            if (Files.isDirectory(r)) {
                try (Stream<Path> s = Files.list(r)) {
                    hasRes = s.findAny().isPresent();
                }
            }
            if (hasRes) {
                cmd.add("-S");
                cmd.add(r.toString());
            }
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // -I supplies the android: resources. -J writes R.java under gen, --output-text-symbols
        // puts R.txt in aaptDir, and -F writes the resource package that test_config names.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "--output-text-symbols", aaptDir.toString(), "-F", aaptDir.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to the build log, and a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static long lastModified(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // File.lastModified gives 0 for unreadable entries, and directories count as well as
            // files.
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    /** Maps "type/name" to {java type, value} from an R.txt. */
    static Map<String, String[]> readRTxt(Path rtxt) throws IOException {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // A line "int string app_name 0x7f0a0001" maps to the key "string/app_name" with the
            // value {"int", "0x7f0a0001"}. The limit of 4 keeps spaces inside int[] values.
            // Shorter lines are ignored, and a later duplicate key wins.
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            map.put(parts[1] + "/" + parts[2], new String[]{parts[0], parts[3]});
        }
        return map;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." in the text without parsing the XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void writeR(Path gen, String pkg, Collection<String> names, Map<String, String[]> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            // Names missing from the app's R.txt are dropped.
            String[] v = values.get(key);
            if (v == null) continue;
            String[] tn = key.split("/", 2);
            // int[] values get their braces normalized: "{0x1, 0x2}" is stripped to "0x1, 0x2",
            // then written as "{ 0x1, 0x2 }".
            String value = v[0].equals("int[]") ? "{ " + v[1].replaceAll("^\\{\\s*|\\s*}$", "") + " }" : v[1];
            // Fields are grouped into one nested class per resource type; the TreeMap sorts the
            // types, and fields keep the order of names.
            types.computeIfAbsent(tn[0], k -> new StringBuilder())
                    .append("    public static final ").append(v[0]).append(' ').append(tn[1])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        // Writes only when the content differs, so an unchanged R.java keeps its timestamp.
        if (!Files.exists(out) || !Files.readString(out).contentEquals(sb)) Files.writeString(out, sb);
    }
}
