/*
 * Runs a private chat with one occupant of a multi-user room, reached through the room's address
 * plus that occupant's nickname. The constructor builds that full address, opens a private Chat on
 * it for sending, and registers an unfiltered packet listener on the connection for receiving.
 * traktuMesagxon keeps only chat-type messages whose sender matches the full address exactly;
 * sendu sends through the private Chat and reports failures in the pane. fermu unregisters the
 * listener, posts the end note on the main board and removes the window from KonListo.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class Konversacio2 extends KonBazo
  implements ActionListener, PacketListener, ItemListener {

  MenuTraboPrivata menutrabo;
  Tabulo tabulo;
  String sTitolo, sKomencis, sFinis, sEraro1;
  XMPPConnection xmppKonekto;
  /**
   * Set by malkonektis and never cleared by this class; once set, sendu refuses every send.
   */
  boolean malkonektita = false;
  MultiUserChat grupKanalo;
  Chat privKanalo;
  String cxambro, servilo, cxambroServilo, miaKromnomo,
    kunkomunikanto, plenaAdreso, tiparo;
  int grandeco, fonokoloro;
  /**
   * Beeping starts off here and follows the menu's check item through itemStateChanged.
   */
  boolean pepu = false;


  public Konversacio2(JFrame ramo, Tabulo tabulo, XMPPConnection xmppKonekto,
                      MultiUserChat grupKanalo,
                      String kunkomunikanto, int fonokoloro) {

    super(ramo);
    this.tabulo = tabulo;
    this.xmppKonekto = xmppKonekto;
    this.grupKanalo = grupKanalo;
    this.kunkomunikanto = kunkomunikanto;
    this.fonokoloro = fonokoloro;
    // The user's own nickname in the room, compared against senders so that the user's own
    // messages do not beep.
    miaKromnomo = grupKanalo.getNickname();
    cxambroServilo = grupKanalo.getRoom();
    cxambro = StringUtils.parseName(cxambroServilo);
    servilo = StringUtils.parseServer(cxambroServilo);
    plenaAdreso = cxambroServilo+"/"+kunkomunikanto;

    koloro = Koloroj.akiruMalhelanKoloron(kunkomunikanto);
    sxangxuKoloron(koloro);
    sxangxuFonokoloron(fonokoloro);

    menutrabo = new MenuTraboPrivata(this);
    ujo.add(menutrabo, BorderLayout.NORTH);

    // Messages sent through this Chat reach the occupant's full address, so sendu sets no
    // recipient itself; with no message listener given, replies arrive only through processPacket.
    privKanalo = grupKanalo.createPrivateChat(plenaAdreso, null);
    xmppKonekto.addPacketListener(this, null);
    // This text set needs a fourth entry, used as the note shown when sending fails.
    String [] s = Tekstoj.akiru("PrivateChat");
    sTitolo = s[0]+" "+kunkomunikanto;
    sKomencis = s[1]+" "+kunkomunikanto;
    sFinis = s[2]+" "+kunkomunikanto;
    sEraro1 = s[3]+" "+kunkomunikanto;
    setTitle(sTitolo);

    String dato = Tempo.plenaDato() + "\n";
    afisxu(dato+sTitolo+"\n", 170);
    tabulo.afisxu(sKomencis+"\n", 170);
    tekstoSxangxita(false);
  }


  public void actionPerformed(ActionEvent evento) {

    String s = evento.getActionCommand();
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
      pepu = menutrabo.akiruPepu();
    }
  }


  void fermu() {

    // A false answer from demanduKajKonservu cancels the close; the window stays visible and keeps
    // listening.
    if (!demanduKajKonservu()) return;
    setVisible(false);
    xmppKonekto.removePacketListener(this); // a closed window shows and beeps no more
    tabulo.afisxu(sFinis+"\n", 170);
    KonListo.forigu(numero);
  }


  boolean sendu() {

    // Sending is refused unless the connection is up and the room is still joined.
    if (malkonektita || !xmppKonekto.isConnected() || !grupKanalo.isJoined()) {
      afisxu("Perdis konekton al servilo.\n", 13631488);
      return false;
    }

    String s = entajpejo.akiruTekston();
    if (!kontroluTekston(s)) return false;

    // The text is shown before sending; if sending throws, it stays shown and the input keeps the
    // text for another try.
    afisxu(miaKromnomo, s);
    Message mesagxo = new Message();
    mesagxo.setBody(s);
    try {
      privKanalo.sendMessage(mesagxo);
    } catch (XMPPException e1) {
      // The error goes both to standard error and to the pane, headed by the method name and the
      // localised error note.
      s = "sendu()\n"+sEraro1+"\n"+e1.toString();
      System.err.println(s);
      afisxu(s, 13631488);
      return false;
    }

    entajpejo.setText("");
    entajpejo.setCaretPosition(0);
    entajpejo.requestFocus();
    return true;
  }




  public void malkonektis(String mesagxo) {
    malkonektita = true;
    afisxu(mesagxo, 13631488);
  }


  public String akiruAdreson() { return plenaAdreso; }



  public void novaTiparo(String tiparo, int grandeco) {
    // Stores the font in the fields, then pushes it into the menu and both text areas so that all
    // of them agree.
    this.tiparo = tiparo;
    this.grandeco = grandeco;
    menutrabo.metuTiparon(tiparo);
    menutrabo.metuGrandecon(grandeco);
    mesagxtabulo.novaTiparo(tiparo, grandeco);
    entajpejo.novaTiparo(tiparo, grandeco);
    panelo.revalidate();
  }

		

  public void processPacket(Packet pako) {
    if (pako instanceof Message) {
      traktuMesagxon( (Message) pako);
    }
  }

  void traktuMesagxon(Message mesagxo) {
    // The type text is compared exactly, so only messages of type chat pass and groupchat or other
    // types are dropped.
    String tipo = mesagxo.getType().toString();
    if(! tipo.equals("chat")) {
      return;
    }

    String sendilo = mesagxo.getFrom();
    String korpo = mesagxo.getBody();
    if (korpo == null) return;

    // The resource of a room address is the sender's nickname, which becomes the name shown.
    String kromadr = StringUtils.parseResource(sendilo);
    String nomo = StringUtils.parseName(sendilo);

    // Exact comparison with the full address: a message from another nickname in the same room, or
    // from the same nickname in another room, is ignored.
    if (!sendilo.equals(plenaAdreso)) {
      return;
    }

    // respondo ne havas resurson s.
    // Ni do uzas la kontnomon kiel resurson.
    if (kromadr.length() == 0) kromadr = nomo;

    afisxu(kromadr, korpo);
    // No beep for messages carrying the user's own nickname or when beeping is off.
    if (kromadr.equals(miaKromnomo) || !pepu) { 
      return; // eco
    }
    pepu();
  }



}
