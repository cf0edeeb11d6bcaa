import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * La menutrabo de la cxefa fenestro. Gxiaj eroj sendas al Merkuro la komandojn, kiujn
 * Merkuro.actionPerformed traktas; la tiparoj kaj grandecoj sendas "nova tiparo: ...", kaj
 * Merkuro tiam legas akiruTiparon() kaj akiruGrandecon().
 * La statikaj helpiloj servas ankaux al MenuTraboAmik kaj MenuTraboPrivata.
 */
@SuppressWarnings("serial")
public class MenuTrabo extends JMenuBar {

  /** Elekteblaj tiparoj kaj grandecoj, ankaux de la aliaj menutraboj. */
  static final String[] TIPAROJ = {"Dialog", "Serif", "SansSerif", "Monospaced"};
  /**
   * These texts go through Integer.parseInt in akiruGrandecon, so each must stay a plain integer.
   */
  static final String[] GRANDECOJ = {"12", "14", "16", "18", "20", "22", "24"};

  String hejmaDosierujo;

  // Tiparo kaj grandeco donitaj per metuTiparon/metuGrandecon; validas, kiam neniu ero
  // de la grupo estas elektita (ekz. tiparo ne en TIPAROJ).
  String tiparo = "Dialog";
  /**
   * 16 appears in GRANDECOJ, so a size item is selected from the start.
   */
  int grandeco = 16;

  ButtonGroup grupoTiparoj, grupoGrandecoj;
  JMenuItem erKonektu, erMalkonektu, erMiaStato, erPrivata, erKonferenco, erKreuCxambron,
    erKontaktoj;
  JCheckBoxMenuItem erChcx, erLiterumado;

  public MenuTrabo(String hejmaDosierujo) {
    this.hejmaDosierujo = hejmaDosierujo;
    // La indicoj sekvas la ordon de la eroj de "MainMenu" (17 eroj).
    String[] t = Tekstoj.akiru("MainMenu");

    // t must have at least 17 entries, or the lookups below throw ArrayIndexOutOfBoundsException.
    JMenu menuo = menuo(t[0]);
    erKonektu = ero(menuo, new JMenuItem(t[1]), "konektu");
    erMalkonektu = ero(menuo, new JMenuItem(t[2]), "malkonektu");
    erMiaStato = ero(menuo, new JMenuItem(t[3]), "mia stato");
    menuo.addSeparator();
    ero(menuo, new JMenuItem(t[4]), "fermu");
    add(menuo);

    menuo = menuo(t[5]);
    erPrivata = ero(menuo, new JMenuItem(t[6]), "privata dialogo");
    erKonferenco = ero(menuo, new JMenuItem(t[7]), "eniru konferencon");
    erKreuCxambron = ero(menuo, new JMenuItem(t[8]), "kreu cxambron");
    menuo.addSeparator();
    erKontaktoj = ero(menuo, new JMenuItem(t[9]), "montru kontaktoliston");
    add(menuo);

    menuo = menuo(t[10]);
    JMenu submenuo = menuo(t[11]);
    grupoTiparoj = radioEroj(submenuo, TIPAROJ);
    menuo.add(submenuo);
    submenuo = menuo(t[12]);
    grupoGrandecoj = radioEroj(submenuo, GRANDECOJ);
    menuo.add(submenuo);
    menuo.addSeparator();
    // The cast holds because ero returns the item it was given.
    erChcx = (JCheckBoxMenuItem) ero(menuo, new JCheckBoxMenuItem(t[13]), "auxtomata");
    erLiterumado = (JCheckBoxMenuItem) ero(menuo, new JCheckBoxMenuItem(t[14]), "literumado");
    menuo.addSeparator();
    ero(menuo, new JMenuItem(t[15]), "elektu fonokoloron");
    ero(menuo, new JMenuItem(t[16]), "elektu lingvon");
    add(menuo);

    elektu(grupoTiparoj, tiparo);
    elektu(grupoGrandecoj, String.valueOf(grandeco));
    menuKonektu();
    // Tiuj cxi funkcias nur kun konekto.
    menuKonfElektebla(false);
    menuKreuCxambronElektebla(false);
    menuPrivataElektebla(false);
    menuAmikojElektebla(false);
    menuMiaStatoElektebla(false);
  }

  /** Merkuro auxskultas cxiujn erojn, kaj la stato-erojn ankaux per ItemListener. */
  public void registruAuxskultanton(Merkuro merkuro) {
    // Each call adds the listeners again, so calling this twice makes every item report twice.
    registru(this, merkuro, merkuro);
  }

  // ------------- tiparo kaj elektoj -----------

  /** Elektas la tiparon sen sendi agon. */
  public void metuTiparon(String tiparo) {
    this.tiparo = tiparo;
    elektu(grupoTiparoj, tiparo);
  }

  /** Elektas la grandecon sen sendi agon. */
  public void metuGrandecon(int grandeco) {
    this.grandeco = grandeco;
    elektu(grupoGrandecoj, String.valueOf(grandeco));
  }

  public String akiruTiparon() {
    return elektita(grupoTiparoj, tiparo);
  }

  public int akiruGrandecon() {
    // The text comes either from GRANDECOJ or from the stored int, so the parse succeeds for those
    // values.
    return Integer.parseInt(elektita(grupoGrandecoj, String.valueOf(grandeco)));
  }

  public void metuChcx(boolean b) {
    // setSelected sends no ActionEvent, but a change of state still reaches registered
    // ItemListeners.
    erChcx.setSelected(b);
  }

  public boolean akiruChcx() {
    return erChcx.isSelected();
  }

  public void metuLiterumadon(boolean b) {
    erLiterumado.setSelected(b);
  }

  public boolean akiruLiterumadon() {
    return erLiterumado.isSelected();
  }

  // ------------- konekto ----------------

  /** Montras "konektu" (elektebla) anstataux "malkonektu". */
  public void menuKonektu() {
    erMalkonektu.setVisible(false);
    erKonektu.setVisible(true);
    erKonektu.setEnabled(true);
  }

  /** Montras "malkonektu" (elektebla) anstataux "konektu". */
  public void menuMalkonektu() {
    erKonektu.setVisible(false);
    erMalkonektu.setVisible(true);
    erMalkonektu.setEnabled(true);
  }

  public void menuKonektoElektebla(boolean b) {
    erKonektu.setEnabled(b);
  }

  public void menuKonfElektebla(boolean b) {
    erKonferenco.setEnabled(b);
  }

  public void menuKreuCxambronElektebla(boolean b) {
    erKreuCxambron.setEnabled(b);
  }

  public void menuPrivataElektebla(boolean b) {
    erPrivata.setEnabled(b);
  }

  public void menuAmikojElektebla(boolean b) {
    erKontaktoj.setEnabled(b);
  }

  public void menuMiaStatoElektebla(boolean b) {
    erMiaStato.setEnabled(b);
  }

  // ------------- helpiloj, ankaux por la aliaj menutraboj ------------

  static KomunaTiparo komunaTiparo = new KomunaTiparo();

  static JMenu menuo(String nomo) {
    JMenu menuo = new JMenu(nomo);
    menuo.setFont(komunaTiparo);
    return menuo;
  }

  /** Aldonas 'ero' al 'menuo' kun la komuna tiparo kaj la komando. */
  static JMenuItem ero(JMenu menuo, JMenuItem ero, String komando) {
    ero.setFont(komunaTiparo);
    ero.setActionCommand(komando);
    menuo.add(ero);
    return ero;
  }

  /** Aldonas po unu radio-eron por cxiu nomo; cxiu sendas "nova tiparo: " + nomo. */
  static ButtonGroup radioEroj(JMenu menuo, String[] nomoj) {
    // Font and size items both send the prefix "nova tiparo: ", so the receiver reads both getters
    // rather than parsing the command.
    ButtonGroup grupo = new ButtonGroup();
    for (String nomo : nomoj) {
      JRadioButtonMenuItem ero = new JRadioButtonMenuItem(nomo);
      ero(menuo, ero, "nova tiparo: " + nomo);
      grupo.add(ero);
    }
    return grupo;
  }

  /** Elektas la eron kies teksto estas 'nomo', aux neniun; setSelected sendas neniun agon. */
  static void elektu(ButtonGroup grupo, String nomo) {
    // The selection is cleared first, so a name not in the group leaves nothing selected, and
    // elektita then falls back to the stored value.
    grupo.clearSelection();
    for (AbstractButton ero : Collections.list(grupo.getElements())) {
      if (ero.getText().equals(nomo))
        ero.setSelected(true);
    }
  }

  /** La teksto de la elektita ero, aux 'alie' se neniu estas elektita. */
  static String elektita(ButtonGroup grupo, String alie) {
    for (AbstractButton ero : Collections.list(grupo.getElements())) {
      if (ero.isSelected())
        return ero.getText();
    }
    return alie;
  }

  /**
   * 'agoj' auxskultas cxiun eron de la menutrabo, 'statoj' krome cxiun JCheckBoxMenuItem.
   */
  static void registru(JMenuBar trabo, ActionListener agoj, ItemListener statoj) {
    for (int i = 0; i < trabo.getMenuCount(); i++)
      registru(trabo.getMenu(i), agoj, statoj);
  }

  private static void registru(JMenu menuo, ActionListener agoj, ItemListener statoj) {
    // Separators are neither JMenu nor JMenuItem, so they get no listeners.
    for (Component ero : menuo.getMenuComponents()) {
      if (ero instanceof JMenu)
        registru((JMenu) ero, agoj, statoj);
      else if (ero instanceof JMenuItem) {
        ((JMenuItem) ero).addActionListener(agoj);
        // Check-box items get both listeners; radio items get only the ActionListener.
        if (ero instanceof JCheckBoxMenuItem)
          ((JCheckBoxMenuItem) ero).addItemListener(statoj);
      }
    }
  }

}  // fino de MenuTrabo
