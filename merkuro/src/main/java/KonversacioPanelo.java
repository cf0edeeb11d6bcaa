/*
 * Builds the two-part chat panel: a read-only message area above and a spell-checking input field
 * below, each in its own scroll pane. Each scroll pane sits alone in a GridBag panel that lets it
 * fill all space inside fixed margins; the upper panel takes the centre of a BorderLayout and the
 * lower one the bottom. Font, spell checking and automatic mode are applied after the layout, and
 * the accessors hand the two text areas and the input's viewport to the windows that embed the
 * panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class KonversacioPanelo extends JPanel {

  MKoloraTekstoKampo mesagxtabulo;        // supra tekstujo
  JScrollPane glitfenestro;
  JViewport luko;
  MLiterumaTekstoKampo entajpejo;         // suba skribkampo
  JScrollPane fiksitaFenestro;
  Literumilo literumilo;
  JViewport luko2;
  GridBagConstraints gbc1 = new GridBagConstraints();
  GridBagLayout gridbag1 = new GridBagLayout();
  JPanel p1 = new JPanel(gridbag1);
  GridBagConstraints gbc2 = new GridBagConstraints();
  GridBagLayout gridbag2 = new GridBagLayout();
  JPanel p2 = new JPanel(gridbag2);
  RTFEditorKit redaktiloRTF;
  StyledDocument dokumento;
  boolean afisxisTekston = false;


  public KonversacioPanelo(Literumilo literumilo, String tiparo, int grandeco,
      boolean auxtomata, boolean literumado) {

    mesagxtabulo = new MKoloraTekstoKampo();
    redaktiloRTF = new RTFEditorKit();
    // The message area uses an RTF editor kit and is made read-only, so text reaches it only
    // through code.
    mesagxtabulo.setEditorKit(redaktiloRTF);
    glitfenestro = new JScrollPane();
    luko = glitfenestro.getViewport();
    luko.add(mesagxtabulo);
    mesagxtabulo.setEditable(false);

    entajpejo = new MLiterumaTekstoKampo(literumilo);
    // GridBagLayout falls back to minimum sizes when space runs short, so this keeps the input at
    // least 100 by 60 pixels.
    entajpejo.setMinimumSize(new Dimension(100, 60));
    // Both scrollbars are turned off for the input; its viewport is handed to the field through
    // registruLukon.
    fiksitaFenestro = new JScrollPane(entajpejo,
				      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
		                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    luko2 = fiksitaFenestro.getViewport();
    luko2.add(entajpejo);

    entajpejo.registruLukon(luko2);

    arangxuTekstujojn();
    mesagxtabulo.novaTiparo(tiparo, grandeco);
    entajpejo.novaTiparo(tiparo, grandeco);
    entajpejo.sxangxuAuxtomata(auxtomata);
    entajpejo.sxangxuLiterumado(literumado);
  }

  
  public KonversacioPanelo(Literumilo literumilo) {
    // Defaults to the Dialog font at size 16 with automatic mode and spell checking both off.
    this(literumilo, "Dialog", 16, false, false);
  }
  

  public void registruAuxsKlavaro(KeyListener auxsKlavatro) {
    entajpejo.addKeyListener(auxsKlavatro);
  }


  public void sxangxuLiterumado(boolean literumado) {
    entajpejo.sxangxuLiterumado(literumado);
    // Repaints the field so that the switch shows at once.
    entajpejo.repaint();
  }



  public void sxangxuAuxtomata(boolean auxtomata) {
    entajpejo.sxangxuAuxtomata(auxtomata);
  }



  public void sxangxuKoloron(int koloro) {
    // The int is packed RGB, so 0xFFFFFF gives white; only the two holder panels change, which
    // shows in the margins around the text areas.
    Color c = new Color(koloro);
    p1.setBackground(c);
    p2.setBackground(c);
  }
  
  

  private void arangxuTekstujojn() {

    setLayout(new BorderLayout());

    // Inserto supra tekstujo
    gbc1.fill = GridBagConstraints.BOTH;
    gbc1.insets = new Insets(8,6,8,6); // marĝenoj
    gbc1.weightx = 1.0;
    gbc1.weighty = 1.0;
    gbc1.gridx = 0;
    gbc1.gridy = 0;
    p1.add(glitfenestro, gbc1);

    // Inserto suba skribkampo
    gbc2.fill = GridBagConstraints.BOTH;
    // The upper area has 8 pixels above and below and 6 at the sides; the input has no top margin,
    // so the upper area's 8-pixel bottom margin is the only gap between the two.
    gbc2.insets = new Insets(0,6,6,6);
    gbc2.weightx = 1.0;
    gbc2.weighty = 1.0;
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    p2.add(fiksitaFenestro, gbc2);

    // In BorderLayout the south panel keeps its preferred height and the centre panel takes the
    // rest, so resizing the window grows the message area.
    add(p1, BorderLayout.CENTER);
    add(p2, BorderLayout.SOUTH);
  }


  public MLiterumaTekstoKampo akiruEntajpejon() { return entajpejo; }
  public JViewport akiruLukon() { return luko2; }
  public MKoloraTekstoKampo akiruMesagxtabulon() { return mesagxtabulo; }


}
