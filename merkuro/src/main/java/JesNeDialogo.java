/*
 * Shows a yes/no question in a dialog and records the answer. Each call to montru resets the
 * answer and rebuilds one label per line of the question. It sizes the dialog to the widest and
 * the number of lines, centres it over patrino and shows it. A button click sets respondo and
 * hides the dialog, after which the caller reads akiruRespondon.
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

/**
 * Modal dialog asking a yes/no question; akiruRespondon returns 'j' for yes, 'n' otherwise
 * (also when the window is closed).
 */
public class JesNeDialogo extends DialogBazo 
                           implements ActionListener {

    Component patrino;
    String[] tekstoj;
    /**
     * Stays 'n' when the window is closed without a button.
     */
    char respondo = 'n';

    Butono btnJes;
    Butono btnNe;

    JPanel pDemando = new JPanel();
    JPanel p1 = new JPanel();
    
    public JesNeDialogo( String titolo, JFrame kadro, Component patrino )
    {
        super( kadro, 340, 130 );
        this.patrino = patrino;
        
        // "YesNo" must hold at least two texts, the yes label first and the no label second.
        tekstoj = Tekstoj.akiru("YesNo");
        setTitle( "  " + titolo );
        btnJes = new Butono(tekstoj[0], 60);
        btnNe = new Butono(tekstoj[1], 60);
        
        btnJes.setActionCommand( "jes" );
        btnJes.addActionListener( this );
        btnNe.setActionCommand( "ne" );
        btnNe.addActionListener( this );

        pDemando.setLayout(new GridBagLayout());
        p1.add( btnJes );
        p1.add( new JLabel("     ") );
        p1.add( btnNe );
        
        Container enhavujo = getContentPane();
        enhavujo.setLayout(new GridBagLayout());
        GridBagConstraints konstrejnoj = new GridBagConstraints();
        konstrejnoj.insets = new Insets(7, 10, 7, 10);
        konstrejnoj.anchor = GridBagConstraints.CENTER;
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 0;
        enhavujo.add( pDemando, konstrejnoj );
        konstrejnoj.gridy = 1;
        enhavujo.add( p1, konstrejnoj );
    }//fino de konstruilo
    
    public void actionPerformed(ActionEvent evento)
    {   
        // Any command other than "jes" keeps 'n'; both buttons hide the dialog.
        if( evento.getActionCommand().equals( "jes" ) ) respondo = 'j';
        setVisible( false );
    }
    
    public char akiruRespondon()
    {
        return respondo;
    }
    
    // La demando povas havi plurajn liniojn, apartigitajn per "\n".
    public void montru( String demando )
    {
        // Reset on every showing so an earlier yes does not carry over to a new question.
        respondo = 'n';
        pDemando.removeAll();
        GridBagConstraints konstrejnoj = new GridBagConstraints();
        konstrejnoj.gridx = 0;
        // split drops trailing empty strings, so "A\n" gives one line, while "A\n\nB" gives three,
        // the middle one empty.
        String[] linioj = demando.split("\n");
        int plejLarga = 0;
        for( int i = 0; i < linioj.length; i++ ) {
            JLabel etk = new JLabel( linioj[i] );
            etk.setFont( tiparo );
            konstrejnoj.gridy = i;
            pDemando.add( etk, konstrejnoj );
            plejLarga = Math.max( plejLarga, grandecoDeLinio( linioj[i], tiparo ).width );
        }
        // A 20 px margin on each side: a widest line of 350 px gives 390 unless minLargxeco is
        // larger.
        largxeco = Math.max( minLargxeco, plejLarga + 40 );
        // 20 px per extra line: three lines give minAlteco + 40.
        alteco = minAlteco + 20 * (linioj.length - 1);

        // getLocationOnScreen needs patrino to be showing on screen, otherwise AWT throws
        // IllegalComponentStateException.
        Point pozicio = patrino.getLocationOnScreen();
        Dimension grando = patrino.getSize();
        // Centred on patrino; a dialog wider than it gets a negative offset, e.g. width 300 and
        // 390 give x = -45.
        int x = (grando.width - largxeco)/2;
        int y = (grando.height - alteco)/2;
        setBounds( new Rectangle(pozicio.x+x, pozicio.y+y, largxeco, alteco) );
        setVisible( true );
    }
}
