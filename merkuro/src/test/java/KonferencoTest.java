/*
 * Tests chat rooms end to end: the program, logged in as fred, joins, creates and leaves rooms
 * through its menus and dialogs, while gabi and briefly hugo, plain Smack clients, join the same
 * rooms, send messages, invite and write privately. Setup starts the server, the program and
 * gabi's connection once; after each test every conversation window is closed, and gabi
 * disconnects at the end. Room names carry the run suffix N so rooms from earlier runs are not
 * reused. The static helpers drive the menu dialogs and return the windows they open.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Chat rooms: the program logs in as fred; gabi and hugo are plain Smack connections
 * in the rooms. Each test uses rooms of its own, named with a suffix of this run.
 */
class KonferencoTest {

  static final String SERVO = "conference.localhost";
  /**
   * Run suffix: milliseconds modulo 10^9 written in base 36, at most six characters; a remainder
   * of 123 gives "3f" (3·36 + 15).
   */
  static final String N = Long.toString(System.currentTimeMillis() % 1000000000L, 36);
  static Merkuro merkuro;
  /**
   * Shared by all tests and closed only in finu.
   */
  static XMPPConnection gabi;

  @BeforeAll
  static void komencu() throws Exception {
    Iloj.servilo();
    Iloj.komencuMerkuron("esperanto");
    merkuro = Iloj.salutu("fred", "sekreto");
    gabi = konekto("gabi");
  }

  @AfterAll
  static void finu() {
    gabi.disconnect();
  }

  /** Each test leaves no room or conversation window open. */
  @AfterEach
  void fermuCxiujn() throws Exception {
    // Runs on the event thread, as it walks Swing windows and calls their close methods.
    SwingUtilities.invokeAndWait(() -> {
      // Clearing the changed-text flag before fermu closes each window as if its board were saved,
      // the state the save test waits for after writing the file.
      for (Window w : Window.getWindows())
        if (w instanceof KonBazo && w.isShowing()) {
          ((KonBazo) w).tekstoSxangxita(false);
          ((KonBazo) w).fermu();
        }
    });
  }

  @Test
  void eniruElLaListoDeCxambroj() throws Exception {
    kreu("pasvorta" + N, "pv3"); // a saved room first: prosody then lists from its cache
    String cxambro = "listo" + N;
    MultiUserChat g = new MultiUserChat(gabi, cxambro + "@" + SERVO);
    g.join("Gabi"); // as Merkuro makes a room without a password

    KonferencoDialogo dlg = malfermuDialogon();
    // Emptying the room field means the name found there afterwards can only come from the list
    // choice.
    SwingUtilities.invokeAndWait(() -> dlg.tCxambro.setText(""));
    Iloj.premu(dlg, "listo");
    CxambroListoDialogo listo = Iloj.fenestro(CxambroListoDialogo.class);
    List<Object> eroj = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      // Reads the combo box on the event thread; eroj is filled here and read after invokeAndWait
      // returns.
      for (int i = 0; i < listo.cbCxambroListo.getItemCount(); i++)
        eroj.add(listo.cbCxambroListo.getItemAt(i));
      listo.cbCxambroListo.setSelectedItem(cxambro + "@" + SERVO); // prosody sends no name
    });
    // Index above 0: the room must be listed, and not as the first entry of the box.
    assertTrue(eroj.indexOf(cxambro + "@" + SERVO) > 0, eroj.toString());
    Iloj.premu(listo, "elektu");
    Iloj.atendu(() -> !listo.isShowing());
    assertEquals(cxambro, dlg.tCxambro.getText());

    SwingUtilities.invokeAndWait(() -> dlg.tNomo.setText("Fred"));
    Iloj.premu(dlg, "eniru");
    // Two room windows: the pasvorta room made by kreu above is still open, so the new one is at
    // index 1.
    Iloj.atendu(() -> Iloj.fenestroj(Konferenco.class).size() == 2);
    Konferenco k = Iloj.fenestroj(Konferenco.class).get(1);
    assertEquals("Babilejo " + cxambro + "@" + SERVO, k.getTitle());
    assertTrue(Iloj.teksto(Merkuro.informtabulo).contains("Vi eniris la babilejon " + cxambro + "@" + SERVO));
  }

  @Test
  void grupaBabiladoTemoCxeestantojKonservoKajFermo() throws Exception {
    String cxambro = "babilejo" + N;
    MultiUserChat g = new MultiUserChat(gabi, cxambro + "@" + SERVO);
    g.join("Gabi");
    g.changeSubject("Floroj kaj arboj");
    Konferenco k = eniru(cxambro, "Fred", "");
    // The subject gabi set before fred joined must reach the new board.
    Iloj.atendu(() -> Iloj.teksto(k).contains("Temo: Floroj kaj arboj\n"));
    // cxeestantoj sorts the names, so the order in which occupants arrive does not matter.
    Iloj.atendu(() -> cxeestantoj(k).equals("Fred Gabi"));

    Iloj.tajpuKajEnter(k, ""); // a bare Enter sends nothing and leaves the field empty
    Iloj.tajpuKajEnter(k, "saluton al ĉiuj");
    // gabi's queue also holds other room messages; they are skipped until one comes from fred's
    // occupant address, or nextMessage times out with null.
    Message m;
    do
      m = g.nextMessage(10000);
    while (m != null && !(cxambro + "@" + SERVO + "/Fred").equals(m.getFrom()));
    assertEquals("saluton al ĉiuj", m.getBody());
    // Another message within a second would mean the text was sent twice.
    assertNull(g.nextMessage(1000)); // received once
    // Sending empties the input field.
    assertEquals("", k.entajpejo.akiruTekston());
    g.sendMessage("bonvenon, Fred");
    Iloj.atendu(() -> Iloj.teksto(k).contains(" <Gabi> bonvenon, Fred\n"));
    // fred's own message appears on the board in the same " <nick> text" form as gabi's.
    assertTrue(Iloj.teksto(k).contains(" <Fred> saluton al ĉiuj\n"));

    XMPPConnection hugo = konekto("hugo");
    MultiUserChat h = new MultiUserChat(hugo, cxambro + "@" + SERVO);
    h.join("Hugo");
    // hugo's join and later his leave must each show in the participants window.
    Iloj.atendu(() -> cxeestantoj(k).equals("Fred Gabi Hugo"));
    h.leave();
    hugo.disconnect();
    Iloj.atendu(() -> cxeestantoj(k).equals("Fred Gabi"));

    File dosiero = new File(Files.createTempDirectory("konferenco").toFile(), "k.txt");
    Iloj.premu(k.menutrabo, "konservu");
    // Choosing utf8 lets the file chooser open next.
    Iloj.premu(Iloj.fenestro(FormatoDialogo.class), "utf8");
    JFileChooser elektilo = elektilo();
    // Picks and approves the file on the event thread, as a click in the chooser would.
    SwingUtilities.invokeLater(() -> {
      elektilo.setSelectedFile(dosiero);
      elektilo.approveSelection();
    });
    // Done when the file has content and the save has cleared the changed-text flag.
    Iloj.atendu(() -> dosiero.length() > 0 && !k.tekstoSxangxita);
    String t = Files.readString(dosiero.toPath());
    // The saved file ends lines with CRLF where the board shows a bare newline.
    assertTrue(t.contains(" <Gabi> bonvenon, Fred\r\n"), t);

    Iloj.premu(k.menutrabo, "fermu");
    // Closing the room also hides its participants window.
    Iloj.atendu(() -> !k.isShowing() && !k.cxeestoFenestro.isShowing());
    // Only gabi remains on the server side, since fred has left.
    Iloj.atendu(() -> g.getOccupantsCount() == 1);
    assertTrue(Iloj.teksto(Merkuro.informtabulo).contains("Vi forlasis la babilejon " + cxambro + "@" + SERVO));
  }

  @Test
  void privataKonversacioKunCxeestanto() throws Exception {
    String cxambro = "privata" + N, gabiAdreso = cxambro + "@" + SERVO + "/Gabi";
    MultiUserChat g = new MultiUserChat(gabi, cxambro + "@" + SERVO);
    g.join("Gabi");
    Konferenco k = eniru(cxambro, "Fred", "");
    // Waits for a link whose target is Gabi in the participants window.
    Iloj.atendu(() -> Iloj.ligilo(k.cxeestoFenestro.informtabulo, "Gabi") >= 0);
    int poz = Iloj.ligilo(k.cxeestoFenestro.informtabulo, "Gabi");
    SwingUtilities.invokeAndWait(() -> {
      try {
        MKoloraTekstoKampo kampo = k.cxeestoFenestro.informtabulo;
        // poz + 1 puts the click inside the link rather than on its left edge; y is the middle of
        // that character's box.
        Rectangle r = kampo.modelToView(poz + 1);
        // A left-button press at that point must open a private conversation with the occupant.
        kampo.dispatchEvent(new MouseEvent(kampo, MouseEvent.MOUSE_PRESSED,
          System.currentTimeMillis(), 0, r.x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    Konversacio2 k2 = Iloj.fenestro(Konversacio2.class);
    assertEquals(gabiAdreso, k2.akiruAdreson());

    // The collector is made before typing so gabi's copy is not missed; it takes only messages
    // from fred's occupant address.
    PacketCollector ricevilo = gabi.createPacketCollector(new AndFilter(
      new PacketTypeFilter(Message.class), new FromContainsFilter(cxambro + "@" + SERVO + "/Fred")));
    Iloj.tajpuKajEnter(k2, "nur por vi");
    Message m = (Message) ricevilo.nextResult(10000);
    // cancel removes the collector from gabi's connection.
    ricevilo.cancel();
    assertEquals("nur por vi", m.getBody());
    // Private messages through the room have type chat.
    assertEquals(Message.Type.chat, m.getType());
    g.createPrivateChat(cxambro + "@" + SERVO + "/Fred", null).sendMessage("dankon");
    Iloj.atendu(() -> Iloj.teksto(k2).contains(" <Gabi> dankon\n"));

    // Marks the board unchanged before closing it from the menu.
    SwingUtilities.invokeAndWait(() -> k2.tekstoSxangxita(false));
    Iloj.premu(k2.menutrabo, "fermu");
    Iloj.atendu(() -> !k2.isShowing());
    // A message to a closed conversation must open a fresh Konversacio2.
    g.createPrivateChat(cxambro + "@" + SERVO + "/Fred", null).sendMessage("ĉu vi ankoraŭ estas?");
    Konversacio2 nova = Iloj.fenestro(Konversacio2.class);
    assertEquals(gabiAdreso, nova.akiruAdreson());
    Iloj.atendu(() -> Iloj.teksto(nova).contains(" <Gabi> ĉu vi ankoraŭ estas?\n"));
    // Gives a duplicate display time to arrive; equal first and last index of the word then means
    // it appears once.
    Thread.sleep(500);
    String t = Iloj.teksto(nova);
    assertEquals(t.indexOf("ankoraŭ"), t.lastIndexOf("ankoraŭ"), t);
    assertFalse(Iloj.teksto(k2).contains("ankoraŭ")); // the closed window no longer listens
  }

  @Test
  void kreuCxambronSenKajKunPasvorto() throws Exception {
    String libera = "libera" + N, sekreta = "sekreta" + N;
    // An empty password makes a room without one.
    Konferenco k = kreu(libera, "");
    assertEquals("Babilejo " + libera + "@" + SERVO, k.getTitle());
    new MultiUserChat(gabi, libera + "@" + SERVO).join("Gabi");
    Iloj.atendu(() -> cxeestantoj(k).equals("Fred Gabi"));
    assertFalse(Iloj.teksto(k).contains("Temo:"), Iloj.teksto(k)); // the room has no subject

    Konferenco k2 = kreu(sekreta, "pv7");
    assertEquals("Babilejo " + sekreta + "@" + SERVO, k2.getTitle());
    MultiUserChat g = new MultiUserChat(gabi, sekreta + "@" + SERVO);
    // Without the password the join is refused with not-authorized; with pv7 it then succeeds.
    assertTrue(assertThrows(XMPPException.class, () -> g.join("Gabi")).toString().contains("not-authorized"));
    g.join("Gabi", "pv7");
    Iloj.atendu(() -> cxeestantoj(k2).equals("Fred Gabi"));
  }

  @Test
  void invitoAkceptitaKajRifuzita() throws Exception {
    String cxambro = "invito" + N;
    MultiUserChat g = new MultiUserChat(gabi, cxambro + "@" + SERVO);
    g.join("Gabi", "pv5"); // the first join makes the room with this password
    g.invite("fred@localhost", "Venu babili");
    // The invitation opens AkceptuInvitonDialogo on fred's side.
    AkceptuInvitonDialogo dlg = Iloj.fenestro(AkceptuInvitonDialogo.class);
    String t = dlg.tInvitmesagxo.getText();
    // The text ends with the inviter, the room name and the quoted reason.
    assertTrue(t.endsWith("\nGabi invitas vin al la ĉambro: " + cxambro + "\n\"Venu babili\""), t);
    Iloj.premu(dlg, "akceptu inviton"); // with the password the invitation brought
    Konferenco k = Iloj.fenestro(Konferenco.class);
    assertEquals("Babilejo " + cxambro + "@" + SERVO, k.getTitle());
    Iloj.atendu(() -> !dlg.isShowing());

    g.invite("fred@localhost", "Ankoraŭ unu fojon");
    // The second invitation shows the same dialog object again, now with the new reason.
    Iloj.atendu(() -> dlg.isShowing() && dlg.tInvitmesagxo.getText().contains("Ankoraŭ"));
    SwingUtilities.invokeAndWait(() -> dlg.tNomo.setText(""));
    Iloj.premu(dlg, "akceptu inviton"); // no nickname: the dialog stays and says so, whole
    Iloj.atendu(() -> dlg.etkEraro.getText().length() > 0);
    assertTrue(dlg.isShowing());
    assertEquals("Bonvolu entajpi vian kromnomon.", dlg.etkEraro.getText());
    // The error text must fit the label's width, that is, show whole.
    assertTrue(dlg.etkEraro.getFontMetrics(dlg.etkEraro.getFont()).stringWidth(dlg.etkEraro.getText())
      <= dlg.etkEraro.getWidth());
    Iloj.premu(dlg, "rifuzu inviton");
    Iloj.atendu(() -> !dlg.isShowing());
    // Refusing opens no room: only the room accepted first remains.
    assertEquals(1, Iloj.fenestroj(Konferenco.class).size());
  }

  /** Error paths: a wrong password and a nickname in use give TradukuEraron's text in red. */
  @Test
  void malgxustaPasvortoKajOkupitaKromnomo() throws Exception {
    String cxambro = "fermita" + N;
    new MultiUserChat(gabi, cxambro + "@" + SERVO).join("Gabi", "pv6");

    // Expected messages come from TradukuEraron for the server's error conditions, so the test
    // follows its wording.
    String eraro = TradukuEraron.priCxambro("not-authorized(401)", cxambro, "Fred");
    eniruMalsukcese(cxambro, "Fred", "malgxusta", eraro);
    assertTrue(eraro.startsWith("Necesas ĝusta pasvorto por la babilejo " + cxambro), eraro);
    eraro = TradukuEraron.priCxambro("conflict(409)", cxambro, "Gabi");
    // Gabi's nickname with the right password isolates the conflict case.
    eniruMalsukcese(cxambro, "Gabi", "pv6", eraro);
    assertTrue(eraro.startsWith("La kromnomo jam estas uzata"), eraro);
  }

  /** Enters from the menu; waits for the red message at the end of the board and no window. */
  static void eniruMalsukcese(String cxambro, String kromnomo, String pasvorto, String eraro)
    throws Exception {
    enirDialogo(cxambro, kromnomo, pasvorto);
    // Waits until the board ends with the error text.
    Iloj.atendu(() -> Iloj.teksto(Merkuro.informtabulo).endsWith(eraro));
    StyledDocument d = Merkuro.informtabulo.akiruDokumenton();
    // Reads the colour of the second-to-last character, which lies inside the error text's tail.
    assertEquals(new Color(0xD00000), StyleConstants.getForeground(
      d.getCharacterElement(d.getLength() - 2).getAttributes()));
    // A short pause so a room window opening late would still be counted.
    Thread.sleep(300);
    assertEquals(0, Iloj.fenestroj(Konferenco.class).size());
  }

  /** Joins from the menu "eniru konferencon" and returns the new room window. */
  static Konferenco eniru(String cxambro, String kromnomo, String pasvorto) throws Exception {
    // antauxe is the count before joining; the new window is then at that index, as fenestroj
    // lists windows in opening order.
    int antauxe = Iloj.fenestroj(Konferenco.class).size();
    enirDialogo(cxambro, kromnomo, pasvorto);
    Iloj.atendu(() -> Iloj.fenestroj(Konferenco.class).size() > antauxe);
    return Iloj.fenestroj(Konferenco.class).get(antauxe);
  }

  static void enirDialogo(String cxambro, String kromnomo, String pasvorto) throws Exception {
    KonferencoDialogo dlg = malfermuDialogon();
    // Fields are filled on the event thread before eniru is pressed.
    SwingUtilities.invokeAndWait(() -> {
      dlg.tNomo.setText(kromnomo);
      dlg.tCxambro.setText(cxambro);
      dlg.tPasvorto.setText(pasvorto);
    });
    Iloj.premu(dlg, "eniru");
    // Used for both good and failing joins, so the dialog hides whether or not the room is
    // entered.
    Iloj.atendu(() -> !dlg.isShowing());
  }

  static KonferencoDialogo malfermuDialogon() throws Exception {
    Iloj.premu(merkuro.menutrabo, "eniru konferencon");
    KonferencoDialogo dlg = Iloj.fenestro(KonferencoDialogo.class);
    // All tests use the local conference service, chosen in the combo box.
    SwingUtilities.invokeAndWait(() -> dlg.cbServo.setSelectedItem(SERVO));
    return dlg;
  }

  /** Creates a room from the menu "kreu cxambron" and returns its window. */
  static Konferenco kreu(String cxambro, String pasvorto) throws Exception {
    int antauxe = Iloj.fenestroj(Konferenco.class).size();
    Iloj.premu(merkuro.menutrabo, "kreu cxambron");
    KreuCxambronDialogo dlg = Iloj.fenestro(KreuCxambronDialogo.class);
    // The password goes into both tPasvorto and tDenove; an empty one makes a room without
    // password.
    SwingUtilities.invokeAndWait(() -> {
      dlg.cbServo.setSelectedItem(SERVO);
      dlg.tNomo.setText("Fred");
      dlg.tCxambro.setText(cxambro);
      dlg.tPasvorto.setText(pasvorto);
      dlg.tDenove.setText(pasvorto);
    });
    Iloj.premu(dlg, "kreu");
    // Same index rule as in eniru.
    Iloj.atendu(() -> Iloj.fenestroj(Konferenco.class).size() > antauxe);
    return Iloj.fenestroj(Konferenco.class).get(antauxe);
  }

  static XMPPConnection konekto(String konto) throws Exception {
    XMPPConnection k = new XMPPConnection("localhost");
    k.connect();
    // Resource is the account plus N, e.g. gabi3f.
    k.login(konto, "sekreto", konto + N); // no clash with another run of these tests
    return k;
  }

  /** The file chooser of the save dialog, once it shows. */
  static JFileChooser elektilo() throws Exception {
    JFileChooser[] elektilo = new JFileChooser[1];
    // Each pass scans every showing JDialog; a later dialog in the same pass overwrites the
    // result, and waiting ends once a chooser is held.
    Iloj.atendu(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog)
          elektilo[0] = Iloj.trovu(((JDialog) w).getContentPane(), JFileChooser.class);
      return elektilo[0] != null;
    });
    return elektilo[0];
  }



  /** The occupants that the participants window lists, sorted. */
  static String cxeestantoj(Konferenco k) {
    // Board text of the participants window, trimmed and split on single spaces: "Gabi Fred" gives
    // [Gabi, Fred], sorted to "Fred Gabi".
    String[] nomoj = Iloj.teksto(k.cxeestoFenestro.informtabulo).trim().split(" ");
    // Sorts by String order, that is, by character code.
    Arrays.sort(nomoj);
    return String.join(" ", nomoj);
  }



}
