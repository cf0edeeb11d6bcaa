import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.jupiter.api.Test;

/**
 * Conversation tests that need a JVM of their own: closing the program calls
 * System.exit, and the browser is found on PATH, which a running JVM cannot change. The child
 * runs main() below: the program as main() starts it, logged in as dana.
 */
class KonversacioProcesoTest {

  @Test
  void fermoDeLaProgramoKunKonversacioDemandasAntaue() throws Exception {
    Iloj.servilo();
    // The second argument is null here because this case opens no browser. Every line the child
    // prints comes back in s.
    String s = Iloj.infano(null, null, "KonversacioProcesoTest", "fermu");
    assertTrue(s.contains("DEMANDO Fermu ĉiujn konversaciojn, sen konservi al dosiero?"), s);
    // Answering "ne" must leave the one open conversation in place.
    assertTrue(s.contains("RESTAS 1"), s);
  }

  @Test
  void ligiloMalfermasLaRetumilon() throws Exception {
    Iloj.servilo();
    Path dosierujo = Files.createTempDirectory("retumilo");
    Path firefox = dosierujo.resolve("firefox");
    Path url = dosierujo.resolve("url.txt");
    // The browser stays open long after it has the address; the click must not wait for it.
    Files.writeString(firefox, "#!/bin/sh\necho \"$1\" > " + url + ".tmp\nmv " + url + ".tmp " + url + "\nsleep 40\n");
    firefox.toFile().setExecutable(true);
    String s = Iloj.infano(null, dosierujo, "KonversacioProcesoTest", "ligilo", url.toString());
    assertEquals("http://localhost/merkuro?vidu=1\n", Files.readString(url));
    assertTrue(s.contains("KLAKO RAPIDA"), s);
  }

  public static void main(String[] a) {
    try {
      Iloj.komencuMerkuron("esperanto");
      Merkuro merkuro = Iloj.salutu("dana", "sekreto");
      KonversacioTest.merkuro = merkuro;
      if (a[0].equals("fermu")) {
        KonversacioTest.elMenuo("emo");
        Iloj.premu(merkuro.menutrabo, "fermu");
        JesNeDialogo demando = Iloj.fenestro(JesNeDialogo.class);
        System.out.println("DEMANDO " + Iloj.trovu(demando.pDemando, JLabel.class).getText());
        Iloj.premu(demando, "ne");
        // Gives the "ne" answer time to take effect before the windows are counted.
        Thread.sleep(500);
        System.out.println("RESTAS " + Iloj.fenestroj(Konversacio.class).size());
        Iloj.premu(merkuro.menutrabo, "fermu");
        Iloj.premu(Iloj.fenestro(JesNeDialogo.class), "jes"); // the program exits with 0
      } else {
        XMPPConnection emo = new XMPPConnection("localhost");
        emo.connect();
        emo.login("emo", "sekreto", "emo");
        KonversacioTest.emo = emo;
        KonversacioTest.sendu("vidu http://localhost/merkuro?vidu=1 kaj diru");
        Iloj.atendu(() -> Iloj.fenestroj(Konversacio.class).size() == 1);
        KonBazo k = Iloj.fenestroj(Konversacio.class).get(0);
        long antaux = System.currentTimeMillis();
        KonversacioTest.klaku(k.mesagxtabulo, "http://localhost/merkuro?vidu=1", MouseEvent.MOUSE_CLICKED);
        // The fake browser sleeps 40 seconds, so a click that waited for it would take well over
        // the 10000 ms limit.
        System.out.println(System.currentTimeMillis() - antaux < 10000 ? "KLAKO RAPIDA" : "KLAKO ATENDIS");
        // The script writes to a .tmp file and renames it, so once the file exists it holds the
        // whole address.
        Iloj.atendu(() -> Files.exists(Path.of(a[1])));
        emo.disconnect();
        System.exit(0);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      // Any failure ends the child with 2, unlike the 0 of a normal close.
      System.exit(2);
    }
  }
}
