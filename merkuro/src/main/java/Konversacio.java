/*
 * Runs a one-to-one chat window with a single XMPP contact. The constructor splits the contact's
 * address, registers the window as an unfiltered packet listener on the shared connection, and
 * announces the chat both in its own pane and on the main board. Incoming packets pass through
 * processPacket to traktuMesagxon, which keeps only message bodies from the contact's bare
 * address, while sendu sends typed text straight on the connection. fermu ends the chat by
 * unregistering the listener, posting the closing note and removing the window from KonListo.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class Konversacio extends KonBazo
  implements ActionListener, PacketListener, ItemListener {

  MenuTraboPrivata menutrabo;
  Tabulo tabulo;
  String sTitolo, sKomencis, sFinis;
  XMPPConnection xmppKonekto;
  /**
   * Set by malkonektis and never cleared by this class, so once it is set sendu refuses every
   * later send.
   */
  boolean malkonektita = false;
  String kontnomo, servilo, kromnomo, adreso, kunkomunikanto, miaNomo,
    tiparo;
  int grandeco, fonokoloro;
  /**
   * Whether incoming messages beep; starts on and follows the menu's check item through
   * itemStateChanged.
   */
  boolean pepu = true;
  Message malfermaPako; // the message that opened this window, already shown

  public Konversacio(JFrame ramo, Tabulo tabulo, XMPPConnection xmppKonekto,
                     String kunkomunikanto, int fonokoloro) {

    super(ramo);
    this.tabulo = tabulo;
    this.xmppKonekto = xmppKonekto;
    this.kunkomunikanto = kunkomunikanto;
    this.fonokoloro = fonokoloro;
    kontnomo = StringUtils.parseName(kunkomunikanto);
    servilo = StringUtils.parseServer(kunkomunikanto);
    kromnomo = StringUtils.parseResource(kunkomunikanto);
    adreso = kontnomo + "@" + servilo;
    miaNomo = StringUtils.parseName(xmppKonekto.getUser());

    koloro = Koloroj.akiruMalhelanKoloron(kontnomo+"x");
    sxangxuKoloron(koloro);
    sxangxuFonokoloron(fonokoloro);

    menutrabo = new MenuTraboPrivata(this);
    ujo.add(menutrabo, BorderLayout.NORTH);
    // A null filter hands every packet on the connection to processPacket, so traktuMesagxon's
    // checks alone decide what appears here; the listener stays until fermu removes it.
    xmppKonekto.addPacketListener(this, null);
    // The PrivateChat text set must hold at least three entries: title, start note and end note,
    // each followed here by the contact's full address.
    String [] s = Tekstoj.akiru("PrivateChat");
    sTitolo = s[0]+" "+kunkomunikanto;
    sKomencis = s[1]+" "+kunkomunikanto;
    sFinis = s[2]+" "+kunkomunikanto;
    setTitle(sTitolo);
    
    String dato = Tempo.plenaDato() + "\n";
    afisxu(dato+sTitolo+"\n", 170);
    tabulo.afisxu(sKomencis+"\n", 170);
    tekstoSxangxita(false);
  }


  /**
   * Returns false, leaving the typed text in place, when the link is down; a text that
   * kontroluTekston rejects (a bare Enter) is emptied from the field, as is a sent one.
   */
  boolean sendu() {

    if (malkonektita || !xmppKonekto.isConnected() || !xmppKonekto.isAuthenticated()) {
      afisxu("Perdis konekton al servilo.\n", 13631488);
      return false;
    }

    String s = entajpejo.akiruTekston();
    if (!kontroluTekston(s)) return false;

    // The text is shown locally before it is sent, and the field is cleared only after the packet
    // has gone out.
    afisxu(miaNomo, s);
    Message mesagxo = new Message();
    // Addressed to the full address given at construction, resource included.
    mesagxo.setTo(kunkomunikanto);
    mesagxo.setBody(s);
    xmppKonekto.sendPacket(mesagxo);

    entajpejo.setText("");
    entajpejo.setCaretPosition(0);
    entajpejo.requestFocus();
    return true;
  }


  void fermu() {

    // If demanduKajKonservu returns false the window stays open and keeps listening.
    if (!demanduKajKonservu()) return;
    setVisible(false);
    xmppKonekto.removePacketListener(this); // a closed window shows and beeps no more
    tabulo.afisxu(sFinis+"\n", 170);
    KonListo.forigu(numero);
  }


  public void actionPerformed(ActionEvent evento) {

    String s = evento.getActionCommand();
    // A null command is ignored; only konservu, fermu and commands starting with nova tiparo are
    // handled, and any other command does nothing.
    if (s == null) return;


    if (s.equals("konservu")) {
      dokumento = mesagxtabulo.akiruDokumenton();
      redaktilo = mesagxtabulo.akiruRedaktilon();
      konservuDokumenton(dokumento, redaktilo);
      return;
    }

    if (s.equals("fermu")) {
      fermu();
      return;
    }

    if (s.startsWith("nova tiparo")) {
      // The chosen font is read back from the menu and applied to both text areas; revalidate lays
      // the panel out again for the new size, and focus returns to the input.
      tiparo = menutrabo.akiruTiparon();
      grandeco = menutrabo.akiruGrandecon();
      mesagxtabulo.novaTiparo(tiparo, grandeco);
      entajpejo.novaTiparo(tiparo, grandeco);
      panelo.revalidate();
      entajpejo.requestFocus();
      return;
    }
	
  }



  public void itemStateChanged(ItemEvent evento) {
    Object o = evento.getItemSelectable();
    if (o instanceof JCheckBoxMenuItem) {
      // The state is read from the menu rather than from the event, so the field takes whatever
      // the menu item reports.
      pepu = menutrabo.akiruPepu();
    }
  }


  public void novaTiparo(String tiparo, int grandeco) {
    // Pushes a font chosen elsewhere into the menu as well as both text areas, so a later nova
    // tiparo command reads the same values back.
    menutrabo.metuTiparon(tiparo);
    menutrabo.metuGrandecon(grandeco);
    mesagxtabulo.novaTiparo(tiparo, grandeco);
    entajpejo.novaTiparo(tiparo, grandeco);
    panelo.revalidate();
  }


  public String akiruAdreson() { return adreso; }


  public void malkonektis(String mesagxo) {
    malkonektita = true;
    afisxu(mesagxo, 13631488);
  }


  public void unuaMesagxo(String mesagxo) {
    // Shows a message under the contact's account name without going through the checks in
    // traktuMesagxon.
    afisxu(kontnomo, mesagxo);
  }

		

  public void processPacket(Packet pako) {
    if (pako instanceof Message) {
      traktuMesagxon( (Message) pako);
    }
  }

  void traktuMesagxon(Message mesagxo) {
    // Identity comparison: only the very object that opened the window is skipped, so that message
    // is not shown twice.
    if (mesagxo == malfermaPako) return;
    // Lowercasing makes the groupchat test independent of how the type name is capitalised.
    String tipo = mesagxo.getType().toString().toLowerCase();
    // Group messages are left to the room windows; chat typed ones, as other clients reply, and
    // the remaining types reach this window.
    if (tipo.equals("groupchat")) {
      return;
    }

    String sendilo = mesagxo.getFrom();
    String korpo = mesagxo.getBody();
    // Packets without a body are dropped before anything is shown or beeped.
    if (korpo == null) return;

    String nomo = StringUtils.parseName(sendilo);
    String servilo2 = StringUtils.parseServer(sendilo);
    String adr = nomo + "@" + servilo2;

    String kromadr = StringUtils.parseResource(sendilo);

    if (!adreso.equals(adr)) {
      return;
    }

    // respondo ne havas resurson s.
    // Ni do uzas la kontnomon kiel resurson.
    if (kromadr.length() == 0) kromadr = nomo;

    afisxu(kromadr, korpo);
    // No beep when the sender's account name equals the user's own or when beeping is off in the
    // menu.
    if (nomo.equals(miaNomo) || !pepu) { 
      return; // eco
    }
    pepu();
  }



  private void montruCxiujnKolorojn() {

    // Prints the first 40 colour names from Koloroj, each in its own colour, then ends the line.
    for (int i=0; i<40; i++) {
      String ks = Koloroj.akiruKoloron(i);
      int k = Koloroj.konvertuKoloron(ks);
      afisxu(ks+" " ,k);
    }
    afisxu("\n", 0);
  }


}
