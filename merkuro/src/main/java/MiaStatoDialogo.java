/*
 * A non-modal dialog where the user picks their own presence mode and status message and sends
 * them as an XMPP Presence through the Konekto that montru receives. montru places the dialog over
 * patrino, refills the earlier-messages combo from StatoMesagxoj and restores the last mode and
 * message. The send button reads the combo and the text field back, stores them as the last
 * values, sends the presence and shows sSendita through a reused helper dialog. montru must run
 * before the first send, because senduStaton uses the konekto it stores.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jivesoftware.smack.packet.Presence;

/************************************************
  Dialogo por agordi la propran staton kaj
  statmesaĝon.
*************************************************/

public class MiaStatoDialogo extends JDialog implements ActionListener, ItemListener {
  JFrame kadro;
  Component patrino;
  /**
   * Base size of the dialog; the constructor copies it into largxeco and alteco, and on a Mac they
   * become 370 by 240 with 15 text columns.
   */
  int minLargxeco = 340;
  int minAlteco = 230;
  int largxeco, alteco;
  KomunaTiparo tiparo = new KomunaTiparo();
  /**
   * Localized status labels in the order of statoj 0 to 5; akiruModon and metuModon match the
   * combo's items against these exact strings.
   */
  String sKon, sDis, sFor, sTre, sNeG, sNeK;
  String [] statoj;
  String [] tekstoj;
  String titolo;
  JLabel etkStato;
  JLabel etkMesagxo;
  JLabel etkAntauxaj;
  JLabel etkBildeto = new JLabel("");
  private static final int LINIALTECO = 24;
  int kolumnoj = 17;
  JComboBox jcbStato;
  ListoKampo statmesagxo;
  JComboBox jcbAntauxaj;
  Butono btnSendu;
  Butono btnRezignu;
  JLabel etkSpaco = new JLabel("       ");
  String sSendita;
  // panelo en la suba parto de la fenestro:
  JPanel p4 = new JPanel();
  DuSekundaDialogo dlgDusekunda;
  /**
   * Icon file stems in the same order as statoj, so iiStatoj[i] is the icon for status label i;
   * metuModon and itemStateChanged index by this shared position.
   */
  String [] sStatoj = {"kontaktebla", "diskutema", "for", "trefor",
                       "okupita", "nekontaktebla"};
  ImageIcon [] iiStatoj = new ImageIcon[sStatoj.length];
  /**
   * Replaced on every montru call; senduStaton sends through whichever connection was passed last.
   */
  Konekto konekto;

public MiaStatoDialogo(JFrame kadro, Component patrino) {
  // Non-modal (false), so setVisible(true) in montru returns at once and the dialog stays open
  // beside the frame.
  super(kadro, false);
  this.kadro = kadro;
  this.patrino = patrino;

  tekstoj = Tekstoj.akiru("MyStatus");
  statoj = Tekstoj.akiru("Status");
  // Base title with a trailing space; montru appends its subtitolo to it.
  titolo = tekstoj[0] + " ";
  btnSendu = new Butono(tekstoj[1], 60);
  btnRezignu = new Butono(tekstoj[2], 60);
  etkStato = new JLabel(tekstoj[3] + " ");
  etkMesagxo = new JLabel(tekstoj[4] + " ");
  etkAntauxaj = new JLabel(tekstoj[5] + " ");
  sSendita = tekstoj[6];

  sKon = statoj[0];
  sDis = statoj[1];
  sFor = statoj[2];
  sTre = statoj[3];
  sNeG = statoj[4];
  sNeK = statoj[5];

  largxeco = minLargxeco;
  alteco = minAlteco;
  if (Merkuro.estasMakintosxo) {
    largxeco += 30;
    alteco += 10;
    kolumnoj = 15;
  }

  jcbStato = new JComboBox();
  statmesagxo = new ListoKampo(kolumnoj);
  jcbAntauxaj = new JComboBox();

  btnSendu.setActionCommand("faru");
  btnSendu.addActionListener(this);
  btnRezignu.setActionCommand("ne faru");
  btnRezignu.addActionListener(this);

  // akiru la bildetojn de la statoj el la JAR-dosiero:
  Class c = getClass();
  for (int i=0; i<sStatoj.length; i++) {
     // Each icon name is built from its stem, e.g. "for" gives "cxforg.gif".
     iiStatoj[i] = EnEl.bildoElJAR("cx" + sStatoj[i] + "g.gif", c);
  }

  Container konteniloDeFenestro = getContentPane();
  konteniloDeFenestro.setLayout(new GridBagLayout());

  etkStato.setFont(tiparo);
  etkMesagxo.setFont(tiparo);
  etkAntauxaj.setFont(tiparo);
  etkSpaco.setFont(tiparo);

  int largxoAntauxaj = 190;
  int largxoStato = 160;
  Dimension grandoAntauxaj = new Dimension(largxoAntauxaj, LINIALTECO);
  Dimension grandoStato = new Dimension(largxoStato, LINIALTECO);


  jcbStato.setFont(tiparo);
  jcbStato.setPreferredSize(grandoStato);
  // ĉiuj statoj krom 'nekontaktebla':
  for (int i=0; i<5; i++)
  jcbStato.addItem(statoj[i]);

  jcbAntauxaj.setFont(tiparo);
  jcbAntauxaj.setPreferredSize(grandoAntauxaj);
  jcbAntauxaj.setMaximumSize(grandoAntauxaj);

  p4.add(btnSendu);
  p4.add(etkSpaco);
  p4.add(btnRezignu);

  GridBagConstraints c1 = new GridBagConstraints();

  c1.insets = new Insets(8, 4, 8, 4);
  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 0;
  konteniloDeFenestro.add(etkStato, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridx = 1;
  konteniloDeFenestro.add(jcbStato, c1);
  c1.gridx = 2;
  konteniloDeFenestro.add(etkBildeto, c1);

  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 1;
  konteniloDeFenestro.add(etkMesagxo, c1);
  c1.anchor = GridBagConstraints.WEST;
  // The message field spans columns 1 and 2, under both the combo and the icon; the width is reset
  // to 1 right after so later rows start narrow.
  c1.gridwidth = 2;
  c1.gridx = 1;
  konteniloDeFenestro.add(statmesagxo, c1);
  c1.gridwidth = 1;

  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 2;
  konteniloDeFenestro.add(etkAntauxaj, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridwidth = 2;
  c1.gridx = 1;
  konteniloDeFenestro.add(jcbAntauxaj, c1);

  // The button panel spans all three columns of the grid.
  c1.gridwidth = 3;
  c1.anchor = GridBagConstraints.CENTER;
  c1.gridx = 0;
  c1.gridy = 3;
  konteniloDeFenestro.add(p4, c1);

  // Listeners are attached only after the status combo is filled, so those addItem calls raise no
  // item events.
  jcbStato.addItemListener(this);
  jcbAntauxaj.addItemListener(this);

  setResizable(false);

  }

  public void actionPerformed(ActionEvent e) {
   String komando;
   komando = e.getActionCommand();
   if (komando == null)
   return;

   if (komando.equals("faru")) {
     senduStaton();
     // Sending does not hide the dialog; only the cancel button does.
     dusekundaInformo(sSendita);

   } else if (komando.equals("ne faru")) {
     this.setVisible(false);
   }
}

public void montru(String subtitolo, Konekto konekto) {
  this.konekto = konekto;
  grandecoKajPozicio();
  this.setTitle(titolo + subtitolo);
  // antaŭaj statmesaĝoj:
  jcbAntauxaj.removeAllItems();
  jcbAntauxaj.addItem("");
  String [] mesagxoj = StatoMesagxoj.akiruMesagxojn();

  for (int i=0; i<mesagxoj.length; i++)
  jcbAntauxaj.addItem(mesagxoj[i]);

  Presence.Mode mode = StatoMesagxoj.akiruLastanModon();
  String mesagxo = StatoMesagxoj.akiruLastanMesagxon();

  // Selecting the stored mode also fires itemStateChanged, which sets the icon from the new
  // selection.
  metuModon( mode );
  statmesagxo.setText(mesagxo);
  setVisible(true);
}

/**
 * The mode and message are saved through StatoMesagxoj before the presence is built, and the
 * presence always has type available, with the chosen mode and text.
 */
void senduStaton() {
  Presence.Mode mode = akiruModon();
  String mesagxo = akiruMesagxon();
  StatoMesagxoj.metuLastanModon(mode, mesagxo);

  Presence prezenco = new Presence(Presence.Type.available);
  prezenco.setMode(mode);
  prezenco.setStatus(mesagxo);
  konekto.sendu(prezenco);
}

void grandecoKajPozicio() {
  Rectangle limoj = patrino.getBounds();
  int largxecoDePatrino = limoj.width;
  int altecoDePatrino = limoj.height;

  // Centres the dialog on the parent and shifts it 20 pixels down, e.g. a 470 by 260 parent gives
  // x = (470-340)/2 = 65 and y = (260-230)/2+20 = 35; a parent smaller than the dialog gives
  // negative offsets.
  int x = (largxecoDePatrino - largxeco) / 2;
  int y = (altecoDePatrino - alteco) / 2 + 20;

  Rectangle novajLimoj = new Rectangle(limoj.x + x,
                                       limoj.y + y, largxeco, alteco);
  this.setBounds(novajLimoj);
}

public String akiruMesagxon() {
  return statmesagxo.getText();
}

/**
 * Maps the selected label back to a mode; sKon, and any text matching none of the four other
 * labels, gives available.
 */
Presence.Mode akiruModon() {
  String modX = (String)jcbStato.getSelectedItem();
  if (modX.equals(sDis)) return Presence.Mode.chat;
  else if (modX.equals(sFor)) return Presence.Mode.away;
  else if (modX.equals(sTre)) return Presence.Mode.xa;
  else if (modX.equals(sNeG)) return Presence.Mode.dnd;

  // ne nekontaktebla!
  else return Presence.Mode.available;
}

/**
 * Reverse of akiruModon: each known mode selects its label and icon, and every other mode,
 * including available and null, falls back to sKon and icon 0.
 */
void metuModon(Presence.Mode mode) {
  if (mode == Presence.Mode.chat) {
     jcbStato.setSelectedItem(sDis);
     etkBildeto.setIcon(iiStatoj[1]);
  }
  else if (mode == Presence.Mode.away) {
     jcbStato.setSelectedItem(sFor);
     etkBildeto.setIcon(iiStatoj[2]);
  }
  else if (mode == Presence.Mode.xa) {
     jcbStato.setSelectedItem(sTre);
     etkBildeto.setIcon(iiStatoj[3]);
  }
  else if (mode == Presence.Mode.dnd) {
     jcbStato.setSelectedItem(sNeG);
     etkBildeto.setIcon(iiStatoj[4]);
  }
  else {
     jcbStato.setSelectedItem(sKon);
     etkBildeto.setIcon(iiStatoj[0]);
  }
}

public void itemStateChanged(ItemEvent e) {
  int stato = e.getStateChange();
  // A selection change also delivers a DESELECTED event for the old item; only SELECTED is
  // handled, so each change is acted on once.
  if (stato != ItemEvent.SELECTED) return;

  // Both combo boxes share this handler, so a change in either one refreshes the icon from
  // jcbStato. A choice in jcbAntauxaj, other than its entry 0, also copies that message into the
  // field; a new status keeps the typed text.
  if (e.getItemSelectable() instanceof JComboBox) {
    // bildeto de la elektita stato:
    int numero = jcbStato.getSelectedIndex();
    // Works because jcbStato holds statoj 0 to 4 in iiStatoj order.
    etkBildeto.setIcon(iiStatoj[numero]);

    // antaŭa statmesaĝo:
    if (e.getItemSelectable() != jcbAntauxaj || jcbAntauxaj.getSelectedIndex() == 0)
    return;
    String mesagxo = (String)jcbAntauxaj.getSelectedItem();
    statmesagxo.setText(mesagxo);
  }
}

/**
 * The helper dialog is created on first use and reused for later messages.
 */
void dusekundaInformo(String mesagxo) {
  if (dlgDusekunda == null)
  dlgDusekunda = new DuSekundaDialogo(kadro, this);
  dlgDusekunda.montru(mesagxo);
}

} // fino de la klaso
