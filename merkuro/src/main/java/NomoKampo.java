/*
 * A one-line text field for group or contact names, built on MLiterumaTekstoLinio with Merkuro's
 * spell checker and automatic-conversion setting, the shared font, a 100 by 22 preferred size and
 * a black line border.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/***************************************
    Specifa klaso por enigi la nomon de
     grupo aŭ kontaktoregistraĵo.
****************************************/

public class NomoKampo extends MLiterumaTekstoLinio {
  private static final int LARGXECO = 100;
  private static final int ALTECO = 22;
  KomunaTiparo tiparo = new KomunaTiparo();
  Border rando;

public NomoKampo() {
  // The no-argument form uses 9 columns.
  this(9);
}

public NomoKampo(int kolumnoj) {
  super(kolumnoj, 30, Merkuro.literumilo);
  sxangxuAuxtomata(Merkuro.auxtomata);
  setFont(tiparo);
  setPreferredSize(new Dimension(LARGXECO, ALTECO));
  rando = BorderFactory.createLineBorder(Color.black);
  setBorder(rando);
}

} // fino
