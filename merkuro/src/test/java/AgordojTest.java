import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Aspekto kaj agordoj, one test each. The program logs in to the local server
 * (xmpp/servilo.sh) with its own account, so that a conversation and the contact list are open.
 */
class AgordojTest {

  static Path hejmo;
  static boolean kadroAntauxe;  // cxu la cxefa fenestro montrigxis antaux la lingvodemando
  static JFrame kadro;
  static MenuTrabo menuo;
  static Konversacio konversacio;
  static KontaktoFenestro kontaktoj;

  /**
   * A first start: the home holds no lingvo.txt, and the question is answered with English. Then
   * it logs in and opens a conversation and the contact list.
   */
  @BeforeAll
  static void unuaKomenco() throws Exception {
    hejmo = novaHejmo();
    // Set before main starts, so the program finds its files in the fresh home.
    System.setProperty("user.dir", hejmo.toString());
    // main runs on its own thread, so this thread stays free to answer the language dialog.
    new Thread(() -> Merkuro.main(new String[0])).start();
    LingvoDialogo dlg = Iloj.fenestro(LingvoDialogo.class);
    // Sampled while the language dialog is still open; lingvo() expects that no frame was showing
    // yet.
    kadroAntauxe = Arrays.stream(Window.getWindows())
      .anyMatch(w -> w instanceof JFrame && w.isShowing());
    respondu(dlg, "English");
    // The main frame is looked up only after Merkuro.preta is set.
    Iloj.atendu(() -> Merkuro.preta);
    kadro = Iloj.fenestro(JFrame.class);
    menuo = Iloj.trovu(kadro.getContentPane(), MenuTrabo.class);
    Iloj.servilo();
    Iloj.salutu("ivo", "sekreto");
    Iloj.premu(menuo, "privata dialogo");
    KunKiuDialogo kunKiu = Iloj.fenestro(KunKiuDialogo.class);
    SwingUtilities.invokeAndWait(() -> kunKiu.tAdreso.setText("amiko7@localhost"));
    Iloj.premu(kunKiu.getContentPane(), "faru");
    konversacio = Iloj.fenestro(Konversacio.class);
    Iloj.premu(menuo, "montru kontaktoliston");
    kontaktoj = Iloj.fenestro(KontaktoFenestro.class);
  }

  @Test
  void lingvo() throws Exception {
    assertFalse(kadroAntauxe);
    // The choice is stored in lowercase and ends with CRLF.
    assertEquals("english\r\n", Files.readString(hejmo.resolve("lingvo.txt")));
    assertEquals("Connection", menuo.getMenu(0).getText());
    // "elektu lingvon" proposes the current language and keeps the new one for the next start.
    Iloj.premu(menuo, "elektu lingvon");
    LingvoDialogo dlg = Iloj.fenestro(LingvoDialogo.class);
    assertEquals("English", Iloj.trovu(dlg.getContentPane(), JList.class).getSelectedValue());
    respondu(dlg, "Esperanto");
    Iloj.atendu(() -> Parametroj.akiruLingvon(hejmo.toString()).equals("esperanto"));
    assertEquals("Connection", menuo.getMenu(0).getText());
  }

  @Test
  void fonokoloro() throws Exception {
    Iloj.premu(menuo, "elektu fonokoloron");
    premuGrizon(Iloj.fenestro(FonoKoloroDialogo.class));
    Color griza = new Color(227, 227, 227);
    // Waits because premuGrizon() only queues the press with invokeLater, so the colour may not be
    // applied yet.
    Iloj.atendu(() -> griza.equals(Merkuro.informtabulo.getBackground()));
    assertEquals(griza, konversacio.mesagxtabulo.getBackground());
    assertEquals(griza, konversacio.entajpejo.getBackground());
  }

  @Test
  void tiparo() throws Exception {
    Iloj.premu(menuo, "nova tiparo: Serif");
    Iloj.premu(menuo, "nova tiparo: 20");
    AttributeSet[] a = new AttributeSet[3];
    SwingUtilities.invokeAndWait(() -> {
      a[0] = Merkuro.informtabulo.getStyledDocument().getParagraphElement(0).getAttributes();
      a[1] = konversacio.mesagxtabulo.getStyledDocument().getParagraphElement(0).getAttributes();
      a[2] = kontaktoj.informtabulo.getStyledDocument().getParagraphElement(0).getAttributes();
    });
    for (AttributeSet ero : a) {
      assertEquals("Serif", StyleConstants.getFontFamily(ero));
      assertEquals(20, StyleConstants.getFontSize(ero));
    }
  }

  @Test
  void grandecoInterLimoj() throws Exception {
    // Sizes are clamped: 300x600 becomes 370x460 and 900x100 becomes 580x240, so the width stays
    // within 370 to 580 and the height within 240 to 460.
    SwingUtilities.invokeAndWait(() -> kadro.setSize(300, 600));
    Iloj.atendu(() -> kadro.getSize().equals(new Dimension(370, 460)));
    SwingUtilities.invokeAndWait(() -> kadro.setSize(900, 100));
    Iloj.atendu(() -> kadro.getSize().equals(new Dimension(580, 240)));
  }

  /** Closing ("fermu", then the close box) writes merkparam.txt; a new JVM reads it back. */
  @Test
  void fermoKajSekvaKomenco() throws Exception {
    Path hejmo2 = novaHejmo();
    // Writing lingvo.txt in advance keeps the language question from appearing.
    Files.writeString(hejmo2.resolve("lingvo.txt"), "esperanto\r\n");
    lancxu(hejmo2, "sxangxu");
    List<String> linioj = Files.readAllLines(hejmo2.resolve("merkparam.txt"));
    // Only the first eight lines are checked here; the next assert shows that the second run
    // rewrites the whole file unchanged.
    assertEquals(List.of("Serif", "20", "500 400", "konvertado de ch, cx: jes", "literumado: jes",
      " jabber.org", "  conference.jabber.org", "227"), linioj.subList(0, 8));
    assertEquals("Serif 20 500x400 true true 227", lancxu(hejmo2, "montru"));
    assertEquals(linioj, Files.readAllLines(hejmo2.resolve("merkparam.txt")));
  }

  /** Runs Infano in a new JVM within hejmo and returns the line it printed after "=> ". */
  private static String lancxu(Path hejmo, String kion) throws Exception {
    String eligo = Iloj.infano(hejmo, null, "AgordojTest$Infano", kion);
    // Takes the rest of the line after the "=> " marker.
    return eligo.substring(eligo.indexOf("=> ") + 3).lines().findFirst().get();
  }

  /** The program as a person uses it; "fermu" and the close box end the JVM by System.exit(0). */
  static class Infano {
    public static void main(String[] a) throws Exception {
      Merkuro.main(new String[0]);
      Iloj.atendu(() -> Merkuro.preta);
      JFrame kadro = Iloj.fenestro(JFrame.class);
      MenuTrabo menuo = Iloj.trovu(kadro.getContentPane(), MenuTrabo.class);
      if (a[0].equals("sxangxu")) {
        for (String komando : new String[] {"auxtomata", "literumado", "nova tiparo: Serif",
            "nova tiparo: 20"})
          Iloj.premu(menuo, komando);
        // 500x400 lies within the size limits, so it is saved unchanged.
        SwingUtilities.invokeAndWait(() -> kadro.setSize(500, 400));
        Iloj.premu(menuo, "elektu fonokoloron");
        premuGrizon(Iloj.fenestro(FonoKoloroDialogo.class));
        // Waits for the colour so that the saved file holds 227.
        Iloj.atendu(() -> Merkuro.fonokoloro == 227);
        Iloj.premu(menuo, "fermu");
        return;
      }
      Dimension d = kadro.getSize();
      System.out.println("=> " + menuo.akiruTiparon() + " " + menuo.akiruGrandecon() + " "
        + d.width + "x" + d.height + " " + menuo.akiruChcx() + " " + menuo.akiruLiterumadon() + " "
        + Merkuro.informtabulo.getBackground().getRed());
      SwingUtilities.invokeLater(() ->
        kadro.dispatchEvent(new WindowEvent(kadro, WindowEvent.WINDOW_CLOSING)));
    }
  }

  private static Path novaHejmo() throws Exception {
    // Each call gives a fresh temporary directory, so runs share no settings.
    return Files.createDirectories(Files.createTempDirectory("merkuro-test").resolve("Merkuro"));
  }

  /** Chooses the language in the dialog and presses OK. */
  private static void respondu(LingvoDialogo dlg, String lingvo) throws Exception {
    JList<?> listo = Iloj.trovu(dlg.getContentPane(), JList.class);
    SwingUtilities.invokeAndWait(() -> listo.setSelectedValue(lingvo, false));
    Iloj.premu(dlg.getContentPane(), "ok");
  }

  /** A mouse press at x 150 of the grey strip, which gives 200 + 150*55/300 = 227. */
  private static void premuGrizon(FonoKoloroDialogo dlg) {
    // With invokeLater the caller does not wait for the press to be handled; the event is at x
    // 150, y 30 with one click.
    SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new MouseEvent(dlg,
      MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 150, 30, 1, false)));
  }
}
