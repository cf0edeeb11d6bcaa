import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * La menutrabo de konversacia fenestro. La posedanto auxskultas cxiujn erojn; la tiparoj kaj
 * grandecoj sendas "nova tiparo: ...", kaj la posedanto tiam legas akiruTiparon() kaj
 * akiruGrandecon().
 */
@SuppressWarnings("serial")
public class MenuTraboPrivata extends JMenuBar {

  // Validas, kiam neniu ero de la grupo estas elektita (ekz. tiparo ne en TIPAROJ).
  String tiparo = "Dialog";
  int grandeco = 16;

  ButtonGroup grupoTiparoj, grupoGrandecoj;
  JCheckBoxMenuItem erPepu;

  /** La posedanto (ekz. Konversacio) estu ActionListener kaj ItemListener. */
  public MenuTraboPrivata(KonBazo posedanto) {
    // La indicoj sekvas la ordon de la eroj de "ChatMenu" (7 eroj).
    String[] t = Tekstoj.akiru("ChatMenu");

    JMenu menuo = MenuTrabo.menuo(t[0]);
    MenuTrabo.ero(menuo, new JMenuItem(t[1]), "konservu");
    menuo.addSeparator();
    MenuTrabo.ero(menuo, new JMenuItem(t[2]), "fermu");
    add(menuo);

    menuo = MenuTrabo.menuo(t[3]);
    JMenu submenuo = MenuTrabo.menuo(t[4]);
    grupoTiparoj = MenuTrabo.radioEroj(submenuo, MenuTrabo.TIPAROJ);
    menuo.add(submenuo);
    submenuo = MenuTrabo.menuo(t[5]);
    grupoGrandecoj = MenuTrabo.radioEroj(submenuo, MenuTrabo.GRANDECOJ);
    menuo.add(submenuo);
    menuo.addSeparator();
    // Checked at start, so the conversation beeps on incoming messages until the user unticks it.
    erPepu = (JCheckBoxMenuItem) MenuTrabo.ero(menuo, new JCheckBoxMenuItem(t[6]), "pepu");
    erPepu.setSelected(true);
    add(menuo);

    MenuTrabo.elektu(grupoTiparoj, tiparo);
    MenuTrabo.elektu(grupoGrandecoj, String.valueOf(grandeco));
    // The owner must implement both listener interfaces, or these casts throw ClassCastException.
    // Registration comes after the initial selections above.
    MenuTrabo.registru(this, (ActionListener) posedanto, (ItemListener) posedanto);
  }

  /** Elektas la tiparon sen sendi agon. */
  public void metuTiparon(String tiparo) {
    // Stored as well, since this value counts when no menu item matches, as with a font not in
    // TIPAROJ.
    this.tiparo = tiparo;
    MenuTrabo.elektu(grupoTiparoj, tiparo);
  }

  /** Elektas la grandecon sen sendi agon. */
  public void metuGrandecon(int grandeco) {
    this.grandeco = grandeco;
    MenuTrabo.elektu(grupoGrandecoj, String.valueOf(grandeco));
  }

  public String akiruTiparon() {
    return MenuTrabo.elektita(grupoTiparoj, tiparo);
  }

  public int akiruGrandecon() {
    // The selected text must be a decimal integer, e.g. "16", or parseInt throws
    // NumberFormatException.
    return Integer.parseInt(MenuTrabo.elektita(grupoGrandecoj, String.valueOf(grandeco)));
  }

  /** Cxu pepi cxe alvenanta mesagxo. */
  public boolean akiruPepu() {
    return erPepu.isSelected();
  }

}  // fino de MenuTraboPrivata
