/*
 * A dialog for renaming a group: montru fills a combo with the given group names behind a blank
 * first entry, positions the dialog over patrino and shows it. The buttons only record a result
 * and hide the dialog; the caller reads the chosen old name through akiruDecidon and the new name
 * through akiruNomon. decido holds either the selected group name or the marker "ne faru", which
 * stands for cancel, a blank selection or an empty new name.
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

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**************************************************
 Dialogo por ŝanĝi la nomon de grupo.
***************************************************/

public class NomoDeGrupoDialogo extends DialogBazo implements ActionListener {
  Component patrino;
  String [] tekstoj;
  /**
   * Either the chosen group name or "ne faru"; reset by every montru call.
   */
  String decido = "";
  JLabel etkGrupoNomo, etkNovaNomo;
  JComboBox menuo = new JComboBox();
  NomoKampo tNomo;
  private static final int LINIALTECO = 24;
  Butono btnFaru, btnRezignu;
  JLabel etkSpaco = new JLabel("     ");
  JPanel p1 = new JPanel();

public NomoDeGrupoDialogo(JFrame kadro, Component patrino) {
  super(kadro, 290, 170);
  this.patrino = patrino;

  tekstoj = Tekstoj.akiru("ChangeNameOfGroup");
  setTitle("  " + tekstoj[0]);
  btnFaru = new Butono(tekstoj[1], 65);
  btnRezignu = new Butono(tekstoj[2], 65);
  etkGrupoNomo = new JLabel(tekstoj[3]);
  etkNovaNomo = new JLabel(tekstoj[4]);

  btnFaru.setActionCommand("faru");
  btnFaru.addActionListener(this);
  btnRezignu.setActionCommand("ne faru");
  btnRezignu.addActionListener(this);

  tNomo = new NomoKampo();

  Container konteniloDeFenestro = getContentPane();
  konteniloDeFenestro.setLayout(new GridBagLayout());

  etkGrupoNomo.setFont(tiparo);
  etkNovaNomo.setFont(tiparo);
  menuo.setFont(tiparo);
  etkSpaco.setFont(tiparo);

  menuo.setMaximumSize( new Dimension(130, LINIALTECO) );
  menuo.setPreferredSize( new Dimension(130, LINIALTECO) );

  p1.add(btnFaru);
  p1.add(etkSpaco);
  p1.add(btnRezignu);

  GridBagConstraints c1 = new GridBagConstraints();

  c1.insets = new Insets(7, 7, 7, 7);
  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 0;
  konteniloDeFenestro.add(etkGrupoNomo, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridx = 1;
  c1.gridy = 0;
  konteniloDeFenestro.add(menuo, c1);

  c1.anchor = GridBagConstraints.EAST;
  c1.gridx = 0;
  c1.gridy = 1;
  konteniloDeFenestro.add(etkNovaNomo, c1);
  c1.anchor = GridBagConstraints.WEST;
  c1.gridx = 1;
  c1.gridy = 1;
  konteniloDeFenestro.add(tNomo, c1);

  c1.anchor = GridBagConstraints.CENTER;
  c1.gridwidth = 2;
  c1.gridx = 0;
  c1.gridy = 2;
  konteniloDeFenestro.add(p1, c1);

}

public void actionPerformed(ActionEvent e) {
   String komando;
   komando = e.getActionCommand();
   if (komando == null)
   return;

   if (komando.equals("faru")) {
     // Index below 1 covers both the blank entry 0 and no selection (-1); the single | evaluates
     // both tests every time, and either one makes the result "ne faru".
     if ((menuo.getSelectedIndex() < 1) | (tNomo.getText().length() < 1) )
     decido = "ne faru";
     else
     decido = (String)menuo.getSelectedItem();
     this.setVisible(false);

   } else if (komando.equals("ne faru")) {
     decido = "ne faru";
     this.setVisible(false);
   }
}

public void montru(String [] grupoj) {
  // Starts as a cancel, so a dialog closed without either button also reports "ne faru".
  decido = "ne faru";
  menuo.removeAllItems();
  // unu malplena elemento ĉe la komenco, ne elektebla kiel grupo:
  menuo.addItem("     ");
  for (int i=0; i<grupoj.length; i++) {
  menuo.addItem(grupoj[i]);
  }

  grandecoKajPozicio();
  setVisible(true);
}

void grandecoKajPozicio() {
  Rectangle limoj = patrino.getBounds();
  int largxecoDePatrino = limoj.width;
  int altecoDePatrino = limoj.height;

  // Same centring as the other dialogs, using the size kept by DialogBazo, e.g. 290 by 170 over a
  // 470 by 260 parent gives x = 90 and y = 65.
  int x = (largxecoDePatrino - largxeco) / 2;
  int y = (altecoDePatrino - alteco) / 2 + 20;

  Rectangle novajLimoj = new Rectangle(limoj.x + x,
                                       limoj.y + y, largxeco, alteco);
  this.setBounds(novajLimoj);
}

public String akiruDecidon() {
  return decido;
}

public String akiruNomon() {
  return tNomo.getText();
}
} // fino de la klaso
