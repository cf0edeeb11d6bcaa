/*
 * Shows a modal dialog that displays a horizontal gray gradient and lets the user pick a
 * background gray level by clicking on it. The constructor fills a pixel array with farbu and
 * wraps it in a MemoryImageSource. montru turns that source into an image, centers the dialog over
 * patrino and shows it. mousePressed turns the click's x coordinate into a gray level and hides
 * the dialog. The caller then reads the result with akiruKoloron, which stays BLANKO if no click
 * happened.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.MemoryImageSource;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FonoKoloroDialogo extends JDialog implements MouseListener {

    JFrame kadro; //gepatra kadro
    Component patrino; //enhavanta komponanto

    int largxeco = 300;
    int alteco = 60;

    Image fonobildo;
    /**
     * One ARGB int per pixel, row-major with a stride of largxeco, so pixel (x, y) is at index
     * y*largxeco+x.
     */
    int fonobilderoj[];
    MemoryImageSource fonobildofonto;
    private final static int GRIZO = 200;
    private final static int BLANKO = 255;
    /**
     * A single 0–255 gray level, not a packed RGB value, kept between GRIZO and BLANKO by
     * mousePressed.
     */
    int fonokoloro = BLANKO;

    JPanel p1 = new JPanel();
    
    public FonoKoloroDialogo( JFrame kadro, Component patrino )
    {
        super(kadro, true); //true -> modala
        this.kadro = kadro;
        this.patrino = patrino;
        
        setTitle(Tekstoj.akiru("Background")[0]);

        //griza gradiento de GRIZO (maldekstre) gxis BLANKO (dekstre)
        fonobilderoj = new int[largxeco*alteco];
        // The source reads fonobilderoj directly, so the array must be filled by farbu before
        // montru calls createImage.
        fonobildofonto = new MemoryImageSource(largxeco, alteco, fonobilderoj, 0, largxeco);
        
        farbu(fonobilderoj, largxeco);

        Container enhavujo = getContentPane();
        enhavujo.setLayout(new GridBagLayout());
        GridBagConstraints konstrejnoj = new GridBagConstraints();
        
        konstrejnoj.anchor = GridBagConstraints.CENTER;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 0;
        enhavujo.add(p1, konstrejnoj);
                
        addMouseListener(this);
        setResizable(false);
    }
    
    public int akiruKoloron()
    {
        return fonokoloro;
    }
    
    public void montru()
    {
        Point pozicio = patrino.getLocationOnScreen();
        Dimension grando = patrino.getSize();
        
        int x = (grando.width - largxeco)/2;
        int y = (grando.height - alteco)/2;
        
        Rectangle limoj = new Rectangle(pozicio.x+x, pozicio.y+y, 
                        largxeco, alteco); 
        
        // The image is created here rather than in the constructor; paint draws whatever fonobildo
        // holds, so a paint before the first montru draws null.
        fonobildo = createImage(fonobildofonto);
        setBounds(limoj);
        // The dialog is modal, so setVisible(true) blocks until mousePressed hides it; validate
        // runs only after that.
        setVisible(true);
        validate();
    }
    
    /**
     * Each column gets the gray computed at the end of the previous iteration, so column 0 is
     * GRIZO and column x is GRIZO+(x-1)*MAKSIMUMO/largxeco. With width 300, MAKSIMUMO is 55 and
     * the last column 299 gets 200+298*55/300 = 254, so the right edge never quite reaches BLANKO.
     */
    void farbu(int[] pikseloj, int largxeco)
    {
        int grizvaloro = GRIZO;
        final int MAKSIMUMO = BLANKO-grizvaloro;
        int alfa = 255;
        
        for(int x=0; x<largxeco; x++)
        {
            for(int y=0; y<alteco; y++)
                pikseloj[y*largxeco+x] = (alfa << 24) | (grizvaloro << 16) | (grizvaloro << 8) | grizvaloro;
            grizvaloro = GRIZO + x*MAKSIMUMO/largxeco;
        }
    }
    
    /**
     * Calls paint directly, skipping the default clear, because the image covers the dialog from
     * its origin.
     */
    public void update(Graphics g)
    {
        paint(g);
    }
    
    public void paint(Graphics g)
    {
        if( g == null ) return;
        g.drawImage(fonobildo, 0, 0, this);
    }
    
    // -------- MouseListener metodoj ---------------
    public void mousePressed (MouseEvent me) {
        int koordinato = me.getX(); //koordinato <= largxeco
        // Integer mapping of the click position onto 200..255; for example, x=150 gives
        // 200+150*55/300 = 227.
        fonokoloro = GRIZO + koordinato * (BLANKO-GRIZO) / largxeco;
        setVisible(false); //malaperigi la fenestron
    }
    public void mouseEntered (MouseEvent me) {
    }
    public void mouseExited (MouseEvent me) {
    }
    public void mouseClicked (MouseEvent me) {
    }
    public void mouseReleased (MouseEvent me) {
    }
}
