// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs, puts their classes
// on the class path, runs Debian's aapt for R and resources.ap_, writes Robolectric's config, and
// makes the run's settings that point graph.facebook.com at the stand-in server in stubs/.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prepare {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory, and every other path is built from it. target/aars is
        // wiped first, so an AAR that was removed or renamed leaves no unpacked copy behind for
        // the -S list or the class copy below.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target"), aars = target.resolve("aars");
        deleteTree(aars);
        // -f overwrites an existing resources.ap_, and -m writes R.java under package directories
        // inside the -J directory. --auto-add-overlay lets the libraries' -S directories, appended
        // below, add resources that the app's own res doesn't declare.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Holds the manifest packages of the libraries that have an R.txt. The TreeSet keeps them
        // sorted and lists each only once, so the --extra-packages value is the same on every
        // build.
        TreeSet<String> packages = new TreeSet<>();
        // Main AARs feed target/classes and aapt, while test AARs only feed target/test-classes.
        for (String[] kind : new String[][] {{"aar-files", "classes"}, {"test-aar-files", "test-classes"}}) {
            Path classes = Files.createDirectories(target.resolve(kind[1]));
            for (Path aar : list(target.resolve(kind[0]))) {
                Path dir = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(Files.newInputStream(aar), dir, name -> true);
                // The jars in libs come first, in sorted order, and classes.jar comes last.
                // Because unzip replaces existing files, the copy from classes.jar wins when a
                // class appears twice.
                for (Path jar : list(dir.resolve("libs"), dir.resolve("classes.jar")))
                    unzip(Files.newInputStream(jar), classes, name -> !name.startsWith("META-INF"));
                Path res = dir.resolve("res"), rtxt = dir.resolve("R.txt");
                // Test AARs stop here, so their resources and R classes are never passed to aapt.
                if (kind[1].equals("test-classes")) continue;
                if (Files.isDirectory(res) && list(res).size() > 0) command.addAll(List.of("-S", res.toString()));
                // Only a library with a non-empty R.txt gets its own R. Its package is read from
                // the package="..." attribute of its unpacked manifest.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        // aapt writes an extra R class for each package in the list, joined by ':'; for example,
        // two libraries give a value like a.b:c.d.
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(command);

        // Written inside test-classes so that it lands on the test class path under
        // com/android/tools, next to the classes copied above. It names the app manifest, the
        // resource APK that aapt has just built and the package whose R the tests use.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=ws.hotgirl.girl.video.v365\n");

        // The run's settings: every host name of the run resolves to this machine, and the trust store
        // holds the stand-in server's own certificate for graph.facebook.com.
        Files.writeString(target.resolve("hosts"), "127.0.0.1 localhost graph.facebook.com m.facebook.com\n");
        Path keys = target.resolve("graph.p12");
        // The key pair is made only when the file is missing, so the same certificate survives
        // later builds; deleteTree clears only target/aars.
        if (!Files.exists(keys)) run(List.of("keytool", "-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=graph.facebook.com", "-ext", "SAN=dns:graph.facebook.com,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "stubpass", "-keypass", "stubpass"));
    }

    /**
     * Returns the sorted entries of dir, or none when dir isn't a directory, followed by each
     * extra path that exists, in the order given.
     */
    static List<Path> list(Path dir, Path... more) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.isDirectory(dir)) try (Stream<Path> s = Files.list(dir)) { s.sorted().forEach(out::add); }
        for (Path p : more) if (Files.exists(p)) out.add(p);
        return out;
    }

    /**
     * Copies each kept file entry of the archive under to, creating parent directories as it goes.
     * Directory entries are skipped, and so are entries whose normalized path falls outside to,
     * such as ../x.class.
     */
    static void unzip(InputStream in, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !keep.test(e.getName()) || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, replacing any file that an earlier
                // archive left at that path.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(List<String> command) throws Exception {
        // Tool output goes to this build's console, and a non-zero exit aborts the build with the
        // tool's name in the message.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + command.get(0));
    }
}
