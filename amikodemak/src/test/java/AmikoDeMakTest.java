/*
 * Checks that AmikoDeMak starts Merkuro once, with the right argument and only after a delay. Each
 * test writes a Merkuro.jar whose main class is FalsaMerkuro into a temporary folder. It then runs
 * AmikoDeMakPelilo in a child JVM in that folder. Every launch of the jar appends its joined
 * arguments as one line to lancxoj.txt there, so the file tells how often and with what Merkuro
 * was started.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.eawt.Application;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AmikoDeMak on the macOS stand-in, in a child JVM whose working folder holds a fake Merkuro.jar. */
class AmikoDeMakTest {

  @TempDir
  Path dosierujo;

  @Test
  void malfermoLancxasMerkuronPost300ms() throws Exception {
    long post = lancxu();
    assertTrue(post >= 300, "Merkuro lancxita post " + post + " ms");
    // A launch without arguments writes an empty line, so a list holding just "" means exactly one
    // argument-less start.
    assertEquals(List.of(""), lancxoj());
  }

  @Test
  void dosieroEnLa300msLancxasNurKunGxi() throws Exception {
    lancxu("leteroj mia.txt");
    assertEquals(List.of("leteroj mia.txt"), lancxoj());
  }

  @Test
  void remalfermoEnLa300msLancxasUnufoje() throws Exception {
    lancxu("-remalfermu");
    assertEquals(List.of(""), lancxoj());
  }

  @Test
  void finoFinasLaLancxilon() throws Exception {
    Process p = pelilo("-finu");
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    // The driver exits with 3 two seconds after finu unless finu ends the process first, so 0
    // shows that finu ended it.
    assertEquals(0, p.exitValue());
  }

  /** Runs AmikoDeMakPelilo in the folder; returns after how many ms it started Merkuro. */
  long lancxu(String... dosiero) throws Exception {
    Process p = pelilo(dosiero);
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    // The driver prints only the elapsed milliseconds and a newline, which trim removes before
    // parsing.
    long post = Long.parseLong(new String(p.getInputStream().readAllBytes()).trim());
    // Merkuro may still be writing; the driver already waited a second beyond the 300 ms.
    Thread.sleep(500);
    return post;
  }

  /** Starts AmikoDeMakPelilo in the folder, beside a fake Merkuro.jar. */
  Process pelilo(String... dosiero) throws Exception {
    // The jar is rewritten on every call; its manifest makes java -jar run FalsaMerkuro.
    try (JarOutputStream jar = new JarOutputStream(
        Files.newOutputStream(dosierujo.resolve("Merkuro.jar")), manifesto())) {
      jar.putNextEntry(new JarEntry("FalsaMerkuro.class"));
      // The class file is read from the test classes through the test class's own loader.
      jar.write(getClass().getResourceAsStream("FalsaMerkuro.class").readAllBytes());
    }
    // Each location is the jar or class folder the class was loaded from, so the child sees
    // AmikoDeMak, the Application class it uses and the driver.
    String vojo = loko(AmikoDeMak.class) + File.pathSeparator + loko(Application.class)
        + File.pathSeparator + loko(AmikoDeMakPelilo.class);
    List<String> komando = new ArrayList<>(List.of(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", vojo, "AmikoDeMakPelilo"));
    komando.addAll(List.of(dosiero));
    // The working folder is where Merkuro.jar is found and lancxoj.txt written; stderr is
    // inherited so child failures show, while stdout stays piped for lancxu.
    return new ProcessBuilder(komando).directory(dosierujo.toFile())
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
  }

  /**
   * Throws NoSuchFileException if Merkuro was never launched.
   */
  List<String> lancxoj() throws Exception {
    return Files.readAllLines(dosierujo.resolve("lancxoj.txt"));
  }

  static Manifest manifesto() {
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "FalsaMerkuro");
    return m;
  }

  static String loko(Class<?> klaso) throws Exception {
    // Going through toURI decodes escaped characters such as spaces in the location.
    return Path.of(klaso.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
  }
}
