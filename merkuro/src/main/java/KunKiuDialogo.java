/*
 * A dialog that asks for an address to start a private chat with. The caller calls montru, which
 * clears the address, sets the decision to "ne faru" and centres the dialog on patrino before
 * showing it. actionPerformed sets the decision and hides the dialog, after which the caller reads
 * akiruDecidon and akiruAdreson. largxeco, alteco and tiparo are inherited from DialogBazo.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KunKiuDialogo extends DialogBazo implements ActionListener {
    
    Component patrino; // necesa pro pozicio
    
    private String decido = "";
    
    JLabel etkKomencu;
    JLabel etkAdreso;
    JLabel etkEkzemplo;
    JLabel spaco1 = new JLabel("    ");
    
    // Butonoj
    Butono btnKomencu;
    Butono btnRezignu;

    // Tekstaj kampoj
    JTextField tAdreso;
    
    // Paneloj
    JPanel p1 = new JPanel();
    JPanel p2 = new JPanel();
    
    
    public KunKiuDialogo( JFrame kadro, Component patrino ) {
        super( kadro, 330, 200 );
        
        this.patrino = patrino; // necesa pro pozicio

        // The window's close button does nothing, so in this code only the two buttons hide the
        // dialog.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        String[] text = Tekstoj.akiru("StartPrivateChat");
        this.setTitle( text[0] );
        etkKomencu = new JLabel( text[1] );
        etkAdreso = new JLabel( text[2] );
        etkEkzemplo = new JLabel( text[3] );
        btnKomencu = new Butono( text[4], 70 );
        btnRezignu = new Butono( text[5], 70 );
              
        etkKomencu.setFont(tiparo);
        etkAdreso.setFont(tiparo);
        etkEkzemplo.setFont(tiparo);

        btnKomencu.setActionCommand("faru");
        btnKomencu.addActionListener(this);
        
        btnRezignu.setActionCommand("ne faru");
        btnRezignu.addActionListener(this);
        
        Container cp = getContentPane();
        cp.setLayout( new GridBagLayout() );
        
        tAdreso = new JTextField(14);
        
        p1.add(etkAdreso);
        p1.add(tAdreso);
        
        p2.add(btnKomencu);
        p2.add(spaco1);
        p2.add(btnRezignu);
        
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4,4,4,4);
        c.anchor = GridBagConstraints.WEST;
        
        c.gridx = 0; c.gridy = 0;
        cp.add( etkKomencu , c );
        
        c.gridx = 0; c.gridy = 1;
        cp.add( p1, c );
        
        c.gridx = 0; c.gridy = 2;
        cp.add( etkEkzemplo, c );
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0; c.gridy = 3;
        cp.add( p2, c );
       
    }
    public void actionPerformed( ActionEvent ev ) {
        String komando = ev.getActionCommand();
        // An empty address is ignored without a message: the dialog stays open and decido is
        // unchanged.
        if ( komando.equals("faru") ) {
            if ( this.akiruAdreson().length() < 1 ) {
                return;
            }
            decido = "faru";
            this.setVisible( false );
        } else if ( komando.equals("ne faru") ) {
            decido = "ne faru";
            this.setVisible( false );
        }
    }
    public void montru() {
        tAdreso.setText("");
        // With this default, a showing ends with "faru" only through the start button with a
        // non-empty address.
        decido = "ne faru";
        grandecoKajPozicio();
        this.setVisible( true );
    }
    /**
     * Example: a parent at (0,0) sized 600x400 with largxeco 330 and alteco 200 gives x = 135 and
     * y = 20 + 100 = 120.
     */
    void grandecoKajPozicio() {
        Rectangle rk = patrino.getBounds();
        int dx = (rk.width - largxeco )/2;
        int dy = 20 + (rk.height - alteco)/2;
        this.setBounds( new Rectangle(rk.x + dx,rk.y + dy,
                                          largxeco, alteco) );
    }
    public String akiruDecidon() {
        return decido;
    }
    public String akiruAdreson() {
        return tAdreso.getText();
    }
    /**
     * Hook from DialogBazo. Here it only re-centres the dialog on patrino at the current size.
     */
    @Override
    void gxustiguGrandecon() {
        grandecoKajPozicio();
    }
}
