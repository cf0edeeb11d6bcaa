/*
 * Asks the user whether to save as plain UTF-8 text or as RTF, through three buttons. montru
 * resets decido to the cancel marker, centers the window on patrino's screen position and shows
 * it. Each button routes to actionPerformed, which stores "utf8", "rtf" or "ne faru" and hides the
 * dialog. The caller reads the answer with akiruDecidon after the dialog has been hidden. Texts
 * come from Tekstoj under the "FileFormat" key and are read by index 0 to 6, so that entry must
 * have at least seven strings.
 */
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

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormatoDialogo extends DialogBazo 
                           implements ActionListener {

    JFrame kadro; //gepatra kadro
    Component patrino; //enhavanta komponanto

    String titolo;
    String[] tekstoj;
    String decido = "";
    /**
     * This field is declared in this class and is the one used by the setFont calls below.
     */
    KomunaTiparo tiparo = new KomunaTiparo();

    JLabel etkElektu;
    JLabel etkSimpla;
    JLabel etkRicxa;
    
    Butono btnSimpla;
    Butono btnRTF;
    Butono btnRezignu;
    

    JPanel p1 = new JPanel();
    JPanel p2 = new JPanel();
    
    public FormatoDialogo( JFrame kadro, Component patrino )
    {
        super( kadro, 340, 210 );
        this.kadro = kadro;
        this.patrino = patrino;
        
        tekstoj = Tekstoj.akiru("FileFormat");
        titolo = tekstoj[0];
        etkElektu = new JLabel(tekstoj[1]);
        etkSimpla = new JLabel(" " + tekstoj[2]);
        etkRicxa = new JLabel(" " + tekstoj[3]);
        // The second argument appears to be a width hint passed to Butono; the two format buttons
        // use 45 and cancel uses 70.
        btnSimpla = new Butono(tekstoj[4], 45);
        btnRTF = new Butono(tekstoj[5], 45);
        btnRezignu = new Butono(tekstoj[6], 70);
        
        setTitle( "  " + titolo );
        
        btnSimpla.setActionCommand( "utf8" );
        btnSimpla.addActionListener( this );
        btnRTF.setActionCommand( "rtf" );
        btnRTF.addActionListener( this );
        btnRezignu.setActionCommand( "rezignu" );
        btnRezignu.addActionListener( this );

        etkElektu.setFont( tiparo );
        etkSimpla.setFont( tiparo );
        etkRicxa.setFont( tiparo );
        p1.add( btnSimpla );
        p1.add( etkSimpla );
        p2.add( btnRTF );
        p2.add( etkRicxa );
        
        Container enhavujo = getContentPane();
        enhavujo.setLayout(new GridBagLayout());

        GridBagConstraints konstrejnoj = new GridBagConstraints();
        konstrejnoj.insets = new Insets(5, 10, 5, 10);

        konstrejnoj.anchor = GridBagConstraints.CENTER;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 0;
        enhavujo.add(etkElektu, konstrejnoj);
        
        // The two button rows are left-aligned so their buttons line up one above the other, while
        // the prompt and cancel button stay centered.
        konstrejnoj.anchor = GridBagConstraints.WEST;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 1;
        enhavujo.add(p1, konstrejnoj);
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 2;
        enhavujo.add( p2, konstrejnoj );
        
        konstrejnoj.anchor = GridBagConstraints.CENTER;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 3;
        enhavujo.add(btnRezignu, konstrejnoj);
        
    }//fino de konstruilo
    
    public void actionPerformed(ActionEvent evento)
    {   
        String komando = evento.getActionCommand();
        // A command other than these three leaves decido unchanged, yet the dialog is still hidden
        // below.
        if( komando.equals( "utf8" ) ) decido = "utf8";
        else if( komando.equals( "rtf" ) )  decido = "rtf";
        else if( komando.equals( "rezignu" ) )
            decido = "ne faru";
        setVisible( false ); //forigas la dialogon
    }//fino de actionPerformed
    
    public String akiruDecidon()
    {
        return decido;
    }
    
    public void montru()
    {
        // Preset to cancel so that closing the window through its frame, without a button, reports
        // "ne faru".
        decido = "ne faru";
        
        Point pozicio = patrino.getLocationOnScreen();
        Dimension grando = patrino.getSize();
        
        // Centers on patrino using its screen location; with an 800x600 patrino, x=(800-340)/2=230
        // and y=(600-210)/2=195.
        int x = (grando.width - largxeco)/2;
        int y = (grando.height - alteco)/2;
        
        Rectangle limoj = new Rectangle(pozicio.x+x, pozicio.y+y, 
                        largxeco, alteco); 
        setBounds( limoj );
        setVisible( true ); //montras la dialogan fenestron
        validate();
    }
}
