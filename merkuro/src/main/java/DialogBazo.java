/*
 * Abstract modal dialog base that measures text and keeps its own size within limits. Every resize
 * goes through componentResized to gxustiguGrandecon, which clamps width to minLargxeco..700 and
 * height to minAlteco..500. The clamped size is set while the location is kept.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.JFrame;

abstract public class DialogBazo extends JDialog implements ComponentListener
{
  JFrame kadro;

  int minLargxeco = 100;  int minAlteco = 60;

  private static final int MAKS_LARGXECO = 700;
  private static final int MAKS_ALTECO   = 500;

  int largxeco;
  int alteco;

  //--------------------------------------------------------------------
  //  Agordo de la tiparo por la dialogoj.
  //--------------------------------------------------------------------
  KomunaTiparo tiparo = new KomunaTiparo();

  public DialogBazo(JFrame kadro) {
    super(kadro, true);
    largxeco = minLargxeco;
    alteco = minAlteco;
    this.kadro = kadro;
    
    addComponentListener( this );
  }
   
  /**
   * On macOS the minimums are raised by 30 and 10, but largxeco and alteco start from the values
   * passed in.
   */
  public DialogBazo(JFrame kadro, int minLargxeco0, int minAlteco0) {
    super(kadro, true);
    this.kadro = kadro;
    
    if (Merkuro.estasMakintosxo) {
      minLargxeco = minLargxeco0 + 30;  minAlteco = minAlteco0 + 10;
    } else {
      minLargxeco = minLargxeco0;       minAlteco = minAlteco0;
    }
    largxeco = minLargxeco0;
    alteco = minAlteco0;
    addComponentListener( this );
  }
  
  /*
   *  Utila metodo
   */

  Dimension grandecoDeLinio(String vorto, Font tiparo2) {
    // getGraphics gives null while the dialog is not displayable. In that case the width is
    // estimated from 'n': 10 characters at 7 each gives 10*7+20 = 90.
    Graphics2D grafiko = (Graphics2D) getGraphics();

    if (grafiko == null) {
      // Taksas per la larĝeco de 'n', se ne estas grafika kunteksto.
      FontMetrics mezurilo  =  getFontMetrics(tiparo2);
      int nLargxo = mezurilo.charWidth('n');
      int alto = mezurilo.getHeight();
      int largxo  = vorto.length() * nLargxo + 20;
      return new Dimension(largxo, alto);
    }

    FontRenderContext kunteksto = grafiko.getFontRenderContext();
    Rectangle2D limkesto = tiparo2.getStringBounds(vorto, kunteksto);
    float alto = (float) limkesto.getHeight();
    float largxo  = (float) limkesto.getWidth();
    // Height gets a 25% margin, so bounds 16 high give 20.
    return new Dimension((int) largxo,  (int) (alto * 1.25F));
  }
  
  /**
   * Example: a resize to 800x40 with minimums 100x60 becomes 700x60 at the same x and y.
   */
  void gxustiguGrandecon() {
    largxeco = getSize().width;
    alteco = getSize().height;
    
    boolean anstatauxu = false;
      
    // Gxustigas la grandecon
    if (largxeco < minLargxeco) {
      largxeco = minLargxeco;  anstatauxu = true;
    } else if (largxeco > MAKS_LARGXECO) {
      largxeco = MAKS_LARGXECO;  anstatauxu = true;
    }

    if (alteco < minAlteco) {
      alteco = minAlteco;   anstatauxu = true;
    } else if (alteco > MAKS_ALTECO) {
      alteco = MAKS_ALTECO;  anstatauxu = true;
    }
      
    // setBounds runs only when something was clamped. The resize event it fires finds values
    // already in range, so no further setBounds follows.
    if (anstatauxu) {
      // Restarigas je cxe gxusta grandeco
      int x = getBounds().getLocation().x;
      int y = getBounds().getLocation().y;
      setBounds(  new Rectangle(x, y, largxeco, alteco)  );
    }
  }
  
  /*
   *  ComponentListener
   */

  public void  componentMoved( ComponentEvent evento )
  {
  }

  public void  componentShown( ComponentEvent evento )
  {
  }

  public void  componentHidden( ComponentEvent evento )
  {
  }

  public void  componentResized( ComponentEvent evento )
  {
    gxustiguGrandecon();
  }
}
