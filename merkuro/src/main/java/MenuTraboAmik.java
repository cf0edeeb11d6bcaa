import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * La menutrabo de la kontaktolisto. KontaktoFenestro auxskultas cxiujn erojn; la grandecoj
 * sendas "nova tiparo: ...", kaj la fenestro tiam legas akiruGrandecon().
 */
@SuppressWarnings("serial")
public class MenuTraboAmik extends JMenuBar {

  /**
   * 16 appears in MenuTrabo.GRANDECOJ, so a size item is selected from the start.
   */
  int grandeco = 16;
  ButtonGroup grupoGrandecoj;
  JCheckBoxMenuItem erAdresoj;

  /**
   * t must have at least 9 entries, or the lookups below throw ArrayIndexOutOfBoundsException.
   */
  public MenuTraboAmik(KontaktoFenestro fenestro) {
    // La indicoj sekvas la ordon de la eroj de "ContactListMenu" (9 eroj).
    String[] t = Tekstoj.akiru("ContactListMenu");

    JMenu menuo = MenuTrabo.menuo(t[0]);
    MenuTrabo.ero(menuo, new JMenuItem(t[1]), "dialogo: registru");
    MenuTrabo.ero(menuo, new JMenuItem(t[2]), "dialogo: nomo de registrajxo");
    MenuTrabo.ero(menuo, new JMenuItem(t[3]), "dialogo: nomo de grupo");
    MenuTrabo.ero(menuo, new JMenuItem(t[4]), "dialogo: forigu");
    menuo.addSeparator();
    MenuTrabo.ero(menuo, new JMenuItem(t[5]), "fermu");
    add(menuo);

    menuo = MenuTrabo.menuo(t[6]);
    JMenu submenuo = MenuTrabo.menuo(t[7]);
    grupoGrandecoj = MenuTrabo.radioEroj(submenuo, MenuTrabo.GRANDECOJ);
    menuo.add(submenuo);
    erAdresoj = (JCheckBoxMenuItem) MenuTrabo.ero(menuo, new JCheckBoxMenuItem(t[8]), "adresoj");
    add(menuo);

    MenuTrabo.elektu(grupoGrandecoj, String.valueOf(grandeco));
    // The listeners are added here in the constructor, so the selection just made is not reported;
    // erAdresoj then reports both action and item events.
    MenuTrabo.registru(this, fenestro, fenestro);
  }

  public int akiruGrandecon() {
    return Integer.parseInt(MenuTrabo.elektita(grupoGrandecoj, String.valueOf(grandeco)));
  }

  /** Cxu montri la adresojn apud la nomoj. */
  public boolean akiruStatonAdresoj() {
    return erAdresoj.isSelected();
  }

}  // fino de MenuTraboAmik
