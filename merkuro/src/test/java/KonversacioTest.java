/*
 * Drives the program's private conversations end to end: dana logs in through the program, while
 * emo, a plain Smack connection, sends and collects messages on the other side. The tests run in
 * @Order, share the static program and connection, and close every conversation window after each
 * test, so each test can reach its window with elMenuo, which takes the first open Konversacio.
 * The helpers elMenuo, sendu and klaku read only the static fields, which lets
 * KonversacioProcesoTest.main set those fields and reuse the helpers in a JVM of its own.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.rtf.RTFEditorKit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Private conversations: the program logs in as dana; emo is a plain Smack connection
 * that sends and receives messages of the type the program uses (normal).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KonversacioTest {

  /**
   * Static, so the static helpers can reach the program; KonversacioProcesoTest.main also assigns
   * it.
   */
  static Merkuro merkuro;
  static XMPPConnection emo;

  @BeforeAll
  static void komencu() throws Exception {
    Iloj.servilo();
    Iloj.komencuMerkuron("esperanto");
    merkuro = Iloj.salutu("dana", "sekreto");
    emo = new XMPPConnection("localhost");
    emo.connect();
    emo.login("emo", "sekreto", "emo"); // the program's resource is the account name
  }

  @AfterAll
  static void finu() {
    emo.disconnect();
  }

  /** Each test leaves no conversation open. */
  @AfterEach
  void fermuCxiujn() throws Exception {
    // Runs on the event thread, and the loop ends only once each fermuRapide call has brought
    // akiruNombron down to zero.
    SwingUtilities.invokeAndWait(() -> {
      while (KonListo.akiruNombron() > 0)
        KonListo.fermuRapide();
    });
  }

  @Test
  @Order(1)
  void komencoElMenuoKontaktoKajAlvenantaMesagxo() throws Exception {
    Konversacio k = elMenuo("emo");
    assertEquals("emo@localhost", k.akiruAdreson());
    elMenuo("emo@localhost"); // a second start opens no second window
    // Gives the second request time to open a window of its own, if it wrongly did, before the
    // count is checked.
    Thread.sleep(300);
    assertEquals(1, Iloj.fenestroj(Konversacio.class).size());
    fermu(k);

    Roster roster = merkuro.konekto.akiruKontaktoliston();
    // aldonita records whether this test added emo, so the finally block removes only an entry the
    // test itself created and leaves an existing one alone.
    boolean aldonita = !roster.contains("emo@localhost");
    if (aldonita)
      roster.createEntry("emo@localhost", "emo", null);
    try {
      Iloj.premu(merkuro.menutrabo, "montru kontaktoliston");
      KontaktoFenestro kf = Iloj.fenestro(KontaktoFenestro.class);
      String nomo = aldonita || roster.getEntry("emo@localhost").getName() == null ? "emo"
        : roster.getEntry("emo@localhost").getName(); // the list shows the name, else "emo"
      // A press, not a click, on the name in the contact list is what opens the conversation here.
      klaku(kf.informtabulo, nomo, MouseEvent.MOUSE_PRESSED);
      Iloj.atendu(() -> Iloj.fenestroj(Konversacio.class).size() == 1);
      assertEquals("emo@localhost", Iloj.fenestroj(Konversacio.class).get(0).akiruAdreson());
      fermu(Iloj.fenestroj(Konversacio.class).get(0));
      // Hides the list again so later steps find no extra window.
      SwingUtilities.invokeAndWait(() -> kf.setVisible(false));
    } finally {
      if (aldonita)
        roster.removeEntry(roster.getEntry("emo@localhost"));
    }

    sendu("saluton el emo");
    Iloj.atendu(() -> Iloj.fenestroj(Konversacio.class).size() == 1 && Iloj.teksto(Iloj.fenestroj(Konversacio.class).get(0)).contains("saluton el emo"));
    Thread.sleep(500);
    String t = Iloj.teksto(Iloj.fenestroj(Konversacio.class).get(0));
    // indexOf equal to lastIndexOf means the text occurs exactly once, so an incoming message is
    // not written twice; the half-second pause above gives a duplicate time to appear.
    assertEquals(t.indexOf("saluton el emo"), t.lastIndexOf("saluton el emo"), t);
    assertEquals(1, Iloj.fenestroj(Konversacio.class).size());
  }

  @Test
  @Order(2)
  void enterSendasKajRespondoRevenas() throws Exception {
    Konversacio k = elMenuo("emo");
    // Created before anything is typed, so a message dana sends cannot arrive before the collector
    // exists and be missed.
    PacketCollector ricevilo = emo.createPacketCollector(new AndFilter(
      new PacketTypeFilter(Message.class), new FromContainsFilter("dana@localhost")));
    Iloj.tajpuKajEnter(k, ""); // a bare Enter sends nothing and leaves the field empty
    assertEquals("", k.entajpejo.getText());
    Iloj.tajpuKajEnter(k, "bonan tagon");
    // Waits up to ten seconds for the first message from dana.
    Message m = (Message) ricevilo.nextResult(10000);
    assertNull(ricevilo.nextResult(1000)); // received once
    ricevilo.cancel();
    assertEquals("bonan tagon", m.getBody());
    assertEquals("", k.entajpejo.akiruTekston());
    // (?s) lets .* cross line breaks, so the pattern finds a whole line shaped as time, nick and
    // text, e.g. "\n14:05 <dana> bonan tagon\n".
    assertTrue(Iloj.teksto(k).matches("(?s).*\\n\\d\\d:\\d\\d <dana> bonan tagon\n.*"), Iloj.teksto(k));
    assertEquals(new Color(Koloroj.akiruKoloron("dana")), koloro(k, "bonan tagon"));

    sendu("kaj al vi");
    Iloj.atendu(() -> Iloj.teksto(k).matches("(?s).*\\n\\d\\d:\\d\\d <emo> kaj al vi\n.*"));
    assertEquals(new Color(Koloroj.akiruKoloron("emo")), koloro(k, "kaj al vi"));
    sendu("ankaŭ per babilo", Message.Type.chat); // as other clients reply
    Iloj.atendu(() -> Iloj.teksto(k).contains(" <emo> ankaŭ per babilo\n"));
    assertEquals(1, Iloj.fenestroj(Konversacio.class).size());
    // Clearing the changed flag keeps fermu from raising the save question that test 3 shows for
    // changed text.
    k.tekstoSxangxita(false);
    fermu(k);
    sendu("kaj denove", Message.Type.chat); // with no window open, it opens one
    Iloj.atendu(() -> Iloj.fenestroj(Konversacio.class).size() == 1
      && Iloj.teksto(Iloj.fenestroj(Konversacio.class).get(0)).contains(" <emo> kaj denove\n"));
  }

  @Test
  @Order(3)
  void konservuKielTekstoKajRtfKajDemanduCxeFermo() throws Exception {
    Konversacio k = elMenuo("emo");
    sendu("ĉu vi konservos ĉi tion?");
    Iloj.atendu(() -> Iloj.teksto(k).contains("ĉi tion?"));
    File dosierujo = Files.createTempDirectory("konversacio").toFile();

    // The text file is expected with CRLF line ends and a heading line naming the partner.
    File txt = konservu(k, "utf8", new File(dosierujo, "k.txt"));
    String t = Files.readString(txt.toPath());
    assertTrue(t.contains("Privata konversacio kun emo@localhost\r\n"), t);
    assertTrue(t.contains(" <emo> ĉu vi konservos ĉi tion?\r\n"), t);
    File rtf = konservu(k, "rtf", new File(dosierujo, "k.rtf"));
    DefaultStyledDocument d = new DefaultStyledDocument();
    // Reads the RTF back with Swing's own kit, so the check is on the parsed text, where line ends
    // are plain \n.
    try (FileInputStream en = new FileInputStream(rtf)) {
      new RTFEditorKit().read(en, d, 0);
    }
    assertTrue(d.getText(0, d.getLength()).contains(" <emo> ĉu vi konservos ĉi tion?\n"));
    // Both saves leave the conversation marked as unchanged; the next message sets the flag again,
    // which is what makes fermu ask below.
    assertFalse(k.tekstoSxangxita);

    sendu("nova linio");
    Iloj.atendu(() -> Iloj.teksto(k).contains("nova linio"));
    Iloj.premu(k.menutrabo, "fermu");
    JesNeDialogo demando = Iloj.fenestro(JesNeDialogo.class);
    assertTrue(Iloj.trovu(demando.pDemando, JLabel.class).getText().startsWith("Ĉu konservi"));
    Iloj.premu(demando, "jes");
    Iloj.premu(Iloj.fenestro(FormatoDialogo.class), "rezignu"); // no file: the window stays
    // Gives the window time to close if it wrongly would after the save was cancelled.
    Thread.sleep(300);
    assertTrue(k.isShowing());
    Iloj.premu(k.menutrabo, "fermu");
    Iloj.premu(Iloj.fenestro(JesNeDialogo.class), "ne");
    Iloj.atendu(() -> !k.isShowing());
  }

  @Test
  @Order(4)
  void menuoTiparoPepoKajFermo() throws Exception {
    Konversacio k = elMenuo("emo");
    Iloj.premu(k.menutrabo, "nova tiparo: Serif");
    Iloj.premu(k.menutrabo, "nova tiparo: 22");
    SwingUtilities.invokeAndWait(() -> { }); // the clicks are done before the line comes
    sendu("post la ŝanĝo");
    Iloj.atendu(() -> Iloj.teksto(k).contains("post la ŝanĝo"));
    // Font attributes belong to the paragraph, so the paragraph holding the new line shows whether
    // the new font reached lines written after the change.
    AttributeSet a = k.mesagxtabulo.akiruDokumenton()
      .getParagraphElement(Iloj.teksto(k).indexOf("post la ŝanĝo")).getAttributes();
    assertEquals("Serif", StyleConstants.getFontFamily(a));
    assertEquals(22, StyleConstants.getFontSize(a));
    // The input field must take the same family and size as the message board.
    a = k.entajpejo.getStyledDocument().getParagraphElement(0).getAttributes();
    assertEquals("Serif 22", StyleConstants.getFontFamily(a) + " " + StyleConstants.getFontSize(a));

    // pepu starts on, and one press of the menu item turns it off.
    assertTrue(k.pepu);
    Iloj.premu(k.menutrabo, "pepu");
    Iloj.atendu(() -> !k.pepu);

    k.tekstoSxangxita(false);
    fermu(k);
    assertEquals(0, KonListo.akiruNombron());
    // Closing a conversation leaves a closing notice in the main window's board.
    String tabulo = Iloj.teksto(Merkuro.informtabulo);
    assertTrue(tabulo.contains("Finiĝis la privata konversacio kun emo@localhost"), tabulo);
    sendu("denove"); // opens a new window; the closed one takes no part
    Iloj.atendu(() -> Iloj.fenestroj(Konversacio.class).size() == 1 && Iloj.teksto(Iloj.fenestroj(Konversacio.class).get(0)).contains("denove"));
    // Pause so that a message wrongly delivered to the closed window would have time to show in
    // it.
    Thread.sleep(300);
    assertFalse(Iloj.teksto(k).contains("denove"));
  }

  /** Error path: after the connection is gone, Enter shows the red notice and keeps the text. */
  @Test
  @Order(5)
  void senduPostMalkonekto() throws Exception {
    Konversacio k = elMenuo("emo");
    // Disconnecting asks for confirmation; "jes" goes through with it.
    Iloj.premu(merkuro.menutrabo, "malkonektu");
    Iloj.premu(Iloj.fenestro(JesNeDialogo.class), "jes");
    Iloj.atendu(() -> Iloj.teksto(k).contains("Malkonektis de localhost"));
    Iloj.tajpuKajEnter(k, "ĉu vi aŭdas min?");
    Iloj.atendu(() -> Iloj.teksto(k).contains("Perdis konekton al servilo."));
    assertEquals(new Color(0xD00000), koloro(k, "Perdis konekton"));
    // A failed send keeps the typed text in the field and never writes it to the board.
    assertEquals("ĉu vi aŭdas min?", k.entajpejo.akiruTekston());
    assertFalse(Iloj.teksto(k).contains("aŭdas"));
  }

  /** Saves the conversation from its menu in the format, choosing the file in the chooser. */
  static File konservu(Konversacio k, String formato, File dosiero) throws Exception {
    Iloj.premu(k.menutrabo, "konservu");
    Iloj.premu(Iloj.fenestro(FormatoDialogo.class), formato);
    // One-element array so the lambda below can store the chooser it finds.
    JFileChooser[] elektilo = new JFileChooser[1];
    Iloj.atendu(() -> {
      // Each retry scans every showing JDialog for a JFileChooser, since the chooser has no window
      // class of its own to look up.
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog)
          elektilo[0] = Iloj.trovu(((JDialog) w).getContentPane(), JFileChooser.class);
      return elektilo[0] != null;
    });
    assertEquals("Konservu", elektilo[0].getApproveButtonText());
    // invokeLater, so the test thread does not block on what the approval sets off; it waits
    // instead for the confirmation dialog.
    SwingUtilities.invokeLater(() -> {
      elektilo[0].setSelectedFile(dosiero);
      elektilo[0].approveSelection();
    });
    // The method returns only after the DuSekundaDialogo has appeared and gone again.
    DuSekundaDialogo konservita = Iloj.fenestro(DuSekundaDialogo.class);
    Iloj.atendu(() -> !konservita.isShowing());
    return dosiero;
  }

  static Konversacio elMenuo(String adreso) throws Exception {
    Iloj.premu(merkuro.menutrabo, "privata dialogo");
    KunKiuDialogo dlg = Iloj.fenestro(KunKiuDialogo.class);
    SwingUtilities.invokeAndWait(() -> dlg.tAdreso.setText(adreso));
    Iloj.premu(dlg, "faru");
    // Waits for the dialog to close and a window to exist; because no other conversation is open,
    // the first window is the new one, and for "emo" test 1 shows it gets the address
    // emo@localhost.
    Iloj.atendu(() -> !dlg.isShowing() && Iloj.fenestroj(Konversacio.class).size() > 0);
    return Iloj.fenestroj(Konversacio.class).get(0);
  }

  static void fermu(Konversacio k) throws Exception {
    Iloj.premu(k.menutrabo, "fermu");
    Iloj.atendu(() -> !k.isShowing());
  }

  /** emo sends a message of the type the program sends (Konversacio.sendu). */
  static void sendu(String teksto) {
    sendu(teksto, Message.Type.normal);
  }

  /** emo sends a message of this type; other clients send chat. */
  static void sendu(String teksto, Message.Type tipo) {
    // Addressed to the bare account, with no resource, so the server picks dana's session.
    Message m = new Message("dana@localhost", tipo);
    m.setBody(teksto);
    emo.sendPacket(m);
  }





  /** The colour of the text where it first appears in the conversation. */
  static Color koloro(KonBazo k, String teksto) {
    // Uses the first occurrence, so a text that repeats is judged by its earliest place.
    int poz = Iloj.teksto(k).indexOf(teksto);
    return StyleConstants.getForeground(
      k.mesagxtabulo.akiruDokumenton().getCharacterElement(poz).getAttributes());
  }

  /** Presses or clicks (id) the mouse on the link with this target in the field. */
  static void klaku(MKoloraTekstoKampo kampo, String celo, int id) throws Exception {
    // Iloj.ligilo gives the link's start offset, or a negative value while no such link is shown
    // yet.
    Iloj.atendu(() -> Iloj.ligilo(kampo, celo) >= 0);
    SwingUtilities.invokeAndWait(() -> {
      try {
        // One character past the link's start, at x + 1 and half the line's height, puts the
        // pointer on the link's glyphs rather than on its left edge.
        Rectangle r = kampo.modelToView(Iloj.ligilo(kampo, celo) + 1);
        // Modifiers 0, click count 1, no popup trigger, left button.
        kampo.dispatchEvent(new MouseEvent(kampo, id, System.currentTimeMillis(), 0,
          r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      } catch (BadLocationException e) {
        throw new RuntimeException(e);
      }
    });
  }

}
