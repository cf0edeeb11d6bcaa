import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The contact list, a subscription request and my status, in the order a person goes:
 * the program is bero, the other side cxe is a plain Smack connection. Each change is checked in
 * the roster that the server holds (a new login) and in the redrawn list.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KontaktojTest {

  static final String CXE = "cxe@localhost", BERO = "bero@localhost";
  static Merkuro merkuro;
  static KontaktoFenestro listo;
  static XMPPConnection cxe;

  @BeforeAll
  static void komencu() throws Exception {
    Iloj.servilo();
    // Logs in with presence, so cxe is online and answers bero's request.
    cxe = ensalutu("cxe", true);
    Iloj.komencuMerkuron("esperanto");
    merkuro = Iloj.salutu("bero", "sekreto");
    foriguEron(merkuro.konekto.akiruKontaktoliston(), CXE);  // what an earlier run left
    foriguEron(cxe.getRoster(), BERO);
    Iloj.premu(merkuro.menutrabo, "montru kontaktoliston");
    listo = Iloj.fenestro(KontaktoFenestro.class);
  }

  @AfterAll
  static void fino() throws Exception {
    // Both sides are cleared, so the next run starts without the entry.
    foriguEron(merkuro.konekto.akiruKontaktoliston(), CXE);
    foriguEron(cxe.getRoster(), BERO);
    cxe.disconnect();
  }

  /** RegistruDialogo with a group; it also asks cxe (who agrees) to see her presence. */
  @Test
  @Order(1)
  void registru() throws Exception {
    Iloj.premu(listo.menutrabo, "dialogo: registru");
    RegistruDialogo dlg = Iloj.fenestro(RegistruDialogo.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.tKontnomo.setText("cxe");
      dlg.tServilo.setText("localhost.");  // the dialog wants a dot: the full name of localhost
      dlg.tNomo.setText("Ĉe");
      dlg.tGrupoj.setText("Amikoj");
    });
    Iloj.premu(dlg, "faru");
    atenduServilon(CXE, "Ĉe [Amikoj]");
    // The icons read as their names before the contact's display name.
    atenduListon("Amikoj\nsagoalcxkontakteblaĈe");
    // The name is drawn in the colour Koloroj gives for that name, as an RGB int.
    assertEquals(new Color(Koloroj.akiruKoloron("Ĉe")), koloro("Ĉe"));
    Iloj.atendu(() -> listo.abonu == null);  // its own request, two seconds later
  }

  @Test
  @Order(2)
  void novaNomo() throws Exception {
    Iloj.premu(listo.menutrabo, "dialogo: nomo de registrajxo");
    NomoDeRegDialogo dlg = Iloj.fenestro(NomoDeRegDialogo.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.menuo.setSelectedItem(CXE);
      dlg.tNomo.setText("Ĉejo");
    });
    Iloj.premu(dlg, "faru");
    atenduServilon(CXE, "Ĉejo [Amikoj]");
    atenduListon("Amikoj\nsagoalcxkontakteblaĈejo");
  }

  @Test
  @Order(3)
  void novaGrupo() throws Exception {
    Iloj.premu(listo.menutrabo, "dialogo: nomo de grupo");
    NomoDeGrupoDialogo dlg = Iloj.fenestro(NomoDeGrupoDialogo.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.menuo.setSelectedItem("Amikoj");
      dlg.tNomo.setText("Kolegoj");
    });
    Iloj.premu(dlg, "faru");
    atenduServilon(CXE, "Ĉejo [Kolegoj]");
    atenduListon("Kolegoj\nsagoalcxkontakteblaĈejo");
  }

  @Test
  @Order(4)
  void forigu() throws Exception {
    Iloj.premu(listo.menutrabo, "dialogo: forigu");
    ForiguDialogo dlg = Iloj.fenestro(ForiguDialogo.class);
    SwingUtilities.invokeAndWait(() -> dlg.menuo.setSelectedItem(CXE));
    Iloj.premu(dlg, "faru");
    atenduServilon(CXE, null);
    // Waits for the name to disappear, which atenduListon cannot do.
    Iloj.atendu(() -> !teksto(listo.informtabulo.getStyledDocument()).contains("Ĉejo"));
  }

  /**
   * cxe asks to see bero's presence. Smack agrees by itself, so cxe first shows up under "---"
   * without a name; RicevisAbononDialogo then registers her with a name and a group.
   */
  @Test
  @Order(5)
  void abonpeto() throws Exception {
    Presence peto = new Presence(Presence.Type.subscribe);
    peto.setTo(BERO);
    cxe.sendPacket(peto);
    RicevisAbononDialogo dlg = Iloj.fenestro(RicevisAbononDialogo.class);
    assertEquals(CXE + " " + dlg.sPetas, dlg.linio1.getText());
    // Before registering, cxe sits under "---" and shows the account name instead of a display
    // name.
    atenduListon("---\nsagodecxnesciatacxe");
    SwingUtilities.invokeAndWait(() -> {
      dlg.tNomo.setText("Ĉe");
      dlg.tGrupoj.setText("Amikoj");
    });
    Iloj.premu(dlg, "registru");
    atenduServilon(CXE, "Ĉe [Amikoj]");
    atenduListon("Amikoj\nsagoambauxcxkontakteblaĈe");
  }

  /** cxe goes away: icon and grey name; then the addresses and the biggest font size. */
  @Test
  @Order(6)
  void cxeestoAdresojTiparo() throws Exception {
    // Away is sent as an available presence with mode away.
    Presence for_ = new Presence(Presence.Type.available);
    for_.setMode(Presence.Mode.away);
    cxe.sendPacket(for_);
    atenduListon("Amikoj\nsagoambauxcxforĈe");
    // 0x808080 is mid grey: all three channels are 128.
    assertEquals(new Color(0x808080), koloro("Ĉe"));
    assertEquals(listo.iiStato3[KontaktoFenestro.FOR], ikono("cxfor"));
    Iloj.premu(listo.menutrabo, "adresoj");
    atenduListon("cxforĈe - " + CXE);
    Iloj.premu(listo.menutrabo, "nova tiparo: 24");
    // After the font change the list draws the very icon object held in iiStato, so identity is
    // compared.
    Iloj.atendu(() -> listo.iiStato[KontaktoFenestro.FOR] == ikono("cxfor"));
    // The font size is read from the first paragraph of the list.
    assertEquals(24, StyleConstants.getFontSize(
      listo.informtabulo.getStyledDocument().getParagraphElement(0).getAttributes()));
  }

  /** MiaStatoDialogo: cxe's roster gets the mode and the text; the next showing offers it. */
  @Test
  @Order(7)
  void miaStato() throws Exception {
    Iloj.premu(merkuro.menutrabo, "mia stato");
    MiaStatoDialogo dlg = Iloj.fenestro(MiaStatoDialogo.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.jcbStato.setSelectedItem(dlg.sFor);
      dlg.statmesagxo.setText("Tagmanĝas");
    });
    Iloj.premu(dlg, "faru");
    Iloj.atendu(() -> {
      // Read from cxe's roster, so this is what cxe actually received.
      Presence p = cxe.getRoster().getPresence(BERO);
      return p.getMode() == Presence.Mode.away && "Tagmanĝas".equals(p.getStatus());
    });
    // Closes the dialog without sending the status again.
    Iloj.premu(dlg, "ne faru");
    Iloj.atendu(() -> !dlg.isShowing());
    Iloj.premu(merkuro.menutrabo, "mia stato");
    Iloj.atendu(dlg::isShowing);
    assertTrue(Arrays.asList(StatoMesagxoj.akiruMesagxojn()).contains("Tagmanĝas"));
    // The newest saved message is the last item in the combo box.
    assertEquals("Tagmanĝas", dlg.jcbAntauxaj.getItemAt(dlg.jcbAntauxaj.getItemCount() - 1));
    assertEquals(dlg.sFor, dlg.jcbStato.getSelectedItem());
    assertEquals("Tagmanĝas", dlg.statmesagxo.getText());
    SwingUtilities.invokeAndWait(() -> {
      dlg.jcbAntauxaj.setSelectedItem("Tagmanĝas");
      dlg.statmesagxo.setText("Tagmanĝas ĝis la 2-a");
      dlg.jcbStato.setSelectedItem(dlg.sNeG); // an edited message stays when the status changes
    });
    assertEquals("Tagmanĝas ĝis la 2-a", dlg.statmesagxo.getText());
  }

  /** A plain Smack login; a check login sends no presence, so it answers no request. */
  private static XMPPConnection ensalutu(String konto, boolean cxeesto) throws Exception {
    ConnectionConfiguration agordo = new ConnectionConfiguration("localhost");
    // A check login sends no presence, so it answers no request.
    agordo.setSendPresence(cxeesto);
    XMPPConnection k = new XMPPConnection(agordo);
    k.connect();
    // Different resources let a check login run beside cxe's "testo" session without replacing it.
    k.login(konto, "sekreto", cxeesto ? "testo" : "kontrolo");
    return k;
  }

  /** Waits until bero's roster on the server holds adreso as "name [groups]" (null: not at all). */
  private static void atenduServilon(String adreso, String atendata) throws Exception {
    Iloj.atendu(() -> {
      try {
        // A fresh login each poll reads the roster from the server, not a cached copy; any failure
        // counts as not yet.
        XMPPConnection k = ensalutu("bero", false);
        RosterEntry e = k.getRoster().getEntry(adreso);
        // For example, name "Ĉe" in group Amikoj gives "Ĉe [Amikoj]": the name, a space and the
        // group list's toString().
        String ero = e == null ? null : e.getName() + " " + e.getGroups().stream()
          .map(RosterGroup::getName).collect(Collectors.toList());
        k.disconnect();
        return Objects.equals(atendata, ero);
      } catch (Exception e) {
        return false;
      }
    });
  }

  private static void foriguEron(Roster r, String adreso) throws Exception {
    // An absent entry is left alone, so a clean roster is no error.
    if (r.getEntry(adreso) != null)
      r.removeEntry(r.getEntry(adreso));
  }

  /** Waits until the list shows the text; its icons read as their names ("sagoal", "cxfor"). */
  private static void atenduListon(String parto) throws Exception {
    try {
      Iloj.atendu(() -> teksto(listo.informtabulo.getStyledDocument()).contains(parto));
    } catch (AssertionError e) {
      // The failure carries the list's current text.
      throw new AssertionError(teksto(listo.informtabulo.getStyledDocument()), e);
    }
  }

  private static String teksto(StyledDocument d) {
    try {
      return d.getText(0, d.getLength());
    } catch (Exception e) {
      return "";
    }
  }

  private static Color koloro(String teksto) {
    return StyleConstants.getForeground(atributoj(teksto));
  }

  private static Icon ikono(String nomo) {
    return StyleConstants.getIcon(atributoj(nomo));
  }

  /** The attributes of the last teksto in the list. */
  private static AttributeSet atributoj(String teksto) {
    StyledDocument d = listo.informtabulo.getStyledDocument();
    return d.getCharacterElement(teksto(d).lastIndexOf(teksto)).getAttributes();
  }
}
