import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Provoj de la literumado kaj de la ĉapelitaj literoj en la kampoj de la programo: ĝi startas
 * kiel main(), salutas kiel ivo kaj malfermas el la menuo konversacion kun bob@localhost.
 */
class LiterumadoTest {

  static Merkuro merkuro;
  /**
   * Shared by all the tests. Each test sets the two menu check boxes it depends on, because their
   * run order is not fixed.
   */
  static MLiterumaTekstoKampo entajpejo;

  @BeforeAll
  static void malfermuKonversacion() throws Exception {
    Iloj.servilo();
    Iloj.komencuMerkuron("esperanto");
    merkuro = Iloj.salutu("ivo", "sekreto");
    Iloj.premu(merkuro.menutrabo, "privata dialogo");
    KunKiuDialogo kunKiu = Iloj.fenestro(KunKiuDialogo.class);
    SwingUtilities.invokeAndWait(() -> kunKiu.tAdreso.setText("bob@localhost"));
    Iloj.premu(kunKiu, "faru");
    entajpejo = Iloj.fenestro(Konversacio.class).entajpejo;
  }

  /** La ruĝa substreko sub ĉiu misliterumita vorto de la entajpejo, sub neniu alia. */
  @Test
  void substrekasMisliterumitajnVortojn() throws Exception {
    // Conversion is off so that "chapelo" stays as typed and can be marked as misspelled.
    elektu(merkuro.menutrabo.erChcx, false);
    elektu(merkuro.menutrabo.erLiterumado, true);
    String teksto = "Saluton! Ĉu vi vidis ŜIPOJN, hudno, Esperanto-kurson chapelo";
    tajpu(entajpejo, teksto);
    Set<String> misaj = Set.of("hudno", "chapelo");
    // Splits on spaces, '!' and ',', so "Esperanto-kurson" is checked as one word. indexOf works
    // because each word occurs once.
    for (String vorto : teksto.split("[ !,]+")) {
      int de = teksto.indexOf(vorto);
      assertEquals(misaj.contains(vorto), substrekita(entajpejo, de, de + vorto.length()), vorto);
    }
  }

  /** cx..ux, h-sistemo kaj au/eu ĉe la fino de vorto, ; kaj ^ ĉiam; ankaŭ en linioj. */
  @Test
  void tajpasCxapelitajnLiterojn() throws Exception {
    elektu(merkuro.menutrabo.erChcx, true);
    tajpu(entajpejo, "cxu gxi hxoro jxaudo sxipo aux chapelo auto. ");
    assertEquals("ĉu ĝi ĥoro ĵaŭdo ŝipo aŭ ĉapelo aŭto. ", entajpejo.getText());

    // La mesaĝo de "Mia stato" (ListoKampo), la nomo en "Kreu babilejon" (NomoKampo)
    Iloj.premu(merkuro.menutrabo, "mia stato");
    MiaStatoDialogo stato = Iloj.fenestro(MiaStatoDialogo.class);
    tajpu(stato.statmesagxo, "Sxatas chapelon auto ;gi ");
    assertEquals("Ŝatas ĉapelon aŭto ĝi ", stato.statmesagxo.getText());
    Iloj.premu(stato, "ne faru");
    Iloj.premu(merkuro.menutrabo, "kreu cxambron");
    KreuCxambronDialogo kreu = Iloj.fenestro(KreuCxambronDialogo.class);
    tajpu(kreu.tNomo, "Euxropo ghis auto ^ge ");
    assertEquals("Eŭropo ĝis aŭto ĝe ", kreu.tNomo.getText());
    Iloj.premu(kreu, "fermu");

    elektu(merkuro.menutrabo.erChcx, false);
    tajpu(entajpejo, ";cu ^gi cxu chapelo ");
    // With conversion off, ";c" and "^g" still give ĉ and ĝ, but "cx" and "ch" stay as typed.
    assertEquals("ĉu ĝi cxu chapelo ", entajpejo.getText());
  }

  /** La du markobutonoj de la ĉefa menuo atingas la malfermitan konversacion. */
  @Test
  void markobutonojAtingasKonversacion() throws Exception {
    // The word is typed first, so turning the boxes on must affect text already in the field.
    tajpu(entajpejo, "hudno");
    elektu(merkuro.menutrabo.erLiterumado, true);
    elektu(merkuro.menutrabo.erChcx, true);
    assertTrue(substrekita(entajpejo, 0, 5));
    assertTrue(entajpejo.statoAuxtomata());
    elektu(merkuro.menutrabo.erLiterumado, false);
    elektu(merkuro.menutrabo.erChcx, false);
    assertFalse(substrekita(entajpejo, 0, 5));
    assertFalse(entajpejo.statoAuxtomata());
  }

  /** Klakas la markobutonon de la menuo, se ĝi ne jam estas en la stato. */
  static void elektu(JCheckBoxMenuItem ero, boolean stato) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (ero.isSelected() != stato)
        ero.doClick();
    });
  }

  /** Malplenigas la kampon, donas al ĝi la fokuson kaj tajpas klavon post klavo. */
  static void tajpu(JTextComponent kampo, String teksto) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      kampo.setText("");
      // The keys go to the focus owner, so the window is brought forward and the test waits until
      // the field has the focus.
      SwingUtilities.getWindowAncestor(kampo).toFront();
      kampo.requestFocus();
    });
    Iloj.atendu(kampo::isFocusOwner);
    for (char c : teksto.toCharArray()) {
      SwingUtilities.invokeAndWait(() -> {
        Component k = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        long t = System.currentTimeMillis();
        // The extended code also covers letters outside ASCII, such as ŝ.
        int kodo = KeyEvent.getExtendedKeyCodeForChar(c);
        k.dispatchEvent(new KeyEvent(k, KeyEvent.KEY_PRESSED, t, 0, kodo, c));
        // KEY_TYPED events carry VK_UNDEFINED and the character itself.
        k.dispatchEvent(new KeyEvent(k, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, c));
        k.dispatchEvent(new KeyEvent(k, KeyEvent.KEY_RELEASED, t, 0, kodo, c));
      });
    }
  }

  /** Ĉu la kampo pentras ruĝe sub la teksto de 'de' ĝis 'gxis'? */
  static boolean substrekita(JTextComponent kampo, int de, int gxis) throws Exception {
    boolean[] rugxa = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      BufferedImage bildo =
        new BufferedImage(kampo.getWidth(), kampo.getHeight(), BufferedImage.TYPE_INT_RGB);
      kampo.paint(bildo.getGraphics());
      try {
        Rectangle a = kampo.modelToView(de), b = kampo.modelToView(gxis);
        for (int x = a.x; x < b.x; x++)
          for (int y = a.y; y < a.y + a.height; y++)
            rugxa[0] |= bildo.getRGB(x, y) == 0xFFFF0000;
      } catch (javax.swing.text.BadLocationException e) {
        throw new RuntimeException(e);
      }
    });
    return rugxa[0];
  }
}
