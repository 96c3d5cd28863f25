/*
 * Prepares an Android app for a plain JVM build. It mirrors the main and test sources into target,
 * leaving out the files named in an exclusion list, and unpacks AAR dependencies into
 * target/classes plus per-library resource trees. It then rewrites the library XML so aapt accepts
 * it against the installed framework, runs aapt to produce R sources and a resource package,
 * compiles the R sources, and writes a Robolectric config. The static base and target paths set in
 * main are shared by every step, so the steps only work after main sets them. The steps run in
 * order because unpackAars fills target/aar-res and returns the library packages that runAapt
 * consumes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/** Build step run by Maven in generate-sources: app sources minus excluded-sources.txt, AAR unpacking, aapt, R classes, Robolectric config. */
public class AndroidBuild {
    /**
     * Used both as aapt's -I include and as the source of attribute names the framework knows.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "jbl.app.shadhin";
    /**
     * Appended to --extra-packages so aapt also generates R classes under these package names.
     */
    static final String[] OWN_PACKAGES = {"bd.com.leads.verifid", "com.norsavio.touchlibrary"};
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // Made absolute and normalized so base.relativize in sync yields paths like
        // src/main/java/a/B.java, the same form as the normalized exclusion entries.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        long t0 = System.currentTimeMillis();
        syncSources();
        List<String> libPackages = unpackAars();
        runAapt(libPackages);
        writeRobolectricConfig();
        System.out.println("[AndroidBuild] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    /**
     * Each exclusion line is normalized to a base-relative path: "com/x/A.java # old" becomes
     * "src/main/java/com/x/A.java", and "./src/test/java/B.java" becomes "src/test/java/B.java".
     * One set serves both trees because its keys include the src/ prefix.
     */
    static void syncSources() throws IOException {
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("excluded-sources.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                String p = line.replaceAll("#.*", "").trim();
                if (p.isEmpty()) continue;
                if (p.startsWith("./")) p = p.substring(2);
                if (!p.startsWith("src/")) p = "src/main/java/" + p;
                excluded.add(p);
                if (!Files.exists(base.resolve(p))) System.out.println("[AndroidBuild] WARNING excluded file not found: " + p);
            }
        }
        sync(base.resolve("src/main/java"), target.resolve("generated-sources/app"), excluded);
        sync(base.resolve("src/test/java"), target.resolve("generated-test-sources/app"), excluded);
    }

    /**
     * Mirrors src into dest, writing only files whose bytes differ so unchanged outputs keep their
     * timestamps. It then deletes every file in dest not written this run, which covers files
     * newly excluded or removed from src. If src is missing, kept stays empty and dest is emptied
     * of files, while empty directories are left in place.
     */
    static void sync(Path src, Path dest, Set<String> excluded) throws IOException {
        Set<Path> kept = new HashSet<>();
        int skipped = 0;
        if (Files.isDirectory(src)) {
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Backslashes become slashes so entries match the exclusion list on
                    // Windows-style separators too.
                    String rel = base.relativize(f).toString().replace('\\', '/');
                    if (excluded.contains(rel)) { skipped++; continue; }
                    Path out = dest.resolve(src.relativize(f));
                    kept.add(out);
                    byte[] data = Files.readAllBytes(f);
                    if (Files.exists(out) && Arrays.equals(data, Files.readAllBytes(out))) continue;
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
        if (Files.isDirectory(dest)) {
            try (Stream<Path> s = Files.walk(dest)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!kept.contains(f)) Files.delete(f);
            }
        } else Files.createDirectories(dest);
        System.out.println("[AndroidBuild] " + base.relativize(src) + ": " + kept.size() + " files in the build, " + skipped + " excluded");
    }

    // ---- AARs ----
    static List<String> unpackAars() throws Exception {
        Path aarDir = target.resolve("aars"), outRoot = target.resolve("aar-res"), classes = target.resolve("classes");
        List<Path> aars;
        // Files.list throws if target/aars is absent, so that directory must exist. Sorting fixes
        // the order of the stamp and of packages.txt.
        try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        String stamp = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        Path stampFile = outRoot.resolve("stamp.txt");
        // The stamp holds AAR file names only, so the earlier result is reused whenever the same
        // set of names is present and classes/androidx exists.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.isDirectory(classes.resolve("androidx")))
            return Files.readAllLines(outRoot.resolve("packages.txt"));
        deleteTree(outRoot);
        Files.createDirectories(outRoot);
        Files.createDirectories(classes);
        Set<String> fwAttrs = frameworkAttrs();
        // Reverse key order puts "m_long" before "m", so "@macro/m_long" is expanded before the
        // shorter "@macro/m" replacement could eat its prefix.
        Map<String, String> macros = new TreeMap<>(Comparator.reverseOrder());
        Set<String> renamed = new TreeSet<>();
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resOut = outRoot.resolve(name).resolve("res");
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Classes from every AAR land in one target/classes tree, and a later AAR
                    // overwrites a same-named class from an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzipClasses(in, classes); }
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        // Without a package attribute pkg stays null, and the AAR's resources then
                        // get no macro or attribute rewriting here.
                        if (pm.find()) pkg = pm.group(1);
                    } else if (n.startsWith("res/")) {
                        String[] parts = n.split("/");
                        if (parts.length != 3) continue;
                        Matcher v = Pattern.compile("-v(\\d+)$").matcher(parts[1]);
                        // A qualifier ending in -vNN above 29 is dropped, matching the target SDK
                        // passed to aapt: values-v31 is skipped and values-v21 is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        Path out = resOut.resolve(parts[1]).resolve(parts[2]);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                        hasRes = true;
                    }
                }
            }
            if (hasRes && pkg != null) { packages.add(pkg); resDirs.add(resOut); }
        }
        // collect macros
        Pattern macroP = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        // The first pass gathers macro definitions from all values files before any file is
        // rewritten, so a macro defined in one library can be expanded in another.
        for (Path f : xmlFiles(resDirs)) {
            if (!isValues(f)) continue;
            Matcher m = macroP.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmlFiles(resDirs)) {
            String s = Files.readString(f), o = s;
            // Expansion happens before rewriteValues, which then strips the macro definitions
            // themselves.
            for (Map.Entry<String, String> me : macros.entrySet()) s = s.replace("@macro/" + me.getKey(), me.getValue());
            if (isValues(f)) s = rewriteValues(s, fwAttrs, renamed);
            else s = rewriteOther(s, fwAttrs);
            if (!s.equals(o)) Files.writeString(f, s);
        }
        // Declares each renamed attribute as android_<name> with format float. The directory sits
        // under aar-res/generated/res, so runAapt picks it up as one more -S directory.
        if (!renamed.isEmpty()) {
            Path gen = outRoot.resolve("generated/res/values/attrs_renamed.xml");
            Files.createDirectories(gen.getParent());
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : renamed) sb.append("  <attr name=\"android_").append(a).append("\" format=\"float\"/>\n");
            Files.writeString(gen, sb.append("</resources>\n").toString());
        }
        Files.write(outRoot.resolve("packages.txt"), packages);
        // Written last, after deleteTree removed the old one, so a run that fails midway leaves no
        // matching stamp and the next run redoes everything.
        Files.writeString(stampFile, stamp);
        System.out.println("[AndroidBuild] unpacked " + aars.size() + " AARs, " + packages.size() + " with resources");
        return packages;
    }

    /**
     * True for any values-qualified directory, such as values-night or values-v21.
     */
    static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

    /**
     * <id name="x"/> becomes <item type="id" name="x"/>, macro blocks are removed, and a dimen
     * whose text ends in % becomes <item type="dimen">. An <attr> naming android:foo keeps that
     * name only if the framework lists foo; otherwise it becomes android_foo and is recorded in
     * renamed. Either way the rebuilt tag keeps only the name, so other attributes such as format
     * are dropped.
     */
    static String rewriteValues(String s, Set<String> fw, Set<String> renamed) {
        s = s.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        s = s.replaceAll("(?s)\\s*<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
        s = s.replaceAll("<dimen(\\s+name=\"[^\"]+\"\\s*)>([^<]*%)</dimen>", "<item type=\"dimen\"$1>$2</item>");
        Matcher m = Pattern.compile("<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/?)>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String a = m.group(1);
            String rep;
            if (fw.contains(a)) rep = "<attr name=\"android:" + a + "\"" + m.group(2) + ">";
            else { renamed.add(a); rep = "<attr name=\"android_" + a + "\"" + m.group(2) + ">"; }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        s = sb.toString();
        // Style items setting an android: attribute unknown to the framework are removed whole,
        // along with their leading whitespace.
        m = Pattern.compile("(?s)\\s*<item\\s+name=\"android:(\\w+)\"\\s*(/>|>.*?</item>)").matcher(s);
        sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fw.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(sb);
        return sb.toString();
    }

    static String rewriteOther(String s, Set<String> fw) {
        s = s.replace("\"@id/", "\"@+id/");
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fw.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(sb);
        return sb.toString();
    }

    static Set<String> frameworkAttrs() throws Exception {
        // aapt's stderr is discarded. Only the parsed output counts, and the exit code is never
        // checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Set<String> attrs = new HashSet<>();
        Pattern ap = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) { Matcher m = ap.matcher(l); if (m.find()) attrs.add(m.group(1)); }
        }
        p.waitFor();
        // An empty set is taken to mean the aapt tool or the framework APK is unavailable.
        if (attrs.isEmpty()) throw new IllegalStateException("no attrs read from " + FRAMEWORK + " (install aapt and android-framework-res)");
        return attrs;
    }

    static void unzipClasses(InputStream in, Path classes) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Module descriptors and JAR signature files are skipped so the merged classes tree
            // carries no signatures or module-info.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|MF)")) continue;
            Path out = classes.resolve(n).normalize();
            // Entries whose normalized path falls outside the classes directory, such as names
            // containing ../, are skipped.
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // Copying from the ZipInputStream reads only the current entry. The caller closes the
            // underlying stream.
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> xmlFiles(List<Path> dirs) throws IOException {
        List<Path> out = new ArrayList<>();
        for (Path d : dirs) try (Stream<Path> s = Files.walk(d)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(out::add); }
        return out;
    }

    // ---- aapt and R ----
    static void runAapt(List<String> libPackages) throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        Path gen = target.resolve("generated-r"), apk = target.resolve("resources.ap_"), stampFile = target.resolve("aapt-stamp.txt");
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(res)) resDirs.add(res);
        // The app's res directory comes first, then every aar-res child that has a res directory,
        // including generated. Libraries whose resources were not rewritten still get listed.
        try (Stream<Path> s = Files.list(target.resolve("aar-res"))) {
            s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().forEach(p -> resDirs.add(p.resolve("res")));
        }
        // Library resources are covered only through the AAR stamp, not by hashing aar-res
        // contents.
        String fp = fingerprint(manifest, res, assets, target.resolve("aar-res/stamp.txt"));
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(fp)
                && Files.exists(target.resolve("classes/" + APP_PACKAGE.replace('.', '/') + "/R.class"))) {
            System.out.println("[AndroidBuild] resources unchanged");
            return;
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> extra = new ArrayList<>(libPackages);
        extra.addAll(Arrays.asList(OWN_PACKAGES));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "21", "--target-sdk-version", "29", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", extra)));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so aapt cannot stall on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.out.println(out);
            throw new IllegalStateException("aapt failed (see the messages above)");
        }
        List<File> rFiles;
        try (Stream<Path> s = Files.walk(gen)) { rFiles = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = jc.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // R classes go straight into target/classes, with annotation processing, warnings and
            // debug info turned off.
            List<String> opts = List.of("-d", target.resolve("classes").toString(), "--release", "17", "-proc:none", "-nowarn", "-g:none");
            if (!jc.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(rFiles)).call())
                throw new IllegalStateException("compiling R.java failed");
        }
        // The stamp is written only after both aapt and compilation succeeded.
        Files.writeString(stampFile, fp);
        System.out.println("[AndroidBuild] aapt: " + rFiles.size() + " R classes compiled");
    }

    /**
     * Hashes each regular file's path string and bytes in sorted order, and roots that do not
     * exist are skipped. Because the paths are absolute, moving the project changes the
     * fingerprint.
     */
    static String fingerprint(Path... paths) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path root : paths) {
            if (!Files.exists(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
            for (Path f : files) { md.update(f.toString().getBytes()); md.update(Files.readAllBytes(f)); }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Writes the file name and keys Robolectric looks up on the test classpath, pointing it at the
     * source manifest, the aapt output and the app package.
     */
    static void writeRobolectricConfig() throws IOException {
        Path dir = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(dir);
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        p.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        p.setProperty("android_custom_package", APP_PACKAGE);
        try (OutputStream o = Files.newOutputStream(dir.resolve("test_config.properties"))) { p.store(o, null); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order visits children before their parents, so each directory is empty by the
        // time it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
    }
}
