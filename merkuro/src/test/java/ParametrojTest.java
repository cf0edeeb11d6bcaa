import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules merkparam.txt is read and written by. */
class ParametrojTest {

  @Test
  void mankantaDosiero() throws Exception {
    // A new, empty folder, so merkparam.txt is missing. The read gives false, keeps the font and
    // gives an empty language.
    String d = Files.createTempDirectory("merkuro-test").toString();
    Parametroj.tiparo = "Monospaced";
    assertFalse(Parametroj.leguParametrojn(d, "merkparam.txt"));
    assertEquals("Monospaced", Parametroj.tiparo);
    assertEquals("", Parametroj.akiruLingvon(d));
  }

  /** The lines present are read (a BOM dropped); the missing ones keep the earlier values. */
  @Test
  void mallongaDosiero() throws Exception {
    // The fields are static and shared between the tests, so each test sets the values it then
    // checks.
    Parametroj.largxeco = 400;
    assertTrue(Parametroj.leguParametrojn(skribu("\uFEFFSerif", "18"), "merkparam.txt"));
    assertEquals("Serif", Parametroj.tiparo);
    assertEquals(18, Parametroj.grandeco);
    assertEquals(400, Parametroj.largxeco);
  }

  @Test
  void misajNumeroj() throws Exception {
    Parametroj.largxeco = 400;
    Parametroj.alteco = 300;
    Parametroj.kontnomo = "ana";
    Parametroj.leguParametrojn(skribu("Dialog", "dek", "800 x", "jes", "ne", "sola", "a b",
      "griza"), "merkparam.txt");
    // Unreadable lines give these results: "dek" gives 16, "800 x" keeps the size, "sola" keeps
    // kontnomo, and "griza" gives 255.
    assertEquals(16, Parametroj.grandeco);
    assertEquals(400, Parametroj.largxeco);
    assertEquals(300, Parametroj.alteco);
    assertEquals("ana", Parametroj.kontnomo);
    assertEquals(255, Parametroj.fonokoloro);
    // Too large a window and too dark a grey are brought within their limits.
    Parametroj.leguParametrojn(skribu("Dialog", "16", "900 700", "", "", "", "", "100"),
      "merkparam.txt");
    // 900 by 700 is limited to 700 by 500, and a grey of 100 is raised to 200.
    assertEquals(700, Parametroj.largxeco);
    assertEquals(500, Parametroj.alteco);
    assertEquals(200, Parametroj.fonokoloro);
  }

  /** What is read is written back line for line, the status messages padded to twelve lines. */
  @Test
  void legitaKajElskribita() throws Exception {
    List<String> linioj = new ArrayList<>(List.of("Monospaced", "22", "500 400",
      "konvertado de ch, cx: jes", "literumado: ne", " localhost",
      "Zam babilejo conference.localhost", "230", "Ĉe la maro", "Laboras"));
    // Emptied so that only the file's two status messages are written back, padded to twelve lines
    // with ten empty ones.
    StatoMesagxoj.vListo.clear();
    assertTrue(Parametroj.leguParametrojn(skribu(linioj.toArray(new String[0])),
      "merkparam.txt"));
    // Nothing before the space in " localhost" gives an empty account name.
    assertEquals("", Parametroj.kontnomo);
    // The room name is the second word of "Zam babilejo conference.localhost".
    assertEquals("babilejo", Parametroj.nomoDeCxambro);
    String d = Files.createTempDirectory("merkuro-test").toString();
    Parametroj.elskribuParametrojn(d, "merkparam.txt");
    linioj.addAll(Collections.nCopies(10, ""));
    assertEquals(linioj, Files.readAllLines(Path.of(d, "merkparam.txt")));
  }

  /** Writes the lines as merkparam.txt in a new folder and returns the folder. */
  private static String skribu(String... linioj) throws Exception {
    Path d = Files.createTempDirectory("merkuro-test");
    // Lines end with \r\n.
    Files.writeString(d.resolve("merkparam.txt"), String.join("\r\n", linioj) + "\r\n");
    return d.toString();
  }
}
