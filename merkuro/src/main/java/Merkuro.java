/*
 * A Swing chat client for XMPP runs either as an applet or, through main, as a standalone window.
 * It shows a read-only message board in a scroll pane, and in standalone mode a menu bar whose
 * commands are handled in actionPerformed and itemStateChanged. Those commands open dialogs,
 * one-to-one conversations and multi-user rooms. Connecting takes several steps: konektu starts a
 * connection thread in Konekto, and konektoSukcesis then starts a login thread. salutoSukcesis or
 * malsukcesis finishes the sequence, and a Horlogxo thread ticks on the board while the user
 * waits. Settings live in static fields that main fills from the parameter file before the
 * constructor runs, and fermu writes them back.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Acts as the applet itself, or as the centre of the JFrame that main builds; the static
 * retprogramo flag tells init and fermu which of the two applies.
 */
@SuppressWarnings("serial")
public class Merkuro extends JApplet implements Tabulo,
              KonektoAtendanto, ActionListener, ItemListener, WindowListener, ComponentListener {

  /**
   * Set only by the static block, when the operating system name begins with "mac".
   */
  public static boolean estasMakintosxo = false;
  /**
   * main sets this to false before anything else; init uses it to pick the layout, and fermu saves
   * parameters only when it is false.
   */
  static boolean retprogramo = true;
  static boolean preta = false; // vera post init()

  private static String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
  private static String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  /**
   * Look-and-feel class names passed to UIManager.setLookAndFeel in the static block.
   */
  private static String macish = "javax.swing.plaf.mac.MacLookAndFeel";
  private static String windowsy = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

  /**
   * Lowercased so that the startsWith("mac") test below matches names such as "Mac OS X".
   */
  static String sistemo = System.getProperty("os.name").toLowerCase();
  static ResourceBundle rimedoj;
  static {
    try {
      // The bundle loads when the class loads; if it is missing, the messages go to stderr in two
      // languages and the process exits with status 1 before any window exists.
      rimedoj = ResourceBundle.getBundle("Merkuro", Locale.getDefault());
    } catch (MissingResourceException e) {
      System.err.println("Can't find Merkuro.properties");
      System.err.println("Ne povas trovi Merkuro.properties");
      System.exit(1);
    }
    // Any exception while setting the look and feel is swallowed, so the default look and feel
    // stays in place.
    try {
      if (sistemo.startsWith("mac")) {
        estasMakintosxo = true;
        UIManager.setLookAndFeel(macish);
      }
      else
        UIManager.setLookAndFeel(windowsy);
    } catch (Exception exc) {}
    // Put after setLookAndFeel, because installing a look and feel replaces the UIManager defaults
    // and would override an earlier tool-tip font.
    UIManager.put("ToolTip.font", new FontUIResource("Dialog", Font.PLAIN, 18));
  }

  /**
   * Seeded with the current time so that each launch places the window at a different random
   * position.
   */
  static Random hazardaNumero = new Random(System.currentTimeMillis());

  /**
   * Filled in the constructor from Tekstoj, and offered again whenever the user chooses a language
   * from the menu.
   */
  static String[] lingvoj;
  static String interfacoLingvo = "";
  
  // nomoj kaj adresoj de dosieroj
  static String hejmaDosierujo;
  /**
   * main replaces this with its first argument when that argument names a directory.
   */
  static String klasdosierujo = ".";
  /**
   * Parametroj resolves this file name inside hejmaDosierujo, both when reading in main and when
   * writing in fermu.
   */
  static String dosParametroj = "merkparam.txt";

  // materialoj de la aplikena fenestro
  public static int largxeco = 470, alteco = 260; // fenestraj grandecoj
  /**
   * One value is used for the red, green and blue channels, giving a grey shade; for example 255
   * gives white.
   */
  public static int fonokoloro = 255;      // koloro de la informtabulo
  /**
   * componentResized keeps the frame between these minimum and maximum sizes.
   */
  public static final int MIN_LARGXECO = 370;
  public static final int MIN_ALTECO = 240;
  public static final int MAKS_LARGXECO = 580;
  public static final int MAKS_ALTECO = 460;
  public static final int MARGXENO = 10;
  /**
   * MAR2 and DIKECOTRABO are subtracted from the window size to get the board size: 470 by 260
   * gives 450 by 175, because 260 - 20 - 65 = 175.
   */
  public static final int MAR2 = 2*MARGXENO;
  public static final int DIKECOTRABO = 65;
  public static String tiparo = "Dialog";     // nomo de tiparo
  public static int grandeco = 16;     // grandeco de la tiparo
  MenuTrabo menutrabo;
  JToolBar bildotrabo;
  /**
   * Static, so the single board is shared by every instance and by Horlogxo's ticks.
   */
  static MDesegnoKampo informtabulo;
  JScrollPane glitfenestro;
  JViewport luko;

  // administrado de teksto en la informtabulo
  public static Literumilo literumilo;
  RTFEditorKit redaktiloRTF;
  StyledDocument dokumento;
  /**
   * Toggled through check-box menu items, then pushed to KonListo and to each newly opened
   * conversation or room.
   */
  public static boolean auxtomata = false;
  public static boolean literumado = false;

  // dialogmesagxoj, anstatauxataj per la tekstoj de "MerkuroMessages"
  String cxuMalkonekti1 = "\u0108u vi volas malkonekti de";
  String cxuMalkonekti2 = "?";
  String cxuTujFermi = "Fermu \u0109iujn konversaciojn, sen konservi al dosiero?";
  String malkonektisDe ="Malkonektis de";
  String neKonektita = "Ne konektita.";
  String konektitaAl = "estas konektita al";
  String neEblasPV1 = "Ne eblas almeti pasvorton al '";
  String neEblasPV2 = "'.";

  // dialogfenestroj
  FileDialogs dlgDosieroj;
  DuSekundaDialogo dlgDusekunda;
  JesNeDialogo dlgJesNe;  
  FormatoDialogo dlgFormato;
  SalutoDialogo dlgSaluto;
  KonferencoDialogo dlgKonferenco;
  KreuCxambronDialogo dlgKreuCxambron;
  AkceptuInvitonDialogo dlgAkceptuInviton;
  KunKiuDialogo dlgKunKiu;
  KontaktoFenestro dlgKontaktoj;
  RicevisAbononDialogo dlgRicevisAbonon;
  FonoKoloroDialogo dlgFonokoloro;
  MiaStatoDialogo dlgMiaStato;
  LingvoDialogo dlgLingvo;
  /**
   * Defaults that leguParametrojn overwrites and that the connect and room dialogs update; fermu
   * writes the current values back to the parameter file.
   */
  static String kontnomo = "", servo = "jabber.org";
  static String kromnomoEnCxambro = "", nomoDeCxambro = "esperanto";
  static String konferencServo = "conference.jabber.org";

  /**
   * Created as the last step of the constructor; every connection-dependent method checks it for
   * null and for konektita().
   */
  Konekto konekto;
  /**
   * Stays null in applet mode, since only main creates the frame; afisxuTemon checks for that
   * case.
   */
  private static JFrame kadro;
  /**
   * A new thread is stored here on each aktiviguHorlogxon, and haltiguHorlogxon stops it and
   * clears the field.
   */
  Horlogxo horlogxo;

  
  public Merkuro() {
    super();

    // Prepared before any Tekstoj lookup further down the constructor.
    Tekstoj.pretigu("Merkuro");
    literumilo = new Literumilo();
    BufferedImage imgDatumoj = EnEl.bufBildoElJAR("fono.jpg", getClass());
    Color fonKoloro = new Color(fonokoloro, fonokoloro, fonokoloro);
    // The board starts at the window size minus the margins and the toolbar thickness, filled with
    // the grey derived from fonokoloro.
    informtabulo = new MDesegnoKampo(largxeco-MAR2, alteco-MAR2-DIKECOTRABO, imgDatumoj, fonKoloro);
    glitfenestro = new JScrollPane();
    luko = glitfenestro.getViewport();
    luko.add(informtabulo);
    informtabulo.setEditable(false);
    // Se la lingvo de la interfaco ankoraux ne estas konservita,
    // la uzanto elektu gxin.
    lingvoj = Tekstoj.akiruLingvojn();
    // In applet mode main never runs, so hejmaDosierujo is still null when it is passed here.
    interfacoLingvo = Parametroj.akiruLingvon(hejmaDosierujo);
    // A stored language shorter than three characters, such as an empty string, counts as not yet
    // chosen; the dialog asks the user and the answer is saved at once.
    if (interfacoLingvo.length() < 3) {
      interfacoLingvo = elektuLingvon(lingvoj);
      Parametroj.elskribuLingvon(hejmaDosierujo, interfacoLingvo);
    }
    Tekstoj.lingvoISO(interfacoLingvo);
    Tempo.pretigu();
    TradukuEraron.pretigu();
    String[] filedialogTekstoj = Tekstoj.akiru("Filedialog");
    // The three Filedialog texts are passed in the order they appear in that resource group.
    dlgDosieroj = new FileDialogs(kadro, this,
      filedialogTekstoj[0], filedialogTekstoj[1], filedialogTekstoj[2]);
      dlgFormato = new FormatoDialogo(kadro, this);
    // Each index maps to one message field; a group with fewer than eight entries would throw
    // ArrayIndexOutOfBoundsException here.
    String[] mesaghoTekstoj = Tekstoj.akiru("MerkuroMessages");
    cxuMalkonekti1 = mesaghoTekstoj[0];
    cxuMalkonekti2 = mesaghoTekstoj[1];
    cxuTujFermi = mesaghoTekstoj[2];
    malkonektisDe = mesaghoTekstoj[3];
    neKonektita = mesaghoTekstoj[4];
    konektitaAl = mesaghoTekstoj[5];
    neEblasPV1 = mesaghoTekstoj[6];
    neEblasPV2 = mesaghoTekstoj[7];
    // This object is passed twice, once as the Tabulo that receives board output and once as the
    // KonektoAtendanto that receives connection callbacks.
    konekto = new Konekto(this, this);
  }

  public static void main(String[] par) {
    // Marks standalone mode before the constructor and init read the flag.
    retprogramo = false;
    System.out.println("Merkuro versio 1.11, 2009  - verkita de Tomaso Provo");
    hejmaDosierujo = trovuDosierujon();
    String dosplena = null;
    File dosiero = null;
    // For example, "lib" when it is a directory becomes klasdosierujo, while a plain file argument
    // or no argument leaves ".".
    if(par.length > 0) {
      dosplena = par[0];
      dosiero = new File(dosplena);
    }
    if (dosplena != null && dosiero.isDirectory()) {
      klasdosierujo = dosplena;
    }
    else {
      klasdosierujo = ".";
    }
    // Read before the constructor runs, so that board size, colour and font come from the saved
    // values.
    leguParametrojn(hejmaDosierujo, dosParametroj);
    kadro = new JFrame();
    kadro.setTitle("   Merkuro 1.11");
    // Closing is left to windowClosing, which calls fermu; fermu can cancel when the user declines
    // to close open conversations.
    kadro.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    Merkuro merkuro = new Merkuro();
    kadro.addWindowListener(merkuro);     // fermo de la fenestro
    kadro.addComponentListener(merkuro);  // sxangxo de grandeco
    
    kadro.getContentPane().add(merkuro, BorderLayout.CENTER);
    // Each coordinate is 200 plus a value from -70 up to just under 160, truncated, so it falls
    // between 130 and 359.
    int x = hazardaPozicio(200);
    int y = hazardaPozicio(200);
    Rectangle kadrorekt = new Rectangle(x, y, largxeco, alteco);
    kadro.setBounds(kadrorekt);
    // The frame is shown first; init then builds the content and validate lays it out, so the menu
    // bar appears after the window does.
    kadro.setVisible(true);
    merkuro.init();
    kadro.validate();
    merkuro.start();
  }

  static int hazardaPozicio(int bazo) {
    return bazo + (int) (hazardaNumero.nextFloat()*230 - 70);
  }

  public void init() {
    Container enhavolisto = getContentPane();
    // In applet mode only the scroll pane goes in, through GridBag with insets of 6 pixels; there
    // is no menu bar and no font change from the parameters.
    if (retprogramo) {  // aplikeno plenigita de glitfenestro
      GridBagConstraints limigoj = new GridBagConstraints();
      enhavolisto.setLayout(new GridBagLayout());
    
      limigoj.insets = new Insets(6, 6, 6, 6);
      // Fill BOTH with nonzero weights lets the scroll pane take all extra space when the applet
      // is resized.
      limigoj.fill = GridBagConstraints.BOTH;
      limigoj.anchor = GridBagConstraints.WEST;
      limigoj.weighty = 0.9;
      limigoj.weightx = 0.9;
      limigoj.gridx = 0;
      limigoj.gridy = 0;
      enhavolisto.add(glitfenestro, limigoj);
      tiparo = "Dialog";
    }
    else {  // aplikeno starigita aparte
      // Both bars must exist before they are added below; bildotrabo is created but not added to
      // the content pane.
      pretiguMenutrabon();
      pretiguBildotrabon();
      
      JPanel panelo = arangxuPanelojn();

      enhavolisto.add(menutrabo, BorderLayout.NORTH);
      enhavolisto.add(panelo, BorderLayout.CENTER);
      informtabulo.novaTiparo(tiparo, grandeco);
    }
    repaint();
    // Set last, so that actionPerformed and itemStateChanged ignore events fired while the
    // interface is still being built.
    preta = true;
  } // post init

   public void start() {
   }
  
  /**
   * Dispatches on the action command string; a null or unknown command falls through with no
   * effect, and "kreu konton" and "rifuzu inviton" return deliberately.
   */
  public void actionPerformed(ActionEvent ago)  {
    if (!preta)
  	  return;
    String komando = ago.getActionCommand();
    if (komando == null)
      return;
    if (komando.equals("kreu konton"))
      return;
    if (komando.equals("konektu")) {
      konektu();
      return;
    }
    if (komando.equals("malkonektu")) {
      // The question is built around the server name, for example "…de jabber.org?"; only a yes
      // answer disconnects, through gxisla.
      if (demanduJesNe(cxuMalkonekti1 + " " + servo + cxuMalkonekti2 + "\n"))
        gxisla();
      return;
    }
    if (komando.equals("mia stato")) {
      montruDlgPriStato();
      return;
    }
    if (komando.equals("privata dialogo")) {
      // A null address makes komencuKonversacion ask for one in KunKiuDialogo.
      komencuKonversacion(null, null);
      return;
    }
    if (komando.equals("eniru konferencon")) {
      eniruKonferencon();
      return;
    }
    if (komando.equals("kreu cxambron")) {
      montruDialogonKreuCxambron();
      return;
    }
    if (komando.equals("montru kontaktoliston")) {
      montruKontaktoliston();
      return;
    }
    if (komando.equals("akceptu inviton")) {
      akceptuInviton();
      return;
    }
    if (komando.equals("rifuzu inviton")) {
      return;
    }
    if (komando.equals("elektu fonokoloron")) {
      sxangxuBrilecon();
      return;
    }
    if (komando.equals("elektu lingvon")) {
      // The choice is only saved here; Tekstoj.lingvoISO is not called, so the texts already
      // loaded do not change until the constructor reads the stored value again.
      interfacoLingvo = elektuLingvon(lingvoj);
      Parametroj.elskribuLingvon(hejmaDosierujo, interfacoLingvo);
      return;
    }
    if (komando.equals("fermu")) {
      fermu();
    	return;
    }
    // Any command beginning with "nova tiparo" reads both the font name and the size back from the
    // menu and applies them everywhere.
    if (komando.startsWith("nova tiparo")) {
      tiparo = menutrabo.akiruTiparon();
      grandeco = menutrabo.akiruGrandecon();
      novaTiparo(tiparo, grandeco);
      return;
    }
  } // fino de actionPerformed

  public void itemStateChanged(ItemEvent ago) {
    if (!preta)
  	  return;
    // Any check-box menu item rereads both flags together, so one handler covers both items and
    // every open conversation through KonListo.
    if (ago.getItemSelectable() instanceof JCheckBoxMenuItem) {
      literumado = menutrabo.akiruLiterumadon();
      auxtomata = menutrabo.akiruChcx();
      KonListo.sxangxuLiterumado(literumado);
      KonListo.sxangxuAuxtomata(auxtomata);
    }
  } // fino de itemStateChanged
  
  public void windowActivated(WindowEvent ago) {
  }
  public void windowClosed(WindowEvent ago) {
  }
  public void windowClosing(WindowEvent ago) {
    // Every close request from the window frame goes through the same shutdown path as the menu's
    // "fermu" command.
    fermu();
  }
  public void windowDeactivated(WindowEvent ago) {
  }
  public void windowDeiconified(WindowEvent ago) {
  }
  public void windowIconified(WindowEvent ago) {
  }
  public void windowOpened(WindowEvent ago) {
  }

  // Fermado de la tuta, konekto-malkonekto inkluzive.
  void fermu() {
    // With conversations open, declining aborts the shutdown; accepting closes them without saving
    // them to a file.
    if(KonListo.akiruNombron() > 0) {
      if (!demanduJesNe(cxuTujFermi))
        return;
      KonListo.fermuRapide();
    }
    if (konekto != null)
      konekto.malkonektu();
    // Parameters are saved only in standalone mode, because elskribuParametrojn reads the frame
    // size.
    if (!retprogramo) {
      elskribuParametrojn(hejmaDosierujo, dosParametroj);
    }
    System.exit(0);
  }
  
  public void componentMoved(ComponentEvent ago) {
  }

  public void componentShown(ComponentEvent ago) {
  }

  public void componentHidden(ComponentEvent ago) {
  }

  public void componentResized(ComponentEvent ago) {
    // The board is resized from the current frame size before clamping, so it follows even an
    // out-of-range size; for example, 470 by 260 gives a board of 450 by 175.
    int kadroLargxeco = kadro.getSize().width;
    int kadroAlteco = kadro.getSize().height;
    informtabulo.grandeco(kadroLargxeco - MARGXENO - MARGXENO,
        kadroAlteco - MARGXENO - MARGXENO - DIKECOTRABO);
    boolean korektu = false;
    if (kadroLargxeco < MIN_LARGXECO) {
      kadroLargxeco = MIN_LARGXECO;
      korektu = true;
    }
    else if (kadroLargxeco > MAKS_LARGXECO) {
      kadroLargxeco = MAKS_LARGXECO;
      korektu = true;
    }
    if (kadroAlteco < MIN_ALTECO) {
      kadroAlteco = MIN_ALTECO;
      korektu = true;
    }
    else if (kadroAlteco > MAKS_ALTECO) {
      kadroAlteco = MAKS_ALTECO;
      korektu = true;
    }
    // For example, 300 by 500 becomes 370 by 460 at the same position; setBounds fires another
    // resize event, which then passes without correction.
    if (korektu) {    // tenu la fenestron inter la minimuma kaj maksimuma grandecoj
      int bazx = kadro.getBounds().getLocation().x;
      int bazy = kadro.getBounds().getLocation().y;
      Rectangle kadrorekt = new Rectangle(bazx, bazy, kadroLargxeco, kadroAlteco);
      kadro.setBounds(kadrorekt);
    }
  } // fino de Merkuro.componentResized

  // ------------------- Dialogoj ------------

  void dusekundaInformo(String mesagho) {
    // Created on first use and reused afterwards.
    if (dlgDusekunda == null)
      dlgDusekunda = new DuSekundaDialogo(kadro, this);
    dlgDusekunda.montru(mesagho);
  }

  // ------------------ La ĉefprogramaj mallongaj metodoj -------

  static String trovuDosierujon() {
    String hejmo = System.getProperty("user.dir");
    if (hejmo.indexOf("Merkuro") != -1)
      return hejmo;
    try {
      String baro = System.getProperty("file.separator");
      String subdosierujo = hejmo + baro + "Merkuro";
      File dosiertesto = new File(subdosierujo);
      if (!dosiertesto.exists() || !dosiertesto.isDirectory())
        return hejmo;
      return subdosierujo;
    }
    catch (SecurityException e) {
      return hejmo;
    }
  }  // trovuDosierujon()

  public boolean estasRetprogramo() {
    return retprogramo;
  }

  boolean demanduJesNe(String demando) {
    if (dlgJesNe == null) {
      dlgJesNe = new JesNeDialogo("", kadro, kadro);
    }
    dlgJesNe.montru(demando);
    // Only the answer 'j' counts as yes; any other character, including one from a dismissed
    // dialog, counts as no.
    if (dlgJesNe.akiruRespondon() == 'j')
      return true;
    else
      return false;
  } // demanduJesNe

  // Trovas la plej proksiman Frame inter la gepatroj, aux null.
  Frame trovuKadron() {
    Container kadro;
    kadro = getParent();
    // Walks up the container parents until it reaches a Frame or runs out of parents.
    while (kadro != null && !(kadro instanceof Frame)) {
      kadro = kadro.getParent();
    }
    if (kadro instanceof Frame)
      return (Frame) kadro;
    else
      return null;
  }
  
  /**
   * Left-pads with spaces up to the width spacolgx, for example ("ab", 5) gives "   ab"; longer
   * text is returned unchanged. A gap longer than the space literal makes substring throw.
   */
  String spacoj(String teksto, int spacolgx) {
    String spacoj="                   ";
    int longeco = teksto.length();
    if(longeco < spacolgx)
      return spacoj.substring(0, spacolgx - longeco) + teksto;
    else
      return teksto;
  }  
    
  void pretiguBildotrabon() {
    bildotrabo = new JToolBar();
  }

  void pretiguMenutrabon() {
    // The menu is seeded with the current font, size and flags before this object is registered,
    // so its initial state matches the loaded parameters.
    menutrabo = new MenuTrabo(hejmaDosierujo);
    menutrabo.metuTiparon(tiparo);
    menutrabo.metuGrandecon(grandeco);
    menutrabo.metuChcx(auxtomata);
    menutrabo.metuLiterumadon(literumado);
    menutrabo.registruAuxskultanton(this);
  }

  private static void leguParametrojn(String hejmo, String dosiernomo) {
    Parametroj.leguParametrojn(hejmo, dosiernomo);
    // Copies every loaded value into the static fields that the constructor and the dialogs read.
    tiparo = Parametroj.tiparo;
    grandeco = Parametroj.grandeco;
    largxeco = Parametroj.largxeco;
    alteco = Parametroj.alteco;
    kontnomo = Parametroj.kontnomo;
    servo = Parametroj.servo;
    kromnomoEnCxambro = Parametroj.kromnomoEnCxambro;
    nomoDeCxambro = Parametroj.nomoDeCxambro;
    konferencServo = Parametroj.konferencServo;
    fonokoloro = Parametroj.fonokoloro;
    // auxtomata and literumado are taken from the file only when lingvo.txt holds "esperanto" (the
    // constructor sets interfacoLingvo later). Otherwise they keep their current values.
    if (Parametroj.akiruLingvon(hejmo).equals("esperanto")) {
      auxtomata = Parametroj.auxtomata;
      literumado = Parametroj.literumado;
    }
  }

  private void elskribuParametrojn(String hejmo, String dosiernomo) {
    Parametroj.tiparo = tiparo;
    Parametroj.grandeco = grandeco;
    // Saves the frame's actual size rather than largxeco and alteco, so a resized window reopens
    // at its last size; kadro must be non-null here.
    Dimension dim = kadro.getSize();
    Parametroj.largxeco = dim.width;
    Parametroj.alteco = dim.height;
    Parametroj.auxtomata = auxtomata;
    Parametroj.literumado = literumado;
    Parametroj.kontnomo = kontnomo;
    Parametroj.servo = servo;
    Parametroj.kromnomoEnCxambro = kromnomoEnCxambro;
    Parametroj.nomoDeCxambro = nomoDeCxambro;
    Parametroj.konferencServo = konferencServo;
    Parametroj.fonokoloro = fonokoloro; 
    Parametroj.elskribuParametrojn(hejmo, dosiernomo);
  }
  
  /**
   * Writes three pieces: the time in colour 0, then "<speaker>" and the message in the colour
   * Koloroj gives that speaker, for example "12:30 <ana> saluton".
   */
  public void afisxu(String parolanto, String mesagho) {
    informtabulo.afisxu(Tempo.horoMinuto(), 0);
    int koloro = Koloroj.akiruKoloron(parolanto);
    informtabulo.afisxu(" <" + parolanto + "> ", koloro);
    informtabulo.afisxu(mesagho+"\n", koloro);
  }

  public void afisxu(String mesagho, int koloro) {
    informtabulo.afisxu(mesagho, koloro);
  }

  public void afisxuTemon(String temo) {
    if (kadro == null)
      return;
    kadro.setTitle(temo);
  }

  public void visxuTabulon() {
    informtabulo.visxu();
  }

  // --------------------- La ĉefprogramaj aliaj metodoj ---------

  public void gxisla() {
    haltiguHorlogxon();
    if (dlgKontaktoj != null) {
      dlgKontaktoj.dispose();
    }
    dlgKontaktoj = null;
    String mesagho = malkonektisDe + " " + servo + "\n";
    if (konekto != null) {
      KonListo.malkonektis(mesagho);
      konekto.malkonektu();
      System.out.println(mesagho);
      // 13631488 is the colour value this class passes for every disconnect and error line on the
      // board.
      afisxu(mesagho, 13631488);
      kadro.setTitle(neKonektita);
    }
    // Disables the same five menu items that salutoSukcesis enables after login.
    if (menutrabo != null) {
      menutrabo.menuKonektu();
      menutrabo.menuKonfElektebla(false);
      menutrabo.menuKreuCxambronElektebla(false);
      menutrabo.menuPrivataElektebla(false);
      menutrabo.menuAmikojElektebla(false);
      menutrabo.menuMiaStatoElektebla(false);
    }
  } // gxisla

  void novaTiparo(String tipo, int grando) {
    if (informtabulo != null)
      informtabulo.novaTiparo(tipo, grando);
    if (dlgKontaktoj != null)
      dlgKontaktoj.novaTiparo(tiparo, grando);
    // KonListo passes the new font on to every open conversation and room.
    KonListo.novaTiparo(tipo, grando);
  }

  private JPanel arangxuPanelojn() {
    JPanel panelo = new JPanel();
    JPanel tekstoPanelo = arangxuTekstujojn();
    panelo.setLayout(new BorderLayout());
    panelo.add(tekstoPanelo, BorderLayout.CENTER);
    return panelo;
  }
  
  private JPanel arangxuTekstujojn() {
    GridBagConstraints limigoj = new GridBagConstraints();
    GridBagLayout gridbago = new GridBagLayout();
    JPanel panelo = new JPanel();
    panelo.setLayout(gridbago);
    
    // The scroll pane fills the panel with a MARGXENO margin on each side and takes all extra
    // space.
    limigoj.insets = new Insets(MARGXENO, MARGXENO, MARGXENO, MARGXENO);
    limigoj.fill = GridBagConstraints.BOTH;
    limigoj.weighty = 1;
    limigoj.weightx = 1;
    limigoj.gridx = 0;
    limigoj.gridy = 0;
    panelo.add(glitfenestro, limigoj);
    return panelo;
  }
  
  
  // ---------------   konversacioj kaj babilejoj    ------

  // Se 'adreso' estas null, la uzanto elektu gxin en KunKiuDialogo.
  // Se 'teksto' ne estas null, gxi estas afisxata en la nova konversacio.
  public Konversacio komencuKonversacion(String adreso, String teksto) {
    if (konekto == null)
      return null;
    if (adreso == null)   {
      if (dlgKunKiu == null)
        dlgKunKiu = new KunKiuDialogo(kadro, kadro);
      dlgKunKiu.montru();
      String ekagoDec = dlgKunKiu.akiruDecidon();
      // The "ne faru" decision means the dialog was cancelled, so no conversation starts.
      if (ekagoDec.equals("ne faru"))
      	return null;
      adreso = dlgKunKiu.akiruAdreson();
      if (adreso.indexOf("@") < 0)
        adreso = adreso + "@" + servo;
    }
    Konversacio dlgKonversacio = komencuKonversacion2(adreso);
    if (dlgKonversacio == null)
      return null;
    if (teksto != null) {
      String uzantnomo = StringUtils.parseResource(adreso);
      if (uzantnomo.length() == 0)
        uzantnomo = StringUtils.parseName(adreso);
      dlgKonversacio.afisxu(uzantnomo, teksto);
    }
    return dlgKonversacio;
  } // komencuKonversacion

  public Konversacio komencuKonversacion2(String adreso) {
    if (konekto != null && konekto.konektita())   {
      // Returns null, and so opens no second window, when KonListo already holds a conversation
      // with this address.
      if (KonListo.estasKonversacio(adreso))
        return null;
      // The new window gets the current font and both flags before it is shown, so it matches the
      // rest of the interface.
      Konversacio konversacio = new Konversacio(kadro, this, konekto.akiruXMPPKonekton(), adreso, fonokoloro);
      konversacio.novaTiparo(tiparo, grandeco);
      konversacio.sxangxuLiterumado(literumado);
      konversacio.sxangxuAuxtomata(auxtomata);
      konversacio.montru();
      return konversacio;
    }
    else
      return null;
  } // komencuKonversacion2

  private void eniruKonferencon() {
    if (konekto == null || !konekto.konektita()) {
      System.err.println("eniruKonferencon: " + neKonektita);
    	return;
    }
    if (dlgKonferenco == null)
      dlgKonferenco = new KonferencoDialogo(kadro, kadro, konekto);
    // The dialog is prefilled with the last nickname, room and service, and the values chosen are
    // stored back so fermu saves them.
    dlgKonferenco.montru(kromnomoEnCxambro, nomoDeCxambro, konferencServo);
    String ekagoDec = dlgKonferenco.akiruDecidon();
    if (ekagoDec.equals("ne faru"))
      return;
    kromnomoEnCxambro = dlgKonferenco.akiruNomon();
    nomoDeCxambro = dlgKonferenco.akiruCxambron();
    konferencServo = dlgKonferenco.akiruServon();
    String pasvorto = dlgKonferenco.akiruPasvorton();
    // The MultiUserChat must be created and joined successfully before a Konferenco window is
    // built; on failure the error is already on the board.
    MultiUserChat konferencanto = akiruKreuBabilejon(nomoDeCxambro, konferencServo);
      if (!eniruBabilejon(konferencanto, nomoDeCxambro, kromnomoEnCxambro, pasvorto))
        return;
    Konferenco konferenco = new Konferenco(kadro, this, konekto.akiruXMPPKonekton(), konferencanto, fonokoloro);
    konferenco.novaTiparo(tiparo, grandeco);
    konferenco.sxangxuLiterumado(literumado);
    konferenco.sxangxuAuxtomata(auxtomata);
    konferenco.montru();
    konferenco = null;
    konferencanto = null;
  } // eniruKonferencon

  private void montruDialogonKreuCxambron() {
    if (konekto == null || !konekto.konektita()) {
      System.err.println("montruDialogonKreuCxambron: " + neKonektita);
    	return;
    }
    if (dlgKreuCxambron == null)
      dlgKreuCxambron = new KreuCxambronDialogo(kadro, kadro, konekto);
    dlgKreuCxambron.montru(kromnomoEnCxambro, konferencServo);
    String ekagoDec = dlgKreuCxambron.akiruDecidon();
    if (ekagoDec.equals("ne faru"))
      return;
    kromnomoEnCxambro = dlgKreuCxambron.akiruNomon();
    nomoDeCxambro = dlgKreuCxambron.akiruCxambron();
    konferencServo = dlgKreuCxambron.akiruServon();
    String pasvorto = dlgKreuCxambron.akiruPasvorton();
    MultiUserChat konferencanto;
    // With a password the room is created and configured in kreuCxambronKunPV, whose create call
    // also joins it; without one the room is simply joined as in eniruKonferencon.
    if (pasvorto.length() > 0)
      konferencanto = kreuCxambronKunPV(kromnomoEnCxambro, nomoDeCxambro, pasvorto, konferencServo);
    else {
      konferencanto = akiruKreuBabilejon(nomoDeCxambro, konferencServo);
      if (!eniruBabilejon(konferencanto, nomoDeCxambro, kromnomoEnCxambro, pasvorto))
        return;
    }
    // Catches a null from kreuCxambronKunPV when creation fails or the connection is down.
    if (konferencanto == null)
      return;
    Konferenco konferenco = new Konferenco(kadro, this, konekto.akiruXMPPKonekton(), konferencanto, fonokoloro);
    konferenco.novaTiparo(tiparo, grandeco);
    konferenco.sxangxuLiterumado(literumado);
    konferenco.sxangxuAuxtomata(auxtomata);
    konferenco.montru();
    konferenco = null;
    konferencanto = null;
  }  // montruDialogonKreuCxambron

  /**
   * Called from outside this class when an invitation arrives; the dialog receives the auxtomata
   * flag and the account name along with the invitation details.
   */
  public void montruInviton(String inviginto, String kompanmesagho,
                String cxambro, String pasvorto) {
    if (dlgAkceptuInviton == null)
      dlgAkceptuInviton = new AkceptuInvitonDialogo(kadro, this);
    dlgAkceptuInviton.sxangxuAuxtomata(auxtomata);
    dlgAkceptuInviton.montru(inviginto, kompanmesagho, cxambro,
                pasvorto, kontnomo);
  }

  /**
   * Reached through the "akceptu inviton" command; a missing or empty nickname leaves the
   * invitation unanswered.
   */
  public void akceptuInviton() {
    if (dlgAkceptuInviton == null)
      return;
    String kromnomo = dlgAkceptuInviton.akiruNomon();
    if (kromnomo == null)
      return;
    if (kromnomo.length() < 1)
      return;
    String pasvorto = dlgAkceptuInviton.akiruPasvorton();
    String babilejo = dlgAkceptuInviton.akiruCxambron();
    MultiUserChat konferencanto =
      akiruKreuBabilejon(babilejo, dlgAkceptuInviton.akiruServon());
    if (!eniruBabilejon(konferencanto, babilejo, kromnomo, pasvorto))
      return;
    Konferenco konferenco = new Konferenco(kadro, this, konekto.akiruXMPPKonekton(), konferencanto, fonokoloro);
    konferenco.novaTiparo(tiparo, grandeco);
    konferenco.sxangxuLiterumado(literumado);
    konferenco.sxangxuAuxtomata(auxtomata);
    konferenco.montru();
    konferenco = null;
    konferencanto = null;
  } // akceptuInviton

  private void montruKontaktoliston() {
    if (konekto == null || !konekto.konektita()) {
      System.err.println("montruKontaktoliston: " + neKonektita);
    	return;
    }
    if (dlgKontaktoj == null)
      dlgKontaktoj = new KontaktoFenestro(kadro, this, konekto);
    // The contact window always uses the "Dialog" font name, but takes the current size.
    dlgKontaktoj.novaTiparo("Dialog", grandeco);
    dlgKontaktoj.montru();
  }  // montruKontaktoliston

  // Kreas babilejo-objekton por "babilejo@servo", sen eniri.
  MultiUserChat akiruKreuBabilejon(String babilejo, String servo) {
    String adreso = babilejo + "@" + servo;
    if (konekto != null && konekto.konektita())   {
      return new MultiUserChat(konekto.akiruXMPPKonekton(), adreso);
    }
    else   {
      afisxu("eniruKreuBabilejon: " + neKonektita + "\n", 13631488);
      return null;
    }
  }

  // Kreas novan babilejon kaj protektas gxin per pasvorto.
  MultiUserChat kreuCxambronKunPV(String kromnomo, String babilejo,
               String pasvorto, String servo) {
    String adreso = babilejo + "@" + servo;
    if (konekto != null && konekto.konektita())   {
      MultiUserChat konferencanto = null;
      try     {
        konferencanto =
          new MultiUserChat(konekto.akiruXMPPKonekton(), adreso);
        // create makes the room and joins it under the nickname; if it fails, the translated error
        // is shown and null is returned.
        konferencanto.create(kromnomo);
      }
      catch (XMPPException ercx)     {
        String mesagho =
          TradukuEraron.priCxambro(ercx.toString(), babilejo, kromnomo);
        afisxu(mesagho, 13631488);
        return null;
      }
      // A failure to set the password is only reported on the board; the room is still returned
      // and opened.
      almetuPasvorton(konferencanto, pasvorto, babilejo);
      return konferencanto;
    }
    else   {
      afisxu("kreuCxambronKunPV: " + neKonektita + "\n", 13631488);
      return null;
    }
  }

  void almetuPasvorton(MultiUserChat konferencanto, String pasvorto, String babilejo) {
    Form agordoFormularo, respondo;
    try     {
      // Fetches the room's configuration form and builds an answer form from it; failure at either
      // step reports the error and leaves the room without a password.
      agordoFormularo = konferencanto.getConfigurationForm();
      respondo = agordoFormularo.createAnswerForm();
    }
    catch (XMPPException ercx)     {
      afisxu("almetuPasvorton 1: " + neEblasPV1 + babilejo + neEblasPV2 + "\n",
        13631488);
      System.err.println(ercx.toString());
    	return;
    }
    Iterator<FormField> eroj = agordoFormularo.getFields();
    while (eroj.hasNext())     {
      FormField ero = eroj.next();
      // Every visible field with a variable name first gets its default answer, so only the two
      // password settings below differ from the server's defaults.
      if (!"hidden".equals(ero.getType())
                        && ero.getVariable() != null)
        respondo.setDefaultAnswer(ero.getVariable());
    }
    respondo.setAnswer("muc#roomconfig_passwordprotectedroom", true);
    respondo.setAnswer("muc#roomconfig_roomsecret", pasvorto);
    try     {
      konferencanto.sendConfigurationForm(respondo);
    }
    catch (XMPPException ercx)     {
      afisxu("almetuPasvorton 2: " + neEblasPV1 + babilejo +neEblasPV2 + "\n", 13631488);
      System.err.println(ercx.toString());
    	return;
    }
  }

  boolean eniruBabilejon(MultiUserChat konferencanto, String babilejo, String kromnomo, String pasvorto) {
    // Null when not connected: akiruKreuBabilejon has already said so.
    if (konferencanto == null)
      return false;
    try     {
      // A null or empty password joins without one.
      if (pasvorto == null || pasvorto.length() < 1)
        konferencanto.join(kromnomo);
      else
        konferencanto.join(kromnomo, pasvorto);
      return true;
    }
    catch (XMPPException ercx)     {
      String mesagho = TradukuEraron.priCxambro(ercx.toString(), babilejo, kromnomo);
      afisxu(mesagho, 13631488);
      return false;
    }
  }

  // de KonektoAtendanto, kiam alvenas abonpeto: demandu la uzanton,
  // se la sendinto ankoraux ne estas en la kontaktolisto.
  public void responduAlAbono(Presence cxeesto) {
    if (konekto == null || !konekto.konektita())   {
      return;
    }
    else {
      // Returns without asking when the roster is unavailable or already contains the sender, so
      // only unknown senders produce a dialog.
      Roster kontaktoj = konekto.akiruKontaktoliston();
      if (kontaktoj == null)
        return;
      if (kontaktoj.contains(cxeesto.getFrom()))
        return;
      if (dlgRicevisAbonon == null)
        dlgRicevisAbonon = new RicevisAbononDialogo(kadro, this);
      dlgRicevisAbonon.montru(cxeesto, konekto);
    }
  } // responduAlAbono

  public void montruDlgPriStato() {
    // Does nothing unless connected.
    if (konekto == null || !konekto.konektita())   {
      return;
    }
    if (dlgMiaStato == null)
      dlgMiaStato = new MiaStatoDialogo(kadro, kadro);
    dlgMiaStato.montru(kontnomo, konekto);
  }

  void sxangxuBrilecon() {
    if (dlgFonokoloro == null)
      dlgFonokoloro = new FonoKoloroDialogo(kadro, this);
    dlgFonokoloro.montru();
    // The chosen value becomes the grey of the board and, through KonListo, of every open
    // conversation.
    fonokoloro = dlgFonokoloro.akiruKoloron();
    Color fonKoloro = new Color(fonokoloro, fonokoloro, fonokoloro);
    informtabulo.setBackground(fonKoloro);
    KonListo.sxangxuFonokoloron(fonokoloro);
  }
  
  String elektuLingvon(String[] lingvoListo) {
    // The dialog is built once with the first list it receives; later lists passed in are ignored.
    if (dlgLingvo == null)
      dlgLingvo = new LingvoDialogo(kadro, lingvoListo);
    dlgLingvo.montru(interfacoLingvo);
    return dlgLingvo.akiruLingvon();
  } // elektuLingvon

  private void aktiviguHorlogxon() {
    horlogxo = new Horlogxo();
    horlogxo.start();
  }
  
  private void haltiguHorlogxon() {
    if (horlogxo != null)
      horlogxo.haltu();
    horlogxo = null;
  }
  
  // Montras progreson en la informtabulo dum la uzanto atendas.
  public class Horlogxo extends Thread {
    int tempo;
    int inkremento = 1000;  // en milisekundoj
    int nombro;
    /**
     * Volatile, so that a haltu call from the event thread is seen by the loop.
     */
    volatile boolean kuru = true;
    
    Horlogxo() {
    }

    public void run() {
      tempo = 0;
      nombro = 0;
      while (kuru)   {
        try {
          Thread.sleep(inkremento);
          tempo = tempo + inkremento;
          nombro++;
          // haltu does not interrupt the sleep, so this check stops a stray tick from appearing
          // after the clock is stopped.
          if (kuru) {
            if (nombro % 10 == 0)
              afisxu("|", 170);
            else
              afisxu("-", 170);
          }
        }
        catch(InterruptedException e) {
        }
      }
    } // fino de Horlogxo.run
    
    void haltu() {
      kuru = false;
    }

  } // fino de Horlogxo

  //----------- Konekto kaj saluto  ----------

  public void konektu() {
    // After a cancel nothing changes; otherwise the server is stored, the connect item is
    // disabled, and Konekto's thread reports back through konektoSukcesis or malsukcesis.
    if (dlgSaluto == null)
      dlgSaluto = new SalutoDialogo(kadro);
    dlgSaluto.montru(kontnomo, servo);
    String ekagoDec = dlgSaluto.akiruDecidon();
    if (ekagoDec.equals("ne faru"))
    	return;
    servo = dlgSaluto.akiruServon();
    menutrabo.menuKonektoElektebla(false);
    konekto.aktiviguKonektoFadenon(servo);
    aktiviguHorlogxon();
  } // konektu

  /**
   * The first callback, after the connection step: it stops the clock and starts the login thread
   * with the account and password from the login dialog, restarting the clock until salutoSukcesis
   * or malsukcesis arrives.
   */
  public void konektoSukcesis(String mesagho) {
    haltiguHorlogxon();
    afisxu("\n" + mesagho, 170);
    if (dlgSaluto == null)
      return;
    kontnomo = dlgSaluto.akiruKonton();
    String pasvorto = dlgSaluto.akiruPasvorton();
    if (konekto == null)
      return;
    konekto.aktiviguSalutoFadenon(kontnomo, pasvorto, kontnomo);
    aktiviguHorlogxon();
  }

  public void salutoSukcesis(String mesagho) {
    haltiguHorlogxon();
    Auxskultanto skultilo = new Auxskultanto(this, this);
    XMPPConnection xmppKonekto = konekto.akiruXMPPKonekton();
    // A null filter passes every incoming packet to Auxskultanto, which also receives room
    // invitations.
    xmppKonekto.addPacketListener(skultilo, null);
    // aŭskultu ankaŭ invitojn al babilejoj
    MultiUserChat.addInvitationListener(xmppKonekto, skultilo);
    if (menutrabo != null) {
      menutrabo.menuMalkonektu();
      menutrabo.menuKonfElektebla(true);
      menutrabo.menuKreuCxambronElektebla(true);
      menutrabo.menuPrivataElektebla(true);
      menutrabo.menuAmikojElektebla(true);
      menutrabo.menuMiaStatoElektebla(true);
    }
    kadro.setTitle(kontnomo + " " + konektitaAl + " " + servo);
    afisxu("\n" + mesagho, 170);
  }

  /**
   * Any failed step stops the clock and re-enables the connect item so that the user can try
   * again.
   */
  public void malsukcesis(String mesagho) {
    haltiguHorlogxon();
    afisxu("\n" + mesagho, 13631488);
    kadro.setTitle(neKonektita);
    menutrabo.menuKonektu();
    menutrabo.menuKonektoElektebla(true);
  }

}    // fino de Merkuro.class
