/*
 * Runs once per build as a straight-line script: main wipes the output res folder, reads the
 * committed R.java into a map, then copies the app's res and adds a public.xml that pins every
 * name defined() finds. The merged manifest and that copy go to aapt, together with each AAR's res
 * after copyTree's rewrites. aapt's R.txt is then used twice: its ids are checked against the
 * pinned ones, and compileLibraryR builds the libraries' R classes from it. All outputs sit under
 * the build dir's res folder, and their absolute paths go into the test properties.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.tools.ToolProvider;

/**
 * The resources step, run by the JDK source launcher from antrun (app/pom.xml), with the manifest merger on its class path.
 * Args: app src/main dir, R.java, build dir, classes dir, test-classes dir, min SDK, target SDK, AAR folders (unzipped AARs).
 * Merges the manifests, packages the resources with Debian's aapt (ids of the names res/ defines pinned from R.java by a
 * generated public.xml, then checked against aapt's R.txt), compiles the libraries' R classes into the classes dir and
 * writes Robolectric's test_config.properties.
 */
public class Res {
    /**
     * Passed to aapt as -I, so that references to android: resources resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * FIELD only takes hex literals, so R.java's int[] arrays ("= {") and styleable index fields
     * ("= 0;") never enter the id map. CLASS marks the nested class that gives the type for the
     * fields after it.
     */
    static final Pattern FIELD = Pattern.compile("(\\w+) = (0x[0-9a-fA-F]+);"), CLASS = Pattern.compile("class (\\w+) \\{");
    /**
     * Matches R.txt lines "int type name value" and "int[] styleable name { ... }"; a non-null
     * group 1 marks the array form.
     */
    static final Pattern SYMBOL = Pattern.compile("int(\\[\\])? (\\w+) (\\w+) (.*)");

    public static void main(String[] a) throws Exception {
        // Outputs go under "res" inside the build dir, never into the source tree; a[5] and a[6]
        // are the SDK levels, and a[7] onward are AAR folders.
        Path main = Path.of(a[0]), out = Path.of(a[2]).resolve("res"), classes = Path.of(a[3]), testClasses = Path.of(a[4]);
        List<Path> aars = new ArrayList<>();
        // Each AAR folder's entries are sorted, so the -S order and the generated sources stay the
        // same from run to run.
        for (int i = 7; i < a.length; i++) try (Stream<Path> s = Files.list(Path.of(a[i]))) { s.sorted().forEach(aars::add); }
        // Cleared first so that AAR copies or stale outputs from an earlier run cannot reach aapt.
        deleteTree(out);
        // The app's R.java ids: "type/name" -> id.
        Map<String, String> ids = new HashMap<>();
        // Tracks the last class header seen, so "class string {" followed by "int app_name =
        // 0x7f0b0001;" yields "string/app_name" -> "0x7f0b0001".
        String type = null;
        for (String line : Files.readAllLines(Path.of(a[1]))) {
            Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
            if (c.find()) type = c.group(1); else if (f.find()) ids.put(type + "/" + f.group(1), f.group(2));
        }
        // Pin every name res/ defines; a name that R.java lacks fails the build.
        Path appRes = out.resolve("app");
        // Copied unchanged (fix is false) so public.xml can be added beside it.
        copyTree(main.resolve("res"), appRes, false);
        StringBuilder pub = new StringBuilder("<resources>\n");
        // Keyed in R field form, like R.txt's keys, for the check after aapt.
        Map<String, String> pinned = new TreeMap<>();
        for (String res : defined(main.resolve("res"))) {
            // R field names use '_' where resource names use '.', so "style/Theme.App" is looked
            // up as "style/Theme_App". public.xml keeps the dotted name.
            String id = ids.get(res.replace('.', '_'));
            if (id == null) throw new IllegalStateException("res defines " + res + ", which the committed R.java lacks");
            pinned.put(res.replace('.', '_'), id);
            // Replacing "/" turns "string/app_name" into type="string" name="app_name".
            pub.append("  <public type=\"").append(res.replace("/", "\" name=\"")).append("\" id=\"").append(id).append("\"/>\n");
        }
        Files.createDirectories(appRes.resolve("values"));
        // Placed in the copy's values folder, where aapt reads it and assigns those exact ids.
        Files.writeString(appRes.resolve("values/public.xml"), pub + "</resources>\n");
        // Manifests: the app's and every AAR's (test AARs too).
        Path merged = out.resolve("AndroidManifest.xml");
        // AARs without a manifest are left out; with none, "--libs" gets an empty string.
        String libs = aars.stream().map(p -> p.resolve("AndroidManifest.xml")).filter(Files::exists).map(Path::toString).collect(Collectors.joining(":"));
        int rc = new com.android.manifmerger.Merger().process(new String[] {"--main", main.resolve("AndroidManifest.xml").toString(), "--libs", libs,
            "--property", "PACKAGE=ir.lorleria.app", "--property", "MIN_SDK_VERSION=" + a[5], "--property", "TARGET_SDK_VERSION=" + a[6], "--remove-tools-declarations", "--out", merged.toString()});
        if (rc != 0) throw new IllegalStateException("manifest merger failed: " + rc);
        // aapt v1: the app's res first, then each AAR's res copied with the two fixes aapt v1 needs.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--min-sdk-version", a[5],
            "-M", merged.toString(), "-I", FRAMEWORK, "-F", out.resolve("resources.ap_").toString(), "--output-text-symbols", out.toString(),
            "-J", Files.createDirectories(out.resolve("aapt-r")).toString(), "-S", appRes.toString()));
        // aapt gets the app's folder first, then the AAR copies in sorted order.
        for (Path aar : aars) {
            if (!Files.isDirectory(aar.resolve("res"))) continue;
            Path copy = out.resolve("aar").resolve(aar.getFileName());
            copyTree(aar.resolve("res"), copy, true);
            // copyTree creates folders only for files, so a res folder with no files leaves no
            // copy and adds no -S.
            if (Files.exists(copy)) cmd.addAll(List.of("-S", copy.toString()));
        }
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt's ids against R.java, for every name res/ defines.
        Map<String, String> final_ = new HashMap<>();
        List<String> finalLines = Files.readAllLines(out.resolve("R.txt"));
        for (String line : finalLines) {
            Matcher m = SYMBOL.matcher(line);
            // Array lines also enter the map, as "styleable/Name" -> "{ ... }".
            if (m.matches()) final_.put(m.group(2) + "/" + m.group(3), m.group(4));
        }
        pinned.forEach((res, id) -> {
            // Compared as numbers, so differing hex spelling still matches; a name missing from
            // R.txt falls back to -1 and fails the check.
            if (!Integer.decode(id).equals(Integer.decode(final_.getOrDefault(res, "-1"))))
                throw new IllegalStateException("aapt gave " + res + " the id " + final_.get(res) + ", R.java has " + id);
        });
        compileLibraryR(aars, finalLines, final_, out.resolve("r-src"), classes);
        // Robolectric finds this file on the test class path; absolute paths keep it valid from
        // any working directory.
        Path props = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(props, "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\nandroid_merged_manifest="
            + merged.toAbsolutePath() + "\nandroid_custom_package=ir.lorleria.app\n");
    }

    /** "type/name" of every resource a res folder defines. */
    static Set<String> defined(Path res) throws IOException {
        Set<String> names = new TreeSet<>();
        // Only these tags count, so values such as <item> or <declare-styleable> entries are not
        // pinned.
        Pattern value = Pattern.compile("<(string|string-array|integer-array|array|color|style|dimen|bool|integer|plurals|attr)\\s+name=\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // kind is the folder name before the first '-', so "drawable-hdpi" gives
                // "drawable" and "values-fa" gives "values". File resources take the file name
                // before its first dot, so "a.9.png" becomes "drawable/a".
                String dir = f.getParent().getFileName().toString(), kind = dir.split("-")[0], file = f.getFileName().toString();
                if (!kind.equals("values")) { names.add(kind + "/" + file.substring(0, file.indexOf('.'))); continue; }
                Matcher m = value.matcher(Files.readString(f));
                while (m.find()) names.add(m.group(1).replaceAll("^(string-array|integer-array)$", "array") + "/" + m.group(2));
            }
        }
        // A sorted set: qualified copies of one name collapse, and public.xml comes out in a
        // stable order.
        return names;
    }

    /** One R class per library package, holding that library's symbols (its R.txt) with the final ids. */
    static void compileLibraryR(List<Path> aars, List<String> finalLines, Map<String, String> ids, Path src, Path classes) throws IOException {
        // Attribute ids by styleable child name (e.g. "android_lStar"), read off the final styleable arrays.
        Map<String, String> attrIds = new HashMap<>(Map.of("android_lStar", "0x01010647"));
        String[] array = null; String arrayName = null;
        for (String line : finalLines) {
            Matcher m = SYMBOL.matcher(line);
            if (!m.matches()) continue;
            // Keeps the current array's ids, with braces and spaces removed, for the index lines
            // that follow it. For example, "{ 0x7f010001, 0x0101000e }" then "Foo_android_text 1"
            // maps "android_text" to "0x0101000e".
            if (m.group(1) != null) { arrayName = m.group(3); array = m.group(4).replaceAll("[{} ]", "").split(","); }
            else if (m.group(2).equals("styleable") && array != null && m.group(3).startsWith(arrayName + "_"))
                attrIds.put(m.group(3).substring(arrayName.length() + 1), array[Integer.parseInt(m.group(4))]);
            else if (m.group(2).equals("attr")) attrIds.put(m.group(3), m.group(4));
        }
        // A TreeMap keyed by package; AARs sharing a package merge into one LinkedHashSet, which
        // drops repeated lines and keeps the first order.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // A library whose manifest has no package attribute gets no R class.
            if (p.find()) byPackage.computeIfAbsent(p.group(1), k -> new LinkedHashSet<>()).addAll(Files.readAllLines(rtxt));
        }
        List<Path> sources = new ArrayList<>();
        for (var e : byPackage.entrySet()) {
            // A TreeMap, so the nested classes are written in type-name order; each builder
            // collects one type's fields.
            Map<String, StringBuilder> types = new TreeMap<>();
            List<String> lines = new ArrayList<>(e.getValue());
            for (int i = 0; i < lines.size(); i++) {
                Matcher m = SYMBOL.matcher(lines.get(i));
                if (!m.matches()) continue;
                StringBuilder out = types.computeIfAbsent(m.group(2), k -> new StringBuilder());
                if (m.group(1) == null) {
                    // Takes the final id for "type/name", or 0 when the app's R.txt lacks it.
                    // Styleable index lines not consumed by the loop below are dropped.
                    if (!m.group(2).equals("styleable")) out.append("    public static int ").append(m.group(3)).append(" = ").append(ids.getOrDefault(m.group(2) + "/" + m.group(3), "0")).append(";\n");
                    continue;
                }
                // A styleable: its children follow it; ids sorted, indices as in the sorted array.
                String name = m.group(3);
                List<String> children = new ArrayList<>();
                while (i + 1 < lines.size() && lines.get(i + 1).startsWith("int styleable " + name + "_")) children.add(lines.get(++i).split(" ")[2].substring(name.length() + 1));
                // Unknown attrs sort last. With "a" at 0x7f040002 and "android_text" at
                // 0x0101000e, the array is {0x0101000e, 0x7f040002}, Name_android_text is 0 and
                // Name_a is 1.
                children.sort(Comparator.comparingLong(c -> Long.decode(attrIds.getOrDefault(c, "0x7fffffff"))));
                out.append("    public static final int[] ").append(name).append(" = { ")
                    .append(children.stream().map(c -> attrIds.getOrDefault(c, "0")).collect(Collectors.joining(", "))).append(" };\n");
                for (int k = 0; k < children.size(); k++) out.append("    public static int ").append(name).append('_').append(children.get(k)).append(" = ").append(k).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            types.forEach((t, body) -> java.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
            // Written as src/<package path>/R.java, the layout javac expects for the package.
            Path file = src.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
            sources.add(file);
        }
        Files.createDirectories(classes);
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        sources.forEach(s -> args.add(s.toString()));
        // A single javac call compiles every generated source straight into the classes dir; null
        // streams use the process's own.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) throw new IllegalStateException("javac failed on library R classes");
    }

    /** Copies a res folder; for an AAR's, rewrites aapt2's {@code <id name=../>} and drops android:lStar (API 31), which aapt v1 rejects. */
    static void copyTree(Path from, Path to, boolean fix) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(f).toString());
                Files.createDirectories(target.getParent());
                // Non-XML files, and every file when fix is off, are copied byte for byte,
                // overwriting any existing copy.
                if (!fix || !f.toString().endsWith(".xml")) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
                // "<id name="foo"/>" becomes "<item type="id" name="foo"/>". Next, whole lines
                // declaring or setting android:lStar are removed with their line break, and then
                // any inline android:lStar="..." attribute.
                String xml = Files.readString(f).replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(?m)^.*<(attr|item) name=\"android:lStar\".*$\\R?", "").replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                Files.writeString(target, xml);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        // Reverse path order deletes children before their folders, since Files.delete fails on a
        // non-empty folder. A missing folder is a no-op.
        try (Stream<Path> s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    }
}
