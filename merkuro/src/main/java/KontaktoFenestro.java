/*
 * Shows the XMPP roster in a window attached below a parent window. Each contact gets a line under
 * its group heading, with a subscription arrow icon, a presence icon and a clickable name, and its
 * address too if the menu asks for it. Smack roster events only hand `this` to
 * SwingUtilities.invokeLater, and run then rebuilds the text with afisxuKontaktojn and resizes the
 * window with grandeco. The rebuild refills hNomoAdreso and vGrupoNomoSpeco, and the mouse
 * handlers later read hNomoAdreso to turn a clicked name into an address. Menu actions open
 * dialogs that add, remove or rename entries and groups, and most of them redraw afterwards.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The window registers itself as the listener for all of its sources: mouse events on
 * informtabulo, menu actions and check items, Smack packets and roster changes. Its Runnable run
 * is the redraw that roster callbacks schedule.
 */
public class KontaktoFenestro extends InformoFenestro implements
                                                     ItemListener,
                                                     MouseListener,
                                                     MouseMotionListener,
                                                     ActionListener,
                                                     PacketListener,
                                                     RosterListener,
                                                     Runnable {
  /**
   * Supplies the font size (akiruGrandecon) and the show-addresses toggle (akiruStatonAdresoj)
   * that each redraw reads.
   */
  MenuTraboAmik menutrabo; 
  /**
   * The "Status" texts, read by fixed index into the six sKon..sNeK strings below, so their order
   * in Tekstoj must match.
   */
  String[] statoj;
  String sKon,sDis,sFor,sTre,sNeG,sNeK;
  String[] tekstoj;
  /**
   * Messages from the "ContactList" texts, indices 1 to 8; index 0 is the window title.
   */
  String sKLMalplena,sNePovisAkiri,sRegistris,sEnLaKontaktolisto,sNePovisRegistri,sForigis,sDeLaKontaktolisto,sNePovisForigi; 
  Merkuro merkuro;
  Konekto konekto;
  /**
   * Stays null until akiruKontaktoliston or akiruCxeeston obtains it from konekto; several methods
   * return early while it is null.
   */
  Roster kontaktolisto;
  String servilo = "";
  /**
   * Records which roster callback last scheduled a redraw.
   */
  String eventoNomo;
  /**
   * Read from the menu at the start of each redraw; it chooses which of the three icon sizes is
   * drawn.
   */
  int tiparoGrandeco;
  
  RegistruDialogo dlgRegistru;
  ForiguDialogo dlgForigu;
  NomoDeGrupoDialogo dlgNomoDeGrupo;
  NomoDeRegDialogo dlgNomoDeReg;
  
  /**
   * Maps display name to address for click lookup. Two entries with the same display name leave
   * only the later address, so clicking that name opens the later contact.
   */
  Hashtable hNomoAdreso = new Hashtable(50);; // <String(nomo) String(adreso)>
  /**
   * Holds one Kontaktinformo per pair of group and entry, so an entry in three groups is listed
   * three times.
   */
  Vector vGrupoNomoSpeco = new Vector(50,10);;

  Cursor sagKursoro = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor manKursoro = new Cursor(Cursor.HAND_CURSOR);

  // stato de amikoj bildicetoj
  public final static int KONTAKTEBLA    = 0;
  /**
   * The state constants index sStatoj and the three iiStato arrays, so their values and the array
   * order must stay aligned; NEGXENU (5) pairs with "cxokupita".
   */
  public final static int NEKONTAKTEBLA  = 1;
  public final static int DISKUTEMA      = 2;
  public final static int FOR            = 3;
  public final static int TREFOR         = 4;
  public final static int NEGXENU        = 5;
  public final static int NESCIATA       = 6;
  String[] sStatoj = {"cxkontaktebla","cxnekontaktebla","cxdiskutema","cxfor","cxtrefor","cxokupita","cxnesciata"};
  /**
   * Three sizes of each icon are loaded in the constructor; the redraw picks one by
   * tiparoGrandeco.
   */
  ImageIcon[] iiStato = new ImageIcon[sStatoj.length];
  ImageIcon[] iiStato2 = new ImageIcon[sStatoj.length];
  ImageIcon[] iiStato3 = new ImageIcon[sStatoj.length];


  // sagoj de amikoj bildicetoj
  public final static int AMBAUX = 0;
  /**
   * The arrow constants index sSagoj and the iiSagoj arrays in the same way; FORIGU (4) is also
   * the fallback for an unknown subscription type.
   */
  public final static int DE     = 1;
  public final static int AL     = 2;
  public final static int NEK    = 3;
  public final static int FORIGU = 4;
  String[] sSagoj = {"sagoambaux","sagode","sagoal","sagonek","sagoforigu"};
  ImageIcon[] iiSagoj = new ImageIcon[sSagoj.length];
  ImageIcon[] iiSagoj2 = new ImageIcon[sSagoj.length];
  ImageIcon[] iiSagoj3 = new ImageIcon[sSagoj.length];

  ImageIcon bildeto;
  static int nombrilo = 0;
  /**
   * Holds the subscription thread started by registruAdreson; the thread sets it back to null when
   * it finishes.
   */
  Abonu abonu;

  /**
   * Only prepares texts, size limits, menu bar, icons and mouse listeners; the roster is fetched
   * later, when montru runs.
   */
  public KontaktoFenestro(JFrame frame, Merkuro merkuro, Konekto konekto) {
    super(frame,merkuro);
    this.merkuro = merkuro;
    this.konekto = konekto;
    tekstoj = Tekstoj.akiru("ContactList");
    setTitle("  "+tekstoj[0]);
    sKLMalplena = tekstoj[1];
    sNePovisAkiri = tekstoj[2];
    sRegistris = tekstoj[3];
    sEnLaKontaktolisto = tekstoj[4];
    sNePovisRegistri = tekstoj[5];
    sForigis = tekstoj[6];
    sDeLaKontaktolisto = tekstoj[7];
    sNePovisForigi = tekstoj[8];

    // statoj
    statoj = Tekstoj.akiru("Status");
    sKon = statoj[0];
    sDis = statoj[1];
    sFor = statoj[2];
    sTre = statoj[3];
    sNeG = statoj[4];
    sNeK = statoj[5];

    // The toolbar thickness enters every height calculation. MIN_ALTECO follows it, for example 75
    // + 25 = 100 off the Mac.
    if (Merkuro.estasMakintosxo) {
      dikecoDeTrabo = 65;
    }
    else {
      dikecoDeTrabo = 75;
    }
    MIN_LARGXECO = 175;
    MAKS_LARGXECO = 540;
    MIN_ALTECO = dikecoDeTrabo+25;
    MAKS_ALTECO = 500;
    largxeco = 280;
    alteco = 160;

    // Menutrabo
    menutrabo = new MenuTraboAmik(this);
    getContentPane().add(menutrabo,"North");

    // Stato
    Class c = getClass();
    // Each name loads three images from the jar next to this class; for example "cxfor" loads
    // cxfor.png, cxfor2.png and cxfor3.png.
    for (int i=0; i<sStatoj.length; i++) { 
      iiStato[i] = EnEl.bildoElJAR( sStatoj[i]+".png", c );
      iiStato2[i] = EnEl.bildoElJAR( sStatoj[i]+"2.png", c );
      iiStato3[i] = EnEl.bildoElJAR( sStatoj[i]+"3.png", c );
    }

    // Sago
    for (int i=0; i<sSagoj.length; i++) { 
      iiSagoj[i] = EnEl.bildoElJAR( sSagoj[i]+".png", c );
      iiSagoj2[i] = EnEl.bildoElJAR( sSagoj[i]+"2.png", c );
      iiSagoj3[i] = EnEl.bildoElJAR( sSagoj[i]+"3.png", c );
    }

    // These listeners drive link clicks, the hand cursor and the presence tooltips.
    informtabulo.addMouseListener(this);
    informtabulo.addMouseMotionListener(this);
  }

  /**
   * Does nothing while disconnected, so kontaktolisto stays null and montru tries again on its
   * next call. Once connected it registers this window for roster events and, with a null filter,
   * for all packets.
   */
  void akiruKontaktoliston() {
    if ( konekto.konektita() ) {
      kontaktolisto = konekto.akiruKontaktoliston();
      kontaktolisto.addRosterListener(this);
      konekto.akiruXMPPKonekton().addPacketListener(this,null);
      servilo = konekto.akiruServon();
    }
  }

  // One redraw at a time: two at once swapped the old list back.
  synchronized void afisxuKontaktojn() {
    int i=0;
    // Both collections are cleared first so that contacts removed since the last redraw vanish
    // from the list and from click lookup.
    hNomoAdreso.clear();
    vGrupoNomoSpeco.clear();
    tiparoGrandeco = menutrabo.akiruGrandecon();

    RosterEntry[] entrys = AkiruKontaktojn.rosterentries(konekto.akiruXMPPKonekton());
    // A failed fetch and an empty roster both show one message line and set noDaLinioj to 1, so
    // grandeco sizes the window for one line.
    if (entrys == null) {
      System.err.print(sNePovisAkiri);
      informtabulo.visxu();
      informtabulo.afisxu(sNePovisAkiri,0xD00000);
      plejLongaLinio = sNePovisAkiri;
      noDaLinioj = 1;
      return;
    }
    if (entrys.length == 0) {
      informtabulo.visxu();
      informtabulo.afisxu(sKLMalplena,170);
      plejLongaLinio = sKLMalplena + "  ";
      noDaLinioj = 1;
      return;
    }

    for (int indekso=0; indekso<entrys.length; indekso++) {
      String name = entrys[indekso].getName();
      String user = entrys[indekso].getUser();   // adreso
      String speco = entrys[indekso].getType().toString();
      String[] grupoj = akiruGrupojnReg(entrys[indekso]);
      // An entry without a name uses the local part of its address, for example "user" from
      // "user@host".
      if (name == null) name = StringUtils.parseName(user);
      hNomoAdreso.put(name,user);
      // Entries without groups are filed under "---". That sorts before group names starting with
      // digits or letters, because '-' comes earlier in character order.
      if (grupoj== null || grupoj.length == 0)  {
        vGrupoNomoSpeco.add(new Kontaktinformo("---",name,user,speco));
      }
      else {
        for (int indekso2=0; indekso2<grupoj.length; indekso2++) {
          vGrupoNomoSpeco.add(new Kontaktinformo(grupoj[indekso2],name,user,speco));
        }
      }
    }

    // nun ni havas en vGrupoNomoSpeco la informon 

    // ordigu vektoron laux GRUPO
    ordiguVektoron();

    // Afisxu la informon

    StyledDocument document = informtabulo.akiruDokumenton2();
    informtabulo.visxu(document);

    int n = vGrupoNomoSpeco.size();
    // The "##" start value differs from normal group names, so the first entry opens a heading.
    String antauaGrupo = "##";
    boolean unuaGrupo = true;
    noDaLinioj = 0;
    plejLongaLinio = "";
    boolean montruAdresojn = menutrabo.akiruStatonAdresoj();

    for (i=0; i<n; i++) {
      Kontaktinformo kontaktinformo = (Kontaktinformo)vGrupoNomoSpeco.get(i);
      if (antauaGrupo.equals(kontaktinformo.grupo) == false) {
        String prefikso;
        // The first heading gets no leading newline; each later heading starts with one, which
        // leaves a blank line between groups.
        if (unuaGrupo) prefikso = ""; 
        else prefikso = "\n";
        unuaGrupo = false;
        String grupoLinio = prefikso + kontaktinformo.grupo;
        pliLonga(grupoLinio);
        informtabulo.afisxu(grupoLinio,0xD00000,document);  // grupoj en skarlata
        antauaGrupo = kontaktinformo.grupo;
         noDaLinioj++;  
      }

      int koloro;
      // se cxeesto de amiko ne povas okazigi konversacion do la koloro estas griza
      if ( kontaktebla(kontaktinformo.adreso) ) { 
        koloro = Koloroj.akiruKoloron(kontaktinformo.nomo);
      }
      else {
        koloro = 0x808080; // grizkolora 
      }
      Presence presence = akiruCxeeston(kontaktinformo.adreso);

      // linio is only measured by pliLonga to size the window. What is drawn is a newline, two
      // icons and the link, and the "W W " prefix makes room for the icons' width in that
      // measurement.
      String linio = "\nW W " + kontaktinformo.nomo;
      if (montruAdresojn) linio = linio + " - " + kontaktinformo.adreso;
      pliLonga(linio);
      informtabulo.afisxu("\n", 0x000000, document);          // malplena

      int specoDirekto = specoDirekto(kontaktinformo.speco);  // makrospeco : kiamaniere ni ricevas cxeestojn de tiu kontakto
      String sagoNomo = sSagoj[specoDirekto];
      // Icon size follows font size: above 18 the plain set is used, 17–18 uses the "2" set, and
      // 16 or less falls to the "3" set. For example, size 17 selects iiSagoj2.
      if (tiparoGrandeco > 18) bildeto = iiSagoj[specoDirekto]; else
      if (tiparoGrandeco > 16) bildeto = iiSagoj2[specoDirekto];
                          else bildeto = iiSagoj3[specoDirekto];
      informtabulo.afisxuBildeton(bildeto,sagoNomo,document);

      int cxeestoSimbolo;
      // With a "from" or "none" subscription this account receives no presence from the contact,
      // so the state icon is NESCIATA whatever presence the roster holds.
      if (specoDirekto == DE || specoDirekto == NEK) {
        cxeestoSimbolo = NESCIATA;
      }
      else cxeestoSimbolo = cxeestoSimbolo(presence);  // mikrospeco = cxeesto
      String statoNomo = sStatoj[cxeestoSimbolo];
      if (tiparoGrandeco > 18) bildeto = iiStato[cxeestoSimbolo]; else
      if (tiparoGrandeco > 16) bildeto = iiStato2[cxeestoSimbolo];
                          else bildeto = iiStato3[cxeestoSimbolo];
      informtabulo.afisxuBildeton(bildeto,statoNomo,document);

      // The link text is the display name; mousePressed maps it back to the address through
      // hNomoAdreso.
      informtabulo.afisxuLigilon(kontaktinformo.nomo,koloro,document);
      if (montruAdresojn) {
        informtabulo.afisxu(" - ", koloro, document);
        informtabulo.afisxuLigilon(kontaktinformo.adreso,koloro, document);
      }
      // noDaLinioj counts headings and contacts together, and grandeco multiplies it by the line
      // height.
      noDaLinioj++;
    }
    informtabulo.intersxangxuDokumentojn();
  }

  /**
   * Compares character counts, not pixel widths; the result is measured in pixels only later, in
   * grandeco.
   */
  void pliLonga(String linio) {
    if ( linio.length() > this.plejLongaLinio.length() )  this.plejLongaLinio = linio;
  }

  /**
   * Copies the entry's group names into an array sized from the collection; an entry without
   * groups yields an empty array.
   */
  String[] akiruGrupojnReg(RosterEntry entry) {
    Collection gruperoj = entry.getGroups();
    int n = gruperoj.size();
    Iterator iter = gruperoj.iterator();
    if (iter == null) return null;
    String[] grupoj = new String[n];
    int i=0;
    while (iter.hasNext() && i<n) {
      RosterGroup gruperoGrupo = (RosterGroup)iter.next();
      grupoj[i] = gruperoGrupo.getName();
      i++;
    }
    return grupoj;
  }

  /**
   * Same copy for every group of the roster; the group-rename dialog gets this list.
   */
  String[] akiruGrupojnKL(Roster kontaktolisto) {
    Collection gruperoj = kontaktolisto.getGroups();
    int n = gruperoj.size();
    Iterator iter = gruperoj.iterator();
    if (iter == null) return null;
    String[] grupoj = new String[n];
    int i=0;
    while (iter.hasNext() && i<n) {
      RosterGroup gruperoGrupo = (RosterGroup)iter.next();
      grupoj[i] = gruperoGrupo.getName();
      i++;
    }
    return grupoj;
  }

  /**
   * Maps the XMPP subscription type to an arrow index; for example "to" gives AL (2), and the
   * redraw then draws "sagoal".
   */
  int specoDirekto(String speco) {
    // nekonata aux mankanta speco estas traktata kiel FORIGU
    if (speco == null) return FORIGU;
    if (speco.equals("both")) return AMBAUX;
    if (speco.equals("from")) return DE;
    if (speco.equals("to")) return AL;
    if (speco.equals("none")) return NEK;
    return FORIGU;
  }

  /**
   * A missing type gives NEKONTAKTEBLA. A missing mode falls back to the type: "available" gives
   * KONTAKTEBLA, anything else NEKONTAKTEBLA. With a mode set, for example "away", the result is
   * FOR (3), and an unknown mode gives NESCIATA.
   */
  int cxeestoSimbolo(Presence presence) {
    // RETURN: int
    // kontaktebla=0,nekontaktebla=1,diskutema=2,for=3,trefor=4,negxenu=5,nesciata=6

    String tipoTeksto = "?";
    String modoTeksto = "?";
    Presence.Type type = presence.getType();
    Presence.Mode mode = presence.getMode();
    if (type != null) tipoTeksto = type.toString();
    if (mode != null) modoTeksto = mode.toString();
    if (type == null) return NEKONTAKTEBLA;
    
    // se modo estas null - anstatauigu per speco
    if (mode == null) {
      if ( tipoTeksto.equals("available") ) return KONTAKTEBLA;
      else return NEKONTAKTEBLA;
    }
    if (modoTeksto.equals("available")) return KONTAKTEBLA;
    if (modoTeksto.equals("chat"))      return DISKUTEMA;
    if (modoTeksto.equals("away"))      return FOR;
    if (modoTeksto.equals("xa"))        return TREFOR;   
    if (modoTeksto.equals("dnd"))       return NEGXENU;
                                        return NESCIATA;
  }

  /**
   * Builds the tooltip text. A null or unavailable presence gives sNeK, and an available presence
   * without a mode gives sKon.
   */
  String cxeestoEsp(Presence presence) {
    // RETURN: String
    if (presence == null) {
      return sNeK;
    }
    if (!presence.isAvailable()) {
      return sNeK;
    }

    Presence.Mode modo = presence.getMode();
    if (modo == null) return sKon;  
    String m = modo.toString();

    if (m.equals("available")) return sKon;
    if (m.equals("chat"))      return sDis;
    if (m.equals("away"))      return sFor;
    if (m.equals("xa"))        return sTre;   
    if (m.equals("dnd"))       return sNeG;
                               return "Ne sciata";  
  }

  /**
   * An away presence, as isAway reports it, returns false here, so the contact is drawn gray even
   * though it is online.
   */
  boolean kontaktebla(String adreso) {
    // vera, se la kontakto havas cxeeston, estas havebla kaj ne estas for
    Presence presence = akiruCxeeston(adreso);
    if (presence == null) return false;
    if (!presence.isAvailable()) return false;
    if (presence.isAway()) return false;
    return true;
  }

  /**
   * Fetches the roster on first need and returns null while konekto has none, so callers must
   * allow a null presence.
   */
  Presence akiruCxeeston(String adreso) { 
    // RETURN: Presence
    if (kontaktolisto == null) kontaktolisto = konekto.akiruKontaktoliston();
    if (kontaktolisto == null) return null;
    return kontaktolisto.getPresence(adreso);
  }

  //------ Roster
  public void presenceChanged(Presence presence)  {   // Sxangxigxo de cxeesto
    // Every roster or presence event rebuilds the whole list and then resizes the window, on the
    // Swing event thread (run), where the mouse and the menus read the list too.
    eventoNomo = "KontaktoFenestro: presenceChanged";
    SwingUtilities.invokeLater(this);
  }  

  public void entriesDeleted(Collection<String> addresses)  {
    eventoNomo = "KontaktoFenestro: entriesDeleted";
    SwingUtilities.invokeLater(this);
  }

  public void entriesUpdated(Collection<String> addresses)  {
    eventoNomo = "KontaktoFenestro: entriesUpdated";
    SwingUtilities.invokeLater(this);
  }

  public void entriesAdded(Collection<String> addresses)  {
    eventoNomo = "KontaktoFenestro: entriesAdded";
    SwingUtilities.invokeLater(this);
  }

  // The redraw that the roster events hand to the event thread.
  public void run() {
    afisxuKontaktojn();
    grandeco();
  }

  //--------------- Packet   
  public void processPacket(Packet packet) {
    if (packet instanceof Message )  {
    }
    if (packet instanceof Presence) {
    }
    if (packet instanceof RosterPacket) {
    }
  }

  /**
   * Prints each roster item's type, name and address to standard output and also, in pink, to the
   * main window.
   */
  void raportuPakajxon(RosterPacket packet) {
    Iterator i = packet.getRosterItems().iterator();
    while (i.hasNext()) {
      RosterPacket.Item item = (RosterPacket.Item)i.next();
      String user = item.getUser();
      String name = item.getName();
      if (name == null) name = StringUtils.parseName(user);
      String tipo = item.getItemType().toString();
      if (tipo == null) tipo = "speco?";
      String linio = "KontaktoFenestro: "+tipo+" "+name + " " + user + "\n";
      System.out.println(linio);
      merkuro.afisxu(linio,0xFF69B4);
    }    
  }

  //-------------- 
  public void montru() {
    if (kontaktolisto == null) akiruKontaktoliston();
    if (unuafoje) {
      komencaPozicio();
      unuafoje = false;
    }
    if (!isVisible()) setVisible(true);
    afisxuKontaktojn();
    grandecoKajPozicio();
  }

  /**
   * Dispatches on the command string; the dialog commands are matched by prefix except "dialogo:
   * registru", which must match exactly.
   */
  public void actionPerformed(ActionEvent event) {
    String actionCommand = event.getActionCommand();
    if (actionCommand == null) return;
    if (actionCommand.equals("dialogo: registru")) {
      registruAdreson();
      return;
    }
    if (actionCommand.startsWith("dialogo: nomo de registrajxo")) {
      sxangxuNomonDeReg();
      return;
    }
    if (actionCommand.startsWith("dialogo: nomo de grupo")) {
      sxangxuNomonDeGrupo();
      return;
    }
    if (actionCommand.startsWith("dialogo: forigu")) {
      foriguAdreson();
      return;
    }
    if (actionCommand.equals("fermu")) {
      setVisible(false);
      return;
    }
    if (actionCommand.startsWith("nova tiparo")) {
      // Afisxu lau nova tiparo
      novaTiparo("Dialog",menutrabo.akiruGrandecon());

      // The font change alters line height and width, so the list is rebuilt and the window
      // resized before validate lays it out again.
      afisxuKontaktojn();
      grandeco();
      validate();
      return;
    }
  }

  /**
   * Reads the decision after the dialog's montru returns. A failed createEntry returns before any
   * subscription request, and one is sent only when the dialog asks for friendship.
   */
  private void registruAdreson() {
    if (kontaktolisto == null) return;

    if (dlgRegistru == null) dlgRegistru = new RegistruDialogo(kadro,this);
    dlgRegistru.montru(konekto.akiruServon());
    if (dlgRegistru.akiruDecidon().equals("ne faru")) return;

    String adreso = dlgRegistru.akiruAdreson();
    String nomo = dlgRegistru.akiruNomon();
    String[] grupoj = dlgRegistru.akiruGrupojn();
    try {
      kontaktolisto.createEntry(adreso, nomo, grupoj);
      merkuro.afisxu(sRegistris + " " + adreso + " " + sEnLaKontaktolisto + "\n" , 170);
    } catch (XMPPException e) {
      merkuro.afisxu(sNePovisRegistri + " " + adreso + " " + sEnLaKontaktolisto + "\n" + e.toString() + "\n", 0xD00000);
      return;
    }
    if (dlgRegistru.petuAmikecon() == false) return;

    // The request is sent from a separate thread after a pause, so this method returns at once.
    abonu = new Abonu(konekto.akiruUzanton(),adreso);
    abonu.start();
  }

  /**
   * The dialog's decision is either "ne faru" or the chosen address, and the entry is removed only
   * if the roster still contains that address.
   */
  private void foriguAdreson() {
    String[] adresoj = AkiruKontaktojn.strings(konekto.akiruXMPPKonekton());  // kontaktolisto     
    if (adresoj == null) return;
    if (dlgForigu == null) dlgForigu = new ForiguDialogo(kadro,this);
    dlgForigu.montru(adresoj);

    String decido = dlgForigu.akiruDecidon();
    if (decido.equals("ne faru")) return;
    String adreso = decido;
    RosterEntry entry;
    if (kontaktolisto.contains(adreso)) {
      try {
        entry = kontaktolisto.getEntry(adreso);
        kontaktolisto.removeEntry(entry);
        merkuro.afisxu(sForigis + " " + adreso + " " + sDeLaKontaktolisto + "\n",170);
      } catch (XMPPException e) {
        merkuro.afisxu(sNePovisForigi + " " + adreso + " " + sDeLaKontaktolisto + "\n" + e.toString() + "\n", 0xD00000);
      }
    }
  }

  /**
   * The decision names the group to rename and akiruNomon gives the new name; the list is then
   * redrawn so the new heading appears.
   */
  private void sxangxuNomonDeGrupo() {
    if (kontaktolisto == null) return;
    if (dlgNomoDeGrupo == null) dlgNomoDeGrupo = new NomoDeGrupoDialogo(kadro,this);
    String[] grupoj = akiruGrupojnKL(kontaktolisto);
    dlgNomoDeGrupo.montru(grupoj);
    String decido = dlgNomoDeGrupo.akiruDecidon();
    if (decido.equals("ne faru")) return;
    String grupoNomo = decido;
    RosterGroup rg = kontaktolisto.getGroup(grupoNomo);
    rg.setName(dlgNomoDeGrupo.akiruNomon());
    afisxuKontaktojn();
    grandeco();
  }

  /**
   * The rename dialog works on the roster directly, and the list is redrawn afterwards, whatever
   * was chosen.
   */
  private void sxangxuNomonDeReg() {
    if (dlgNomoDeReg == null) dlgNomoDeReg = new NomoDeRegDialogo(kadro,this);
    String[] adresoj = AkiruKontaktojn.strings(konekto.akiruXMPPKonekton());  // kontaktolisto
    if (adresoj == null) return;
    dlgNomoDeReg.montru(adresoj,kontaktolisto);
    afisxuKontaktojn();
    grandeco();
  }

  /**
   * A link with '@' after its first character is treated as an address, for example "user@host".
   * Otherwise it is taken as a name and looked up, and an unknown name opens no conversation.
   */
  public void mousePressed(MouseEvent event) {
    String ligilo = informtabulo.akiruLigilon(event);
    if (ligilo == null) return;

    String adreso;
    if ( ligilo.indexOf("@") > 0 ) adreso = ligilo;
    else adreso = (String)hNomoAdreso.get(ligilo); // akiri adreson laux nomo

    if (adreso != null) merkuro.komencuKonversacion2(adreso);
  }

  /**
   * Taking focus here lets the text area react to the pointer without a prior click.
   */
  public void mouseEntered(MouseEvent event) {
    informtabulo.requestFocus();
  }

  public void mouseExited(MouseEvent event) {
  }

  public void mouseClicked(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  /**
   * Uses the same address resolution as mousePressed. The tooltip joins the presence text and any
   * status message, for example sFor + " - " + status. The cursor is set only when its type must
   * change.
   */
  public void mouseMoved(MouseEvent event) {
    Cursor cursor = informtabulo.getCursor();
    String ligilo = informtabulo.akiruLigilon(event);
    if (ligilo != null) {
      String adreso;
      if ( ligilo.indexOf("@") > 0 ) adreso = ligilo;
      else adreso = (String)hNomoAdreso.get(ligilo); // akiri adreson laux nomo      
      // The presence is null while the roster is unavailable; cxeestoEsp accepts that.
      Presence presence = akiruCxeeston(adreso);
      String esprimo = cxeestoEsp(presence);
      String status = presence == null ? null : presence.getStatus();
      if ( status != null && status.length() > 0 ) esprimo = esprimo + " - " + status;
      informtabulo.setToolTipText(esprimo);
      if ( cursor.getType() != Cursor.HAND_CURSOR ) informtabulo.setCursor(manKursoro);
    }
    else {
      if ( cursor.getType() != Cursor.DEFAULT_CURSOR ) informtabulo.setCursor(sagKursoro);
      informtabulo.setToolTipText(null);
    }
  }

  public void mouseDragged(MouseEvent event) {
  }

  /**
   * Any check-box menu item, such as the address toggle, triggers a full redraw and resize.
   */
  public void itemStateChanged(ItemEvent event) {
    if ( event.getItemSelectable() instanceof JCheckBoxMenuItem )   {
      afisxuKontaktojn();
      grandeco();
    }
  }

  /**
   * Called only from afisxuKontaktojn, between filling vGrupoNomoSpeco and drawing it.
   */
  void ordiguVektoron() {
    int n = vGrupoNomoSpeco.size();
    for (int i = 0; i < n-1; i++) {
      for (int j = 0; j < n-i-1; j++) {       
        Kontaktinformo nuna = (Kontaktinformo)vGrupoNomoSpeco.get(j); 
        Kontaktinformo sekva = (Kontaktinformo)vGrupoNomoSpeco.get(j+1);
        // Adjacent-swap bubble sort by grupo; it swaps only on a strict greater-than, so
        // entries with equal keys keep their insertion order and the sort is stable. With n
        // entries this makes up to n*(n-1)/2 comparisons, and each swap shifts Vector elements.
        if ( nuna.grupo.compareTo(sekva.grupo) > 0 ) {
          Object forigenda = vGrupoNomoSpeco.remove(j+1);
          vGrupoNomoSpeco.insertElementAt(forigenda,j);
        }
      }
    }
  }

  /**
   * Line height is the text height plus 12, at least 28. For text 14 high that gives 26, raised to
   * 28, and 5 lines with a 75 toolbar give 215. Width is the longest line plus 40. The window is
   * placed at the parent's lower left corner.
   */
  @Override
  void grandecoKajPozicio() {
    Point locationOnScreen = patrino.getLocationOnScreen();
    int patroAlteco = patrino.getSize().height;    // La alteco de la patrofenestro
    int altecoLinio;
    Dimension d = grandecoDeLinio(plejLongaLinio,informtabulo);
    altecoLinio = (int)(d.getHeight() + 12);
    if (altecoLinio < 28) altecoLinio = 28;
    alteco = altecoLinio * noDaLinioj + dikecoDeTrabo;
    largxeco = (int)d.getWidth() + 40;
    setBounds(new Rectangle(locationOnScreen.x,locationOnScreen.y+patroAlteco,largxeco,alteco));
  }

  /**
   * Same sizing as grandecoKajPozicio but keeps the current position, and it calls setSize only
   * when the height or width actually changed.
   */
  @Override
  void grandeco() {
    int altecoNova;
    int altecoLinio;
    Dimension d = grandecoDeLinio(plejLongaLinio,informtabulo);
    altecoLinio = (int)(d.getHeight() + 12);
    if (altecoLinio < 28) altecoLinio = 28;
    altecoNova = altecoLinio * noDaLinioj + dikecoDeTrabo;
    int largxecoNova = (int)d.getWidth() + 40;
    if (alteco != altecoNova  ||  largxeco != largxecoNova) {
      alteco = altecoNova;
      largxeco = largxecoNova;
      setSize(largxeco,alteco);
    }
  }


  // Fadeno, kiu sendas abonopeton post mallonga pauxzo.
  class Abonu extends Thread {
    String de;
    String al;
    public Abonu(String de, String al) {
      this.de = de;
      this.al = al;
    }
    @Override
    public void run() {      
      try {
        sleep(2000);
      } catch (InterruptedException e) {}

      Presence presence = new Presence(Presence.Type.subscribe);
      presence.setFrom(de);
      presence.setTo(al);
      konekto.sendu(presence);
      abonu = null;
    }
  }     

}
