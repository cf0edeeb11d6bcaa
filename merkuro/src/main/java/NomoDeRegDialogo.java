/*
 * A dialog for renaming a roster entry: montru lists the given addresses behind a blank first
 * entry and keeps the Roster. Choosing an address looks up its RosterEntry and fills the name
 * field with the entry's current name. The do button writes the new name straight onto that entry
 * before hiding, so unlike the group dialog this one applies the change itself and returns nothing
 * to the caller.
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

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

/**************************************************
 Dialogo por ŝanĝi la nomon de kontaktoregistrajxo.
***************************************************/

public class NomoDeRegDialogo extends DialogBazo implements ActionListener, ItemListener {
  Component patrino;
  String [] tekstoj;
  JLabel etkAdreso, etkNomo;
  JComboBox menuo = new JComboBox();
  NomoKampo tNomo;
  private static final int LINIALTECO = 24;
  Butono btnFaru, btnRezignu;
  JLabel etkSpaco = new JLabel("     ");
  JPanel p1 = new JPanel();
  Roster kontaktolisto;
  /**
   * The entry for the selected address, or null when the blank item is selected or the address is
   * not in the roster.
   */
  RosterEntry registrajxo;

public NomoDeRegDialogo(JFrame kadro, Component patrino) {
  super(kadro, 330, 180);
  this.patrino = patrino;

  tekstoj = Tekstoj.akiru("ChangeNameOfContact");
  setTitle("  " + tekstoj[0]);
  btnFaru = new Butono(tekstoj[1], 65);
  btnRezignu = new Butono(tekstoj[2], 65);
  etkAdreso = new JLabel(tekstoj[3]);
  etkNomo = new JLabel(tekstoj[4]);

  btnFaru.setActionCommand("faru");
  btnFaru.addActionListener(this);
  btnRezignu.setActionCommand("ne faru");
  btnRezignu.addActionListener(this);

  // Wider field than the default of 9 columns, to fit contact names.
  tNomo = new NomoKampo(13);

  Container konteniloDeFenestro = getContentPane();
  konteniloDeFenestro.setLayout(new GridBagLayout());

  etkAdreso.setFont(tiparo);
  menuo.setFont(tiparo);
  etkNomo.setFont(tiparo);
  etkSpaco.setFont(tiparo);

  menuo.setMaximumSize( new Dimension(200, LINIALTECO) );
  menuo.setPreferredSize( new Dimension(200, LINIALTECO) );

  p1.add(btnFaru);
  p1.add(etkSpaco);
  p1.add(btnRezignu);

  GridBagConstraints c1 = new GridBagConstraints();

  c1.insets = new Insets(7, 7, 7, 7);
  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 0;
  konteniloDeFenestro.add(etkAdreso, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridx = 1;
  c1.gridy = 0;
  konteniloDeFenestro.add(menuo, c1);

  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 1;
  konteniloDeFenestro.add(etkNomo, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridx = 1;
  c1.gridy = 1;
  konteniloDeFenestro.add(tNomo, c1);

  c1.anchor = GridBagConstraints.CENTER;
  c1.gridwidth = 2;
  c1.gridx = 0;
  c1.gridy = 2;
  konteniloDeFenestro.add(p1, c1);

  // Attached after the layout is built; from then on every refill in montru also triggers
  // itemStateChanged.
  menuo.addItemListener(this);

}

public void actionPerformed(ActionEvent e) {
   String komando;
   komando = e.getActionCommand();
   if (komando == null)
   return;

   if (komando.equals("faru")) {
     // The single & evaluates both tests; the name is set only when an entry was found and the
     // field is not empty, while the dialog hides in either case.
     if ((registrajxo != null) & (tNomo.getText().length() >= 1) )
     // modifu la registrajxon:
     registrajxo.setName(tNomo.getText());
     this.setVisible(false);

   } else if (komando.equals("ne faru")) {
     this.setVisible(false);
   }
}

public void itemStateChanged(ItemEvent e) {
  int stato = e.getStateChange();
  if (stato != ItemEvent.SELECTED) return;

  if (e.getItemSelectable() instanceof JComboBox) {
     // The blank first entry clears both the selected entry and the field.
     if (menuo.getSelectedIndex() == 0) {
     registrajxo = null;
     tNomo.setText("");
   } else {
     // alportu la konvenan registrajxon:
     String adreso = (String)menuo.getSelectedItem();
     // Looked up by the address text; an address not in the roster gives null and leaves the field
     // empty.
     registrajxo = kontaktolisto.getEntry(adreso);
     String defaulta = "";
     if (registrajxo != null) defaulta = registrajxo.getName();
     tNomo.setText(defaulta);
   }
  }
}

public void montru(String [] adresoj, Roster kontaktolisto) {
  this.kontaktolisto = kontaktolisto;
  // Cleared so an entry from an earlier showing cannot be renamed; adding the blank item below
  // selects index 0, which clears it again through itemStateChanged.
  registrajxo = null;

  menuo.removeAllItems();
  // unu malplena elemento ĉe la komenco, ne elektebla kiel adreso:
  menuo.addItem("     ");
  for (int i=0; i<adresoj.length; i++)
  menuo.addItem(adresoj[i]);

  grandecoKajPozicio();
  setVisible(true);
}

void grandecoKajPozicio() {
  Rectangle limoj = patrino.getBounds();
  int largxecoDePatrino = limoj.width;
  int altecoDePatrino = limoj.height;

  // Centring example: a 330 by 180 dialog over a 470 by 260 parent gives x = 70 and y = 60.
  int x = (largxecoDePatrino - largxeco) / 2;
  int y = (altecoDePatrino - alteco) / 2 + 20;

  Rectangle novajLimoj = new Rectangle(limoj.x + x,
                                       limoj.y + y, largxeco, alteco);
  this.setBounds(novajLimoj);
}

} // fino
