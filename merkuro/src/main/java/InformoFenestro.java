/*
 * Shows a non-modal, read-only RTF text window placed directly under patrino. Its size is worked
 * out from how wide plejLongaLinio is in the current font and from noDaLinioj multiplied by the
 * line height. componentResized keeps any manual resize within fixed minimum and maximum bounds.
 * Closing the window only hides it, so it can be shown again with its content intact. demanduJesNe
 * builds a yes/no dialog on first use and keeps it for later calls.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.text.rtf.RTFEditorKit;

public class InformoFenestro extends JDialog 
                             implements WindowListener,
                                        ComponentListener {

    JFrame kadro; //reala kadro
    Component patrino; //pozicianta komponanto

    boolean unuafoje = true;
    
    /**
     * Created lazily in demanduJesNe and reused afterwards.
     */
    JesNeDialogo dlgJesNe; //demandu . . .
    
    MKoloraTekstoKampo informtabulo;
    RTFEditorKit redaktilo;

    JScrollPane glitfenestro;
    JViewport luko;

    Font tiparo;
    
    /**
     * Extra pixels added to the text height when grandecoKajPozicio and grandeco compute the
     * window height.
     */
    int dikecoDeTrabo = 40;
    int largxeco = 200;
    int alteco = 200;
    /**
     * These four limits are enforced by componentResized on the real window and by
     * gxustiguGrandecon on the fields only.
     */
    int MIN_LARGXECO = 160;
    int MAKS_LARGXECO = 600;
    int MIN_ALTECO = 50;
    int MAKS_ALTECO = 420;
    
    /**
     * Number of text lines the height is sized for; it starts at 0, so until it is set the
     * computed height is just dikecoDeTrabo.
     */
    int noDaLinioj;
    
    public InformoFenestro( JFrame kadro, Component patrino )
    {
        // false makes the dialog non-modal, so showing it does not block the caller.
        super( kadro, false );
        this.kadro = kadro;
        this.patrino = patrino;

        //inicialigu informtabulon
        informtabulo = new MKoloraTekstoKampo();
        redaktilo = new RTFEditorKit();
        // With an RTFEditorKit installed, content set on the field is parsed and shown as RTF.
        informtabulo.setEditorKit( redaktilo );
        
        //por povi glitumi
        glitfenestro = new JScrollPane();
        luko = glitfenestro.getViewport();
        luko.add( informtabulo );
        
        // Starting measuring font, which novaTiparo later replaces; it is tiparo, not the field's
        // current font, that grandecoDeLinio measures with.
        tiparo = informtabulo.getFont();

        JPanel p1 = new JPanel();                
        GridBagConstraints konstrejnoj = new GridBagConstraints();
        p1.setLayout( new GridBagLayout() );
        //spaco inter p1 kaj glitfenestro
        konstrejnoj.insets = new Insets(6, 6, 6, 6);
        //etendu la glitfenestron
        konstrejnoj.fill = GridBagConstraints.BOTH;
        konstrejnoj.anchor = GridBagConstraints.WEST;
        // Non-zero weights together with fill BOTH let the scroll pane take up any extra space
        // when the window grows.
        konstrejnoj.weightx = 0.9;
        konstrejnoj.weighty = 0.9;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 0;
        p1.add(glitfenestro, konstrejnoj);
        
        Container enhavujo = getContentPane();
        enhavujo.setLayout(new BorderLayout());
        enhavujo.add(p1, BorderLayout.CENTER);

        // Together with windowClosing calling fermu, this turns the close button into a hide
        // rather than a dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addComponentListener( this );
        addWindowListener( this );
        informtabulo.setEditable(false);
    }

    // ------------ ComponentListener metodoj -----------------
    public void componentMoved(ComponentEvent evento)
    {
    }

    public void componentShown(ComponentEvent evento)
    {

    }

    public void componentHidden(ComponentEvent evento)
    {

    }

    /**
     * Clamps the new size into MIN..MAKS on each axis. For example, a drag to 700x30 becomes
     * 600x50, and setSize is called only in that case. The size it sets is already in range, so
     * the next resize event leaves it alone.
     */
    public void componentResized(ComponentEvent evento)
    {
        boolean tronkiga = false;
        int nova_largxeco;
        int nova_alteco;

        nova_largxeco = getSize().width;
        nova_alteco = getSize().height;

        if (nova_alteco > MAKS_ALTECO) {
            nova_alteco = MAKS_ALTECO;
            tronkiga = true;
        } else if (nova_alteco < MIN_ALTECO) {
            nova_alteco = MIN_ALTECO;
            tronkiga = true;
        }
        if (nova_largxeco > MAKS_LARGXECO) {
            nova_largxeco = MAKS_LARGXECO;
            tronkiga = true;
        } else if (nova_largxeco < MIN_LARGXECO) {
            nova_largxeco = MIN_LARGXECO;
            tronkiga = true;
        }

        if (tronkiga == true) {
            setSize(nova_largxeco, nova_alteco);
        }
        validate();
    }
    
    // ------------ WindowListener metodoj -----------------
    public void windowActivated(WindowEvent evento)
    {
    }
    public void windowClosed(WindowEvent evento)
    {
    }
    public void windowClosing(WindowEvent evento)
    {
        fermu();
    }
    public void windowDeactivated(WindowEvent evento)
    {
    }
    public void windowDeiconified(WindowEvent evento)
    {
    }
    public void windowIconified(WindowEvent evento)
    {
    }
    public void windowOpened(WindowEvent evento)
    {
    }
    
    void fermu()
    {
        setVisible( false ); //forigas la informfenestron
    }

    public void novaTiparo( String familio, int grando )
    {
        // The measuring font must be replaced before grandeco runs, because the measurement uses
        // tiparo.
        informtabulo.novaTiparo( familio, grando );
        tiparo = new Font( familio, Font.PLAIN, grando );
        grandeco();
    }

 
    
    public void fonokoloro( int nombro )
    {
        // Color(int) reads nombro as packed 0xRRGGBB and is always opaque.
        getContentPane().setBackground( new Color( nombro ) );
    }
    
    /**
     * Sample text whose measured width sets the window width; "AAA" is only the starting value.
     */
    String plejLongaLinio = "AAA";
    /**
     * Places the window at its minimum size, left-aligned with patrino and with its top edge at
     * patrino's bottom edge.
     */
    void komencaPozicio()
    {
        Point pozicio = patrino.getLocationOnScreen();        
        int altecoDePatrino = patrino.getSize().height;
        
        alteco = MIN_ALTECO;
        largxeco = MIN_LARGXECO;
        
        setBounds( new Rectangle(pozicio.x, pozicio.y + altecoDePatrino, 
                   largxeco, alteco) ); //sub la patrino
        
    }
    
    void grandecoKajPozicio()
    {        
        Point pozicio = patrino.getLocationOnScreen();        
        int altecoDePatrino = patrino.getSize().height;
        Dimension gLinio = grandecoDeLinio(plejLongaLinio, informtabulo);
        
        // For example, a line height of 16, noDaLinioj of 5 and a text width of 200 give 16*5+40 =
        // 120 high and 200+45 = 245 wide. No clamping happens here.
        alteco = (int)gLinio.getHeight() * noDaLinioj + dikecoDeTrabo;
        largxeco = (int)gLinio.getWidth() + 45;

        setBounds( new Rectangle(pozicio.x, pozicio.y + altecoDePatrino, 
                   largxeco, alteco) ); //sub la patrino
    }
    
    void grandeco()
    {        
        Dimension gLinio = grandecoDeLinio(plejLongaLinio, informtabulo);
        
        int alteco1 = (int)gLinio.getHeight() * noDaLinioj + dikecoDeTrabo;
        int largxeco1 = (int)gLinio.getWidth() + 45;
                
        // Only resizes when the computed size differs, so unchanged text or fonts cause no resize
        // event.
        if( alteco != alteco1 || largxeco != largxeco1 ){
            alteco = alteco1;
            largxeco = largxeco1;
            setSize( largxeco, alteco );
        }   
    }
    
    /**
     * When the field has no graphics context yet, getGraphics returns null and the size is
     * estimated from the width of 'n'; for example, 'n' at 7 pixels and "AAA" give 40+21 = 61
     * wide. Otherwise the exact string bounds of tiparo are taken from the field's
     * FontRenderContext.
     */
    Dimension grandecoDeLinio( String linio, BazaTekstoKampo aKampo )
    {
        Graphics2D g = (Graphics2D) aKampo.getGraphics();
        double largxo;
        double alto;        
        if( g == null ){
            FontMetrics metrikoj = getFontMetrics( tiparo );
            int litero_n = metrikoj.charWidth('n');
            int alteco_linio = metrikoj.getHeight();
            return new Dimension(40 + litero_n * linio.length(), alteco_linio);
        }
            
        FontRenderContext frc = g.getFontRenderContext();
        // getGraphics hands out a new context, so it is released once the FontRenderContext has
        // been read.
        g.dispose();
        alto = (float) tiparo.getStringBounds( linio, frc ).getHeight();
        largxo = (float) tiparo.getStringBounds( linio, frc ).getWidth();
        // Fractional bounds are truncated toward zero when converted to int.
        return new Dimension((int)largxo, (int)alto);
    }
    
    /**
     * Uses the same width rule as grandecoDeLinio, including the 'n'-based estimate when no
     * graphics context exists, but returns only the width.
     */
    int longecoDeLinio(String linio, BazaTekstoKampo aKampo)
    {
        Graphics2D g = (Graphics2D) aKampo.getGraphics();
        double largxo;
        if( g == null ){
            FontMetrics metrikoj = getFontMetrics( tiparo );
            int litero_n = metrikoj.charWidth('n');
            return 40 + litero_n * linio.length();
        }
        

        FontRenderContext frc = g.getFontRenderContext();
        g.dispose();
        largxo = (float) tiparo.getStringBounds( linio, frc ).getWidth();
        return (int)largxo;
    }
    /**
     * Clamps only the largxeco and alteco fields and does not resize the window; a separate
     * setSize or setBounds is needed for the change to show.
     */
    void gxustiguGrandecon()
    {
        if (alteco > MAKS_ALTECO) {
            alteco = MAKS_ALTECO;
        } else if (alteco < MIN_ALTECO) {
            alteco = MIN_ALTECO;
        }
        if (largxeco > MAKS_LARGXECO) {
            largxeco = MAKS_LARGXECO;
        } else if (largxeco < MIN_LARGXECO) {
            largxeco = MIN_LARGXECO;
        }
    }

    public void afisxuTemon( String nomo )
    {
        setTitle( nomo );
    }

    boolean demanduJesNe( String frazo )
    {
        // Passes this window as the yes/no dialog's positioning component.
        if( dlgJesNe == null ) dlgJesNe = new JesNeDialogo("", kadro, this);
        dlgJesNe.montru( frazo );
        // Only the answer 'j' counts as yes; any other answer returns false.
        if( dlgJesNe.akiruRespondon() == 'j' ) return true;
        return false;
    }    
}
