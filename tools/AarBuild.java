/*
 * Unpacks each .aar under the build's aars directory into aar-exploded and merges its classes.jar
 * and libs jars into classes, or into test-libs for names starting with "androidx.". Other
 * archives also contribute non-empty res directories and, when their R.txt is non-empty, the
 * package read from their manifest. For each application id after the two paths, main writes a
 * manifest copy, runs aapt to build resources.ap_ and writes a properties file pointing at both.
 * Only the first id's aapt run also generates R sources, for the app package plus the collected
 * packages.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * 构建步骤（generate-sources）：解开 target/aars 下的 AAR，把 classes.jar 与 libs/*.jar 展开到 target/classes
 * （测试用的 AAR 展开到 target/test-libs，不让 surefire 扫描），用 aapt 生成 R 和资源包，并为每个包名写出 Robolectric 的 test_config.properties。
 * 用法：java tools/AarBuild.java <basedir> <builddir> <applicationId> [其它包名...]
 */
public class AarBuild {
    static final String APP_PACKAGE = "com.renneren.gotiananmen";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        Path classes = build.resolve("classes"), testLibs = build.resolve("test-libs");
        Path exploded = build.resolve("aar-exploded"), gen = build.resolve("generated-sources/r");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] aars = build.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the unpack order, so when two archives hold the same path, the one whose
        // name sorts later overwrites it.
        Arrays.sort(aars);
        for (File aar : aars) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            Path dir = exploded.resolve(name);
            // The marker is created only after unzip returns, so an interrupted extraction is
            // redone on the next run, while a finished one is reused.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar.toPath(), dir);
                Files.createFile(dir.resolve(".done"));
            }
            boolean test = name.startsWith("androidx.");
            Path out = test ? testLibs : classes;
            // Jars are expanded again on every run, even when the archive itself was already
            // exploded.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
            File[] libs = dir.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) unzip(lib.toPath(), out);
            if (test) continue;
            File res = dir.resolve("res").toFile();
            // Empty res directories are not passed to aapt as -S sources.
            if (res.isDirectory() && res.list().length > 0) resDirs.add(res.getPath());
            Path rtxt = dir.resolve("R.txt");
            // Only archives with a non-empty R.txt contribute a package, which later becomes an
            // --extra-packages entry so aapt writes an R class under that name too.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Dropped because aapt already generates R for the app package from its own manifest.
        packages.remove(APP_PACKAGE);

        // 每个包名一份清单与资源包（组件名均为全名）；R 只生成一次，仍在 com.renneren.gotiananmen
        String text = new String(Files.readAllBytes(base.resolve("src/main/AndroidManifest.xml")), "UTF-8");
        // Duplicates are removed but argument order is kept, so the first id listed is the one
        // whose run generates R; with no ids, nothing after this is produced.
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(args).subList(2, args.length));
        boolean first = true;
        for (String appId : ids) {
            Path dir = build.resolve("ids/" + appId);
            Path manifest = dir.resolve("AndroidManifest.xml"), ap = dir.resolve("resources.ap_");
            Files.createDirectories(dir);
            // Both the manifest package attribute and the quoted fileProvider authority are
            // rewritten from the app package to appId.
            Files.write(manifest, text.replace("package=\"" + APP_PACKAGE + "\"", "package=\"" + appId + "\"")
                    .replace("\"" + APP_PACKAGE + ".fileProvider\"", "\"" + appId + ".fileProvider\"").getBytes("UTF-8"));
            List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay",
                    "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                    "-F", ap.toString(), "-S", base.resolve("src/main/res").toString()));
            for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
            // aapt 不收非 ASCII 文件名的 asset（大明宫.mp3）：aapt 跳过它们，之后不压缩地放进资源包（openFd 需要）
            List<Path> rawAssets = new ArrayList<>();
            if (Files.isDirectory(base.resolve("src/main/assets"))) {
                cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
                String ignore = "!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~";
                try (DirectoryStream<Path> files = Files.newDirectoryStream(base.resolve("src/main/assets"))) {
                    // A name with any non-ASCII character is appended to the ignore list, which
                    // starts from aapt's default patterns, and kept for copying later.
                    for (Path f : files) if (!f.getFileName().toString().matches("\\p{ASCII}*")) { rawAssets.add(f); ignore += ":" + f.getFileName(); }
                }
                if (!rawAssets.isEmpty()) { cmd.add("--ignore-assets"); cmd.add(ignore); }
            }
            if (first) {
                Files.createDirectories(gen);
                cmd.addAll(Arrays.asList("-m", "-J", gen.toString(), "--extra-packages", String.join(":", packages)));
            }
            // The base id keeps the manifest as is; any other id is renamed by aapt instead of
            // through the written copy.
            if (!appId.equals(APP_PACKAGE)) { cmd.add("--rename-manifest-package"); cmd.add(appId); }
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            // A failing aapt stops the whole build before this id's properties file is written.
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
            // The zip filesystem edits the package aapt just wrote, and the added entries are
            // written when it closes.
            if (!rawAssets.isEmpty()) try (FileSystem zip = FileSystems.newFileSystem(ap, Collections.singletonMap("noCompression", "true"))) {
                Files.createDirectories(zip.getPath("assets"));
                for (Path f : rawAssets) Files.copy(f, zip.getPath("assets/" + f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
            if (first) {
                // 首次提交已有 com.renneren.gotiananmen.Manifest，aapt 生成的那个不参与编译
                Files.deleteIfExists(gen.resolve(APP_PACKAGE.replace('.', '/') + "/Manifest.java"));
            }
            first = false;
            // Robolectric 从测试类路径读取；surefire 每次执行把对应包名的目录加入类路径
            Path cfg = dir.resolve("com/android/tools/test_config.properties");
            Files.createDirectories(cfg.getParent());
            // These paths are absolute because base and build were made absolute, while the custom
            // package stays the app package for every id.
            Files.write(cfg, ("android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + ap
                    + "\nandroid_custom_package=" + APP_PACKAGE + "\n").getBytes("UTF-8"));
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside the destination are skipped, as are
                // META-INF entries, so jar manifests and signatures are not merged.
                Path target = to.resolve(e.getName()).normalize();
                if (!target.startsWith(to) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                // An existing file at the same path is replaced, so later archives win.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
