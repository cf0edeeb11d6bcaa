/*
 * Drives one running program through the connect menu against the local XMPP server, in a fixed
 * order: an empty account refused by the dialog, a wrong password and an unknown host refused, a
 * good login, then a logout. All tests share the static merkuro and kadro set once in komencu, so
 * each test starts from the state the one before it left; running one alone or reordering them
 * breaks that chain. Results are read from the window title, the enabled and visible state of menu
 * items, and the colour of lines on the shared information board.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Connect, log in and out from the menu on the local server, account ana; the refusals
 * first, as a person meets them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KonektoTest {

  /**
   * Foreground expected on refusal and disconnect lines of the information board; compared with
   * equals, so only an exact RGB match passes.
   */
  static final Color RUGXA = new Color(13631488);
  /**
   * Menu items that login must enable and logout must disable; each is found by its action command
   * or its text.
   */
  static final String[] POST_SALUTO = {"mia stato", "privata dialogo", "eniru konferencon",
    "kreu cxambron", "montru kontaktoliston"};
  static Merkuro merkuro;
  static JFrame kadro;

  @BeforeAll
  static void komencu() throws Exception {
    Iloj.servilo();
    Iloj.komencuMerkuron("esperanto");
    merkuro = Iloj.merkuro();
    kadro = Iloj.fenestro(JFrame.class);
  }

  /** SalutoDialogo itself refuses an empty account and stays open. */
  @Test
  @Order(1)
  void malplenaKonto() throws Exception {
    SalutoDialogo dlg = Iloj.konektu(merkuro, "", "", "localhost");
    // The expected status text is taken from the dialog's own error field, so this test does not
    // depend on its wording.
    Iloj.atendu(() -> dlg.etkStato.getText().equals(dlg.sEraroKonto));
    assertTrue(dlg.isShowing());
    Iloj.premu(dlg, "fermu");
    Iloj.atendu(() -> !dlg.isShowing());
    // The refused attempt leaves no XMPP connection behind.
    assertNull(merkuro.konekto.akiruXMPPKonekton());
  }

  /** TradukuEraron's message in red, "not connected", and "konektu" can be chosen again. */
  @Test
  @Order(2)
  void malgxustaPasvortoKajNekonataServo() throws Exception {
    String[] eraroj = Tekstoj.akiru("Errors");
    Iloj.konektu(merkuro, "ana", "malgxusta", "localhost");
    // Each expected line is an entry of the Errors table plus the host and a full stop, e.g.
    // eraroj[0] + " localhost.".
    atenduMalsukceson(eraroj[0] + " localhost.");
    Iloj.konektu(merkuro, "ana", "sekreto", "nekonata.invalid");
    atenduMalsukceson(eraroj[2] + " nekonata.invalid.");
  }

  @Test
  @Order(3)
  void salutuElLaMenuo() throws Exception {
    Iloj.salutu("ana", "sekreto");
    assertEquals("ana estas konektita al localhost", kadro.getTitle());
    assertEquals(new Color(170), koloro(Merkuro.informtabulo.getStyledDocument(),
      "Sukcese konektis al localhost\n"));
    assertEquals(new Color(170), koloro(Merkuro.informtabulo.getStyledDocument(),
      "Bonvenon al localhost\n"));
    assertFalse(Iloj.butono(merkuro.menutrabo, "konektu").isVisible());
    for (String ero : POST_SALUTO)
      assertTrue(Iloj.butono(merkuro.menutrabo, ero).isEnabled(), ero);
  }

  /** "malkonektu", then yes in JesNeDialogo. */
  @Test
  @Order(4)
  void malkonektu() throws Exception {
    Iloj.premu(merkuro.menutrabo, "malkonektu");
    JesNeDialogo dlg = Iloj.fenestro(JesNeDialogo.class);
    Iloj.premu(dlg, "jes");
    Iloj.atendu(() -> kadro.getTitle().equals("Ne konektita."));
    assertEquals(RUGXA, koloro(Merkuro.informtabulo.getStyledDocument(),
      "Malkonektis de localhost\n"));
    assertFalse(merkuro.konekto.konektita());
    assertTrue(Iloj.butono(merkuro.menutrabo, "konektu").isEnabled());
    assertFalse(Iloj.butono(merkuro.menutrabo, "malkonektu").isVisible());
    for (String ero : POST_SALUTO)
      assertFalse(Iloj.butono(merkuro.menutrabo, ero).isEnabled(), ero);
  }

  private static void atenduMalsukceson(String mesagxo) throws Exception {
    // Both must hold in the same check, so the title assertion below runs only once the failure
    // shows in the board and in the menu.
    Iloj.atendu(() -> RUGXA.equals(koloro(Merkuro.informtabulo.getStyledDocument(), mesagxo))
      && Iloj.butono(merkuro.menutrabo, "konektu").isEnabled());
    assertEquals("Ne konektita.", kadro.getTitle());
  }

  /** The colour of the last teksto in the document, or null when it holds none. */
  private static Color koloro(StyledDocument d, String teksto) {
    try {
      // lastIndexOf takes the newest occurrence, so the same text written by an earlier test does
      // not hide the colour of the current one; the character element at its first character gives
      // that colour.
      int i = d.getText(0, d.getLength()).lastIndexOf(teksto);
      return i < 0 ? null : StyleConstants.getForeground(d.getCharacterElement(i).getAttributes());
    } catch (Exception e) {
      // A bad offset yields null, which then fails the equals checks instead of throwing.
      return null;
    }
  }
}
