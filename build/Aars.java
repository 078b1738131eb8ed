/*
 * Unpacks every AAR in the directory in sorted order, each into its own folder under the work
 * directory, and merges its classes.jar and libs jars into the main or test class output. For each
 * library that is not a test library and has a non-empty R.txt, it records the manifest package
 * and rewrites the res tree in place. The rewritten res folders then go to one aapt run after the
 * app's own res, and the recorded packages are joined as extra packages so an R class is made for
 * each. prepareRes makes two passes over one directory listing: the first deletes folders aapt1
 * cannot take and gathers macros, and the second rewrites the XML files that are left.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin as `java build/Aars.java`: unpacks the AARs that
 * maven-dependency-plugin copied (classes into target/classes, test AARs into target/test-classes),
 * rewrites their res/ into a form Debian's aapt (aapt1) accepts, then runs aapt to make R.java for
 * the app and every library with resources, and the resources .ap_ that Robolectric reads.
 * Arguments: aarDir classesDir testClassesDir workDir manifest frameworkRes rOut apOut res assets
 */
public class Aars {
  /**
   * Captures a trailing API-level qualifier: "values-v31" gives 31, and "drawable-v30" gives 30.
   */
  static final Pattern V_QUAL = Pattern.compile("-v(\\d+)$");
  /**
   * Matches a values folder for a bare language ("values-de"), a language with a region
   * ("values-fr-rCA"), or any folder starting "values-b+"; "values-land" does not match, because
   * four letters fail [a-z]{2,3}$.
   */
  static final Pattern LANG_QUAL = Pattern.compile("^values-(b\\+|[a-z]{2,3}(-r[A-Z]{2})?$)");
  /**
   * Captures the name and text of a macro written on one line; the leading \s* lets removal also
   * take away the indentation before it.
   */
  static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");

  public static void main(String[] a) throws Exception {
    Path aarDir = Paths.get(a[0]), classes = Paths.get(a[1]), testClasses = Paths.get(a[2]);
    Path work = Paths.get(a[3]);
    List<String> resDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) {
      // Sorting fixes the order of the -S folders passed to aapt, so the overlay order is the same
      // on every run.
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // Libraries whose file name starts with androidx.test get their classes in the test output
      // and are never given resources.
      boolean test = name.startsWith("androidx.test");
      Path out = work.resolve(name);
      // Clearing the folder first stops files from an earlier unpack from lingering.
      deleteTree(out);
      unzip(aar, out);
      Path target = test ? testClasses : classes;
      Path jar = out.resolve("classes.jar");
      // Every jar is unpacked into the same target, so an entry from a later jar replaces an
      // earlier one with the same path.
      if (Files.exists(jar)) unzip(jar, target);
      Path libs = out.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (Stream<Path> s = Files.list(libs)) {
          for (Path l : s.collect(Collectors.toList())) if (l.toString().endsWith(".jar")) unzip(l, target);
        }
      }
      Path rtxt = out.resolve("R.txt");
      Path res = out.resolve("res");
      // A library without R.txt, or with an empty one, has no resources to make an R class for.
      if (test || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      String manifest = new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8");
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
      // The TreeSet drops duplicate packages and keeps them sorted; a manifest with no package
      // attribute adds nothing.
      if (m.find()) packages.add(m.group(1));
      if (Files.isDirectory(res)) {
        prepareRes(res);
        resDirs.add(res.toString());
      }
    }
    Path rOut = Paths.get(a[6]);
    Files.createDirectories(rOut);
    List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
        "--auto-add-overlay", "-M", a[4], "-I", a[5], "-J", a[6], "-F", a[7], "-S", a[8]));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    cmd.add("-A"); cmd.add(a[9]);
    cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // A non-zero exit from aapt throws, which fails the build step.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
  }

  static void prepareRes(Path res) throws IOException {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path d : dirs) {
      String q = d.getFileName().toString();
      Matcher v = V_QUAL.matcher(q);
      // "drawable-v30" and "values-de" are deleted, while "values-v29" and "values-night" are
      // kept.
      if ((v.find() && Integer.parseInt(v.group(1)) >= 30) || LANG_QUAL.matcher(q).find()) {
        deleteTree(d);
      } else if (q.startsWith("values")) {
        for (Path f : files(d)) {
          Matcher m = MACRO.matcher(read(f));
          while (m.find()) macros.put(m.group(1), m.group(2));
        }
      }
    }
    for (Path d : dirs) {
      // Folders deleted in the first pass are still in the listing, so they are skipped here.
      if (!Files.exists(d)) continue;
      boolean values = d.getFileName().toString().startsWith("values");
      for (Path f : files(d)) {
        if (!f.toString().endsWith(".xml")) continue;
        String t = read(f);
        // Definitions are removed before use. Then every quoted attribute value or element text
        // that equals "@macro/name" is replaced; with macro foo holding bar, ">@macro/foo<"
        // becomes ">bar<".
        t = MACRO.matcher(t).replaceAll("");
        for (Map.Entry<String, String> e : macros.entrySet()) {
          t = t.replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"")
              .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
        }
        if (values) {
          // <id name="x"/> becomes <item type="id" name="x"/>.
          t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
          // The format is stripped from attrs that redeclare an android: attribute, whether format
          // comes after name or before it.
          t = t.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1")
              .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
          // A dimen whose value ends in % is written as a fraction item; for example, 50% stays
          // 50% but is typed as a fraction.
          t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
              "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
          // android:lStar is renamed to a local attr with a float format.
          t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        } else {
          // Outside values folders, every @id reference becomes @+id, so the id is declared
          // wherever it is used.
          t = t.replace("\"@id/", "\"@+id/");
        }
        Files.write(f, t.getBytes("UTF-8"));
      }
    }
  }

  static List<Path> files(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.collect(Collectors.toList()); }
  }

  static String read(Path f) throws IOException {
    return new String(Files.readAllBytes(f), "UTF-8");
  }

  static void unzip(Path zip, Path to) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Entries whose normalized path falls outside the target are skipped.
        Path p = to.resolve(e.getName()).normalize();
        if (!p.startsWith(to)) continue;
        if (e.isDirectory()) { Files.createDirectories(p); continue; }
        // The parent is created here because a zip need not list directory entries before the
        // files in them.
        Files.createDirectories(p.getParent());
        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, so each directory is empty when it is
      // deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
