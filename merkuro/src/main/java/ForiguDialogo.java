/*
 * Lets the user pick one contact to delete from a drop-down list, or cancel. montru refills the
 * combo box with a blank first entry followed by the given names, positions the dialog and shows
 * it. Both buttons end in actionPerformed, which stores either the chosen name or the text "ne
 * faru" in decido and then hides the dialog. The caller reads that choice afterwards through
 * akiruDecidon. The size passed to DialogBazo (300 by 140) is what grandecoKajPozicio uses to
 * place the window.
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

public class ForiguDialogo extends DialogBazo 
                           implements ActionListener {

    Component patrino;
    String[] tekstoj;

    /**
     * Holds either a selected list item or the cancel marker "ne faru"; montru resets it so that
     * closing the window without pressing a button reads as cancel.
     */
    String decido = "";
    JComboBox menuo = new JComboBox();
    private final static int LINIALTECO = 24;
  
    Butono btnForigu;
    Butono btnRezignu;

    JLabel etkSpaco = new JLabel("     ");

    JPanel p1 = new JPanel();
    
    public ForiguDialogo( JFrame kadro, Component patrino )
    {
        //konstruilo de la patro-klaso: 
        //DialogBazo(JFrame patrokadro, int largxeco, int alteco)
        super( kadro, 300, 140 );
        this.patrino = patrino;
        
        tekstoj = Tekstoj.akiru("DeleteContact");
        setTitle( "  " + tekstoj[0] );
        btnForigu = new Butono(tekstoj[1], 60);
        btnRezignu = new Butono(tekstoj[2], 60);
       
        
        btnForigu.setActionCommand( "faru" );
        btnForigu.addActionListener( this );
        
        btnRezignu.setActionCommand( "ne faru" );
        btnRezignu.addActionListener( this );
       
        Container enhavujo = getContentPane();
        enhavujo.setLayout(new GridBagLayout());
        
        // tiparo is not declared in this class and comes from DialogBazo.
        menuo.setFont( tiparo );
        etkSpaco.setFont( tiparo );
        menuo.setMaximumSize( new Dimension(310, LINIALTECO));
                              
        p1.add( btnForigu );
        p1.add( etkSpaco );
        p1.add( btnRezignu );
        
        GridBagConstraints konstrejnoj = new GridBagConstraints();
        konstrejnoj.insets = new Insets(7, 7, 7, 7);
        
        konstrejnoj.anchor = GridBagConstraints.CENTER;
        
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 0;
        enhavujo.add(menuo, konstrejnoj);        
        
        konstrejnoj.gridx = 0;
        konstrejnoj.gridy = 1;
        enhavujo.add( p1, konstrejnoj );      
    }//fino de konstruilo
    
    public void actionPerformed(ActionEvent evento)
    {
        String komando = evento.getActionCommand();
        if( komando == null ) return;
        if( komando.equals( "faru" ) ){
            // Index 0 is the blank placeholder added by montru, and -1 means nothing is selected;
            // both count as cancel rather than as a name to delete.
            if( menuo.getSelectedIndex() < 1 )
                decido = "ne faru";
            else
                decido = (String)menuo.getSelectedItem();
            setVisible( false );
        }
        else if( komando.equals( "ne faru" ) ){
            decido = "ne faru";
            setVisible( false );
        }
    }//fino de actionPerformed
    
    public void montru( String[] tabelo )
    {
        decido = "ne faru";
        // Clears the previous call's names so the list holds only the current tabelo.
        menuo.removeAllItems();
        menuo.addItem( "     " ); //malplena unua ero: neniu elekto
        for( int i=0; i<tabelo.length; i++ )
            menuo.addItem( tabelo[i] );
        grandecoKajPozicio();
        setVisible( true ); //montras la dialogan fenestron
    }
    
    void grandecoKajPozicio()
    {
        //fiksu pozicion relative al la gepatra kadro
        Rectangle limoj = patrino.getBounds();
        
        //rezulto se metite en la mezon supozante ke la 
        //gepatra kadro grandas pli granda ol la fenestro
        int xpos = (limoj.width - largxeco)/2;
        // Centers horizontally over patrino's bounds and shifts 20 pixels below center; with a
        // 600x400 patrino, xpos=(600-300)/2=150 and ypos=(400-140)/2+20=150. If patrino is smaller
        // than the dialog, the offsets become negative.
        int ypos = (limoj.height - alteco)/2 + 20;
        
        // Offsets are added to patrino.getBounds(), which is relative to patrino's own parent
        // unless patrino is a top-level window.
        Rectangle limojn = new Rectangle(limoj.x+xpos, limoj.y+ypos, 
                                    largxeco, alteco); 
        setBounds( limojn );
    }
    
    public String akiruDecidon()
    {
        return decido;
    }
}
