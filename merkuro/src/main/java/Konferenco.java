import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Window of one chat room that the user has already joined. It listens to every packet on the
 * shared connection and keeps the room's group messages and subject, and the private messages of
 * its occupants, for whom it opens a Konversacio2. A CxeestoFenestro beside it lists the occupants.
 */
public class Konferenco extends KonBazo
  implements ActionListener, PacketListener, ItemListener {

  MenuTraboPrivata menutrabo;
  Tabulo tabulo;
  CxeestoFenestro cxeestoFenestro;
  String sTitolo, sKomencis, sFinis, sTemo, sEraro1, sPerdis;
  XMPPConnection xmppKonekto;
  boolean malkonektita = false;
  MultiUserChat grupKanalo;
  String cxambro, cxambroServilo, miaKromnomo, temo;
  // The font of the private conversations opened from here, until novaTiparo sets it.
  String tiparo = "Dialog";
  int grandeco = 16;
  int fonokoloro;
  boolean pepu;


  public Konferenco(JFrame ramo, Tabulo tabulo, XMPPConnection xmppKonekto,
                    MultiUserChat grupKanalo, int fonokoloro) {

    super(ramo);
    this.tabulo = tabulo;
    this.xmppKonekto = xmppKonekto;
    this.grupKanalo = grupKanalo;
    this.fonokoloro = fonokoloro;
    miaKromnomo = grupKanalo.getNickname();
    // "cxambro@servo", lower-cased by MultiUserChat, as the server writes it in its packets.
    cxambroServilo = grupKanalo.getRoom();
    cxambro = StringUtils.parseName(cxambroServilo);

    koloro = Koloroj.akiruMalhelanKoloron(cxambroServilo);
    sxangxuKoloron(koloro);
    sxangxuFonokoloron(fonokoloro);

    menutrabo = new MenuTraboPrivata(this);
    ujo.add(menutrabo, BorderLayout.NORTH);
    // Read once here; itemStateChanged rereads it whenever a checkbox in the menu bar changes.
    pepu = menutrabo.akiruPepu();

    // The "ChatRoom" text array must hold at least six entries.
    String [] s = Tekstoj.akiru("ChatRoom");
    sTitolo = s[0]+" "+cxambroServilo;
    sKomencis = s[1]+" "+cxambroServilo;
    sFinis = s[2]+" "+cxambroServilo;
    sTemo = s[3];
    sEraro1 = s[4]+" "+cxambroServilo;
    sPerdis = s[5];
    setTitle(sTitolo);

    String dato = Tempo.plenaDato() + "\n";
    // The room's own board opens with the date and the title line, while the shared tabulo gets
    // only the sKomencis line.
    afisxu(dato+sTitolo+"\n", 170);
    tabulo.afisxu(sKomencis+"\n", 170);

    // The occupants window takes the background as an RGB value, here the same grey.
    cxeestoFenestro = new CxeestoFenestro(ramo, this,
        new Color(fonokoloro, fonokoloro, fonokoloro).getRGB(), xmppKonekto, grupKanalo);

    // A null filter delivers every packet on the connection here; traktuMesagxon does the
    // filtering.
    xmppKonekto.addPacketListener(this, null);
    // The subject sent while joining may have come before the listener.
    montruTemon(grupKanalo.getSubject());
    tekstoSxangxita(false);
  }


  /**
   * The occupants window is placed below this one, so it is shown only after this one is.
   */
  public void montru() {
    super.montru();
    cxeestoFenestro.montru(cxambro);
  }


  /**
   * Own messages are not shown here: the room sends them back like everyone else's.
   */
  boolean sendu() {

    // Any one of these states means the room cannot be reached. Returning before the input is
    // cleared keeps the typed text for a later try.
    if (malkonektita || !xmppKonekto.isConnected() || !grupKanalo.isJoined()) {
      afisxu(sPerdis+"\n", 13631488);
      return false;
    }

    String s = entajpejo.akiruTekston();
    // A text that kontroluTekston rejects also stays in the input field.
    if (!kontroluTekston(s)) return false;

    try {
      grupKanalo.sendMessage(s);
    } catch (XMPPException e1) {
      s = "sendu()\n"+sEraro1+"\n"+e1.toString();
      System.err.println(s);
      afisxu(s+"\n", 13631488);
      return false;
    }

    // The input is cleared only after sendMessage returned without an exception.
    entajpejo.setText("");
    entajpejo.setCaretPosition(0);
    entajpejo.requestFocus();
    return true;
  }


  /**
   * Does nothing if the user cancels the save prompt; otherwise leaves the room, stops listening
   * and closes the occupants window.
   */
  void fermu() {

    if (!demanduKajKonservu()) return;
    // Leaving sends a presence, which is impossible once the connection is gone.
    if (xmppKonekto.isConnected()) {
      grupKanalo.leave();
    }
    // Both listeners are removed from the shared connection, or it would keep handing packets to
    // this hidden window and to the disposed occupants window.
    xmppKonekto.removePacketListener(this);
    xmppKonekto.removePacketListener(cxeestoFenestro);
    cxeestoFenestro.dispose();
    setVisible(false);
    tabulo.afisxu(sFinis+"\n", 170);
    KonListo.forigu(numero);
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

    // A prefix match, so any command beginning with "nova tiparo" applies the menu's current font
    // and size.
    if (s.startsWith("nova tiparo")) {
      novaTiparo(menutrabo.akiruTiparon(), menutrabo.akiruGrandecon());
      entajpejo.requestFocus();
      return;
    }
	
  }


  public void itemStateChanged(ItemEvent evento) {
    Object o = evento.getItemSelectable();
    // Only checkbox items change the beep flag, and its value is reread from the menu rather than
    // taken from the event.
    if (o instanceof JCheckBoxMenuItem) {
      pepu = menutrabo.akiruPepu();
    }
  }


  public void novaTiparo(String tiparo, int grandeco) {
    this.tiparo = tiparo;
    this.grandeco = grandeco;
    menutrabo.metuTiparon(tiparo);
    menutrabo.metuGrandecon(grandeco);
    mesagxtabulo.novaTiparo(tiparo, grandeco);
    entajpejo.novaTiparo(tiparo, grandeco);
    // Revalidated after both text areas got the new font, so the layout uses their new sizes.
    panelo.revalidate();
    cxeestoFenestro.novaTiparo(tiparo, grandeco);
  }


  public String akiruAdreson() { return cxambroServilo; }


  public void malkonektis(String mesagxo) {
    malkonektita = true;
    afisxu(mesagxo, 13631488);
  }


  /**
   * Opens a private conversation with the occupant "kromnomo" of this room, unless it is oneself
   * or such a conversation is already open; shows "teksto" in it when not null.
   */
  public void komencuPrivatanKonversacion(String kromnomo, String teksto) {
    if (kromnomo == null || kromnomo.length() == 0 || kromnomo.equals(miaKromnomo)) return;
    // Private conversations are looked up by the occupant's address in the room, e.g.
    // "cxambro@servo/kromnomo".
    if (KonListo.estasKonversacio(cxambroServilo+"/"+kromnomo)) return;
    // While disconnected nothing is opened and teksto is dropped.
    if (malkonektita || !xmppKonekto.isConnected()) return;

    Konversacio2 konversacio = new Konversacio2(kadro, tabulo, xmppKonekto, grupKanalo,
                                                kromnomo, fonokoloro);
    // The new window starts with this window's tiparo, grandeco, literumado and auxtomata.
    konversacio.novaTiparo(tiparo, grandeco);
    konversacio.sxangxuLiterumado(literumado);
    konversacio.sxangxuAuxtomata(auxtomata);
    konversacio.montru();
    if (teksto != null) {
      konversacio.afisxu(kromnomo, teksto);
    }
  }


  /**
   * Shows a new subject as a line in the board; an unchanged one is not repeated, and the empty
   * subject that a room without one sends on joining is not shown.
   */
  void montruTemon(String temo) {
    if (temo == null || temo.length() == 0 || temo.equals(this.temo)) return;
    this.temo = temo;
    afisxu(sTemo+" "+temo+"\n", 170);
  }



  public void processPacket(Packet pako) {
    // Presence and other packets are ignored here.
    if (pako instanceof Message) {
      traktuMesagxon( (Message) pako);
    }
  }

  void traktuMesagxon(Message mesagxo) {
    String sendilo = mesagxo.getFrom();
    if (sendilo == null) return;
    // Only this room and its occupants, "cxambro@servo" or "cxambro@servo/kromnomo".
    if (!cxambroServilo.equals(StringUtils.parseBareAddress(sendilo))) return;

    String tipo = mesagxo.getType().toString();
    // Empty for a packet from the room's bare address, which the nickname test below relies on.
    String kromnomo = StringUtils.parseResource(sendilo);
    String korpo = mesagxo.getBody();

    if (tipo.equals("chat")) {
      // A private message from an occupant: an open Konversacio2 shows it itself. Otherwise one is
      // opened on the event thread, after this packet has passed all listeners, so that the new
      // window does not show it a second time.
      if (korpo == null || KonListo.estasKonversacio(sendilo)) return;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // The anonymous class reads kromnomo and korpo, so neither may be reassigned in this
          // method.
          komencuPrivatanKonversacion(kromnomo, korpo);
        }
      });
      return;
    }

    // Other types, such as normal, headline and error, are dropped.
    if (!tipo.equals("groupchat")) return;

    // Checked before the body, because a subject change can arrive without one.
    montruTemon(mesagxo.getSubject());
    if (korpo == null) return;

    // Without a nickname it is a notice of the room itself.
    if (kromnomo.length() == 0) {
      afisxu(korpo+"\n", 170);
      return;
    }

    afisxu(kromnomo, korpo);
    // No beep for own messages or when the beep option is off.
    if (kromnomo.equals(miaKromnomo) || !pepu) {
      return;
    }
    pepu();
  }



}
