/*
 * Tests the packaged installer jar end to end. InstaluMerPelilo drives it in a child JVM whose
 * user.home and HOME both point at tmp/hejmo, so the installation and the desktop link stay inside
 * the temporary folder. After "Faru" the test compares each installed file byte for byte with its
 * entry in the installer jar and checks the Exec line of the link. It then starts the installed
 * Merkuro and expects it to stay running after printing its version line. After "Rezignu" neither
 * the target folder nor Desktop may gain anything.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The built installer jar, run in a child JVM with HOME in a temporary folder and driven by
 * InstaluMerPelilo. Run by maven-failsafe in verify, after the jar is packaged.
 */
class InstaluMerTest {

  /**
   * Resolved against the test JVM's working folder, so the tests must run where target holds the
   * packaged jar and the test classes.
   */
  static final Path CELO = Path.of("target").toAbsolutePath();
  static final Path INSTALILO = CELO.resolve("InstaluMer.jar");

  @TempDir
  Path tmp;

  @Test
  void faruInstalasKajMerkuroKomencigxas() throws Exception {
    Path loko = instalu("Faru");
    Path merkuro = loko.resolve("Merkuro");
    try (JarFile jar = new JarFile(INSTALILO.toFile())) {
      assertEquals("InstaluMer", jar.getManifest().getMainAttributes().getValue("Main-Class"));
      for (String nomo : List.of("Merkuro.jar", "merk.ico", "smack.jar", "smackx.jar"))
        assertArrayEquals(jar.getInputStream(jar.getEntry(nomo)).readAllBytes(),
            Files.readAllBytes(merkuro.resolve(nomo)), nomo);
    }
    // Checked before lingvo.txt is added below, so exactly the four listed files were installed.
    assertEquals(4, enhavo(merkuro).size());
    // Both the jar path and the folder must appear quoted, so paths with spaces still work when
    // the link is run.
    assertTrue(Files.readString(tmp.resolve("hejmo/Desktop/Merkuro.desktop"))
        .contains("Exec=java -jar \"" + merkuro.resolve("Merkuro.jar") + "\" \"" + merkuro + "\""));

    // The installed program, as the link starts it; lingvo.txt skips the first language question.
    Files.writeString(merkuro.resolve("lingvo.txt"), "esperanto\r\n");
    Path eligo = tmp.resolve("merkuro.txt");
    // Run in the install folder with the same arguments as the link's Exec line.
    Process p = infano(merkuro, eligo, "-jar", merkuro.resolve("Merkuro.jar").toString(),
        merkuro.toString());
    try {
      // Polls up to 200 times 100 ms, 20 s, for the version line, then waits 3 s more so a crash
      // after start-up would be seen.
      for (int i = 0; i < 200 && !Files.readString(eligo).contains("Merkuro versio"); i++)
        Thread.sleep(100);
      Thread.sleep(3000);
      assertTrue(p.isAlive(), Files.readString(eligo));
      String teksto = Files.readString(eligo);
      // startsWith requires that nothing, such as a stack trace, comes before the version line.
      assertTrue(teksto.startsWith("Merkuro versio") && !teksto.contains("Exception"), teksto);
    } finally {
      // In finally so the GUI process never outlives the test, even when an assertion fails;
      // waitFor lets it end before tmp is removed.
      p.destroyForcibly().waitFor();
    }
  }

  @Test
  void rezignuSkribasNenion() throws Exception {
    Path loko = instalu("Rezignu");
    // loko was created empty by instalu, so any file here was written by the installer.
    assertEquals(Set.of(), enhavo(loko));
    assertEquals(Set.of(), enhavo(tmp.resolve("hejmo/Desktop")));
  }

  /** Runs the installer into tmp/loko, pressing the last button named butono. */
  Path instalu(String butono) throws Exception {
    // Created beforehand because the folder chooser must find an existing folder; the same path
    // string goes to the installer and to the later checks.
    Path loko = Files.createDirectories(tmp.resolve("loko")).toRealPath();
    Files.createDirectories(tmp.resolve("hejmo/Desktop"));
    Path eligo = tmp.resolve("instalilo.txt");
    // The classpath holds the installer jar and test-classes with the driver; ar[0] is the folder
    // and ar[1] the button.
    Process p = infano(tmp, eligo, "-cp", INSTALILO + File.pathSeparator
        + CELO.resolve("test-classes"), "InstaluMerPelilo", loko.toString(), butono);
    assertTrue(p.waitFor(60, TimeUnit.SECONDS), Files.readString(eligo));
    // The driver itself only ever exits with 3, so 0 comes from the installer ending the process.
    assertEquals(0, p.exitValue(), Files.readString(eligo));
    return loko;
  }

  /** A child JVM in the folder, its home in tmp/hejmo and its output in eligo. */
  Process infano(Path dosierujo, Path eligo, String... argumentoj) throws Exception {
    Path hejmo = tmp.resolve("hejmo").toAbsolutePath();
    // -Duser.home goes before the other arguments so it sets a JVM property and is not passed to
    // the program.
    List<String> komando = Stream.concat(
        Stream.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Duser.home=" + hejmo),
        Stream.of(argumentoj)).collect(Collectors.toList());
    ProcessBuilder pb = new ProcessBuilder(komando).directory(dosierujo.toFile())
        .redirectErrorStream(true).redirectOutput(eligo.toFile());
    // HOME is set too, for code that reads the environment instead of user.home.
    pb.environment().put("HOME", hejmo.toString());
    return pb.start();
  }

  static Set<String> enhavo(Path dosierujo) throws Exception {
    // Closed by try, since Files.list keeps the directory open.
    try (Stream<Path> s = Files.list(dosierujo)) {
      return s.map(d -> d.getFileName().toString()).collect(Collectors.toSet());
    }
  }
}
