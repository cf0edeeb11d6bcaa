import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Modal message dialog of one or two lines that hides itself when a Swing Timer fires.
 */
public  class DuSekundaDialogo extends JDialog implements ActionListener {
  JFrame kadro;
  Component patrino;

  //--------------------------------------------------------------------
  //  Agordo de la tiparo por la dialogoj.
  //--------------------------------------------------------------------
  KomunaTiparo tiparo = new KomunaTiparo();

  /**
   * These sizes are static, so every instance shares the last width that was computed.
   */
  private static int largheco = 340, alteco = 70;
  private static final int MINLARGHECO = 60;

  private Timer horlogho;

  private JLabel linio1 = new JLabel("");
  private JLabel linio2 = new JLabel("");
  private GridBagConstraints gbc = new GridBagConstraints();

  /** Konstruilo */
  public DuSekundaDialogo(JFrame kadro, Component patrino) {
    super(kadro, true);
    this.kadro = kadro;
    this.patrino = patrino;

    linio1.setFont( tiparo );
    linio2.setFont( tiparo );

    gbc.insets = new Insets(5, 10, 5, 10);
  }

  /** Preparas la informdialogon laux la tipo (1 aû 2 linio/j). */
  private void aranghu( int tipo )
  {
    Container enhavo = getContentPane();

    enhavo.setLayout( new GridBagLayout() );

    gbc.gridx = 0;  gbc.gridy = 0;
    enhavo.add(linio1, gbc );

    if (tipo == 2) {
      gbc.gridx = 0;  gbc.gridy = 1;
      enhavo.add(linio2, gbc );
    }
    else enhavo.remove(linio2);  // left from a two-line message
  }

  /** Cxesigas la horloghon kaj kasxas la dialogon. */
  public void actionPerformed(ActionEvent okazo)
  {
    if (horlogho != null) {
      horlogho.stop(); horlogho = null;
    }
    setVisible( false );
  }

  /** Publikas la dialogon, kun la informmesagxo, por "milisek" da tempo
      Se 'milisek' > 10000 milrk-oj, nenio faras. La dialogo disigxas.
      La kradgrandeco estas komenco 'largheco', 'alteco'.
      Ghi gxustgrandigxos per 'kalkuluRektangulon()'. */
  public void montru(  String informo,  int milisek  )  {
    // Durations above 10 s are refused and nothing is shown.
    if (milisek > 10000) return;

    horlogho = new Timer( milisek, this );
    horlogho.start();

    aranghu( 1 );
    linio1.setText( informo );

    // Sized by the measured label now: the resize below comes only after the modal dialog hid.
    largheco = linio1.getPreferredSize().width + 30;

    Rectangle r = kalkuluRektangulon(largheco, alteco);

    setBounds( r );
    // Because the dialog is modal, setVisible blocks until the timer hides it. The code after it
    // runs only once the dialog is closed.
    setVisible( true );

    // Gxustigas la grandecon de la dialogo
    int largx = linio1.getWidth() + 30;
    if (largx < MINLARGHECO) largx = MINLARGHECO;
    if (largx != largheco) {
      largheco = largx;

      r = kalkuluRektangulon(largheco, alteco);
      setBounds( r  );
    }

    validate();
  }

  /** Publikas la dialogon, kun du linio/j da informoj, por
      "millisekundoj" da tempo. Se 'millisekundoj' > 10000 milrk-oj,
      nenio faras. La dialogo disigxas.
      La kradgrandeco estas komence largeco', 'alteco'. Ghi
      gxustgrandigxos per 'kalkuluRektangulon()'. */
  public void montru2(  String informo1,  String informo2,
			int millisekundoj  )  {
    if (millisekundoj > 10000) return;

    horlogho = new Timer(millisekundoj, this);
    horlogho.start();

    aranghu( 2 );
    linio1.setText( informo1 );
    linio2.setText( informo2 );

    int longeco1 = informo1.length();
    int longeco2 = informo2.length();
    int maksimumo = longeco1;
    if (longeco2 > longeco1) maksimumo = longeco2;

    // provizora grandeco
    largheco = maksimumo * 8 + 10;

    Rectangle r = kalkuluRektangulon(largheco, alteco * 2 + 10);

    setBounds( r );
    setVisible( true );

    // Gxustigas la grandecon de la dialogo
    int largx = linio1.getWidth() + 30;
    if (largx < MINLARGHECO) largx = MINLARGHECO;
    if (largx != largheco) {
      largheco = largx;

      r = kalkuluRektangulon(largheco, alteco * 2 + 10);

      setBounds( r );
    }

    validate();
  }

  /** Publikas la dialogon, kun la informmesagxo, por 1,8 sekundoj da tempo
      Se la informmesagxo estas tro longa, montras nur la unuan parton. */
  public void montru( String  informo )
  {
    // Cuts the message to 52 characters and shows it for 1.8 s.
    if (informo.length() > 52) informo = informo.substring( 0, 52 );

    montru(  informo,  1800  );
  }

  /** Kalkulas la rektangulon por la dialogo laû la parametroj */
  private Rectangle kalkuluRektangulon(int largx, int altx) {
    Dimension grando;
    Point pozicio = patrino.getLocationOnScreen();

    int sx = pozicio.x;   int sy = pozicio.y;
    grando = patrino.getSize();

    int dhor, dvert;
    // Centers the dialog on the parent. A box larger than the parent gets a negative offset.
    dhor = (grando.width - largx)/2;
    dvert = (grando.height - altx)/2;

    return new Rectangle(sx + dhor, sy + dvert, largx, altx);
  }
}
