/*
 * A modal dialog that collects what is needed to create a multi-user chat room: a name, a
 * conference service, a room name and a password typed twice. The caller calls montru, which
 * refills the service list from the server through the static preparuListonDeServoj, clears the
 * status line and both password fields, sets the decision to "ne faru" and centres the dialog on
 * patrino. Because the dialog is modal, montru returns only after actionPerformed hides it, and
 * the caller then reads akiruDecidon and the akiru getters. componentResized keeps the window at
 * or above the minimum size and records the size for the next showing.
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
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class KreuCxambronDialogo extends JDialog implements ActionListener,
                                                         ComponentListener  {
    
    JFrame kadro;
    Component patrino;
    
    /**
     * Minimum width and height. The constructor enlarges them when Merkuro.estasMakintosxo is set,
     * and componentResized never lets the window go below them.
     */
    int MIN_LARGXECO = 335;
    int MIN_ALTECO = 330;
    /**
     * Current size, used by grandecoKajPozicio. componentResized overwrites these values on each
     * resize, so the next montru reopens the dialog at the last size.
     */
    int largxeco;
    int alteco;
    private static final int LINIALTECO = 22;
    
    KomunaTiparo tiparo = new KomunaTiparo();
    /**
     * Outcome read by akiruDecidon. It is "kreu" only after the create button passed every check,
     * and "ne faru" otherwise; montru resets it to "ne faru" before each showing.
     */
    String decido = "";
    /**
     * Default error texts. The constructor replaces all four with entries from
     * Tekstoj.akiru("CreateChatRoomErrors").
     */
    String sEraroServo = "Nomo de konferenco-servo?";
    String sEraroServo2 = "Ne povas akiri liston de servoj.";
    String sEraroCxambro = "Kio estas la nomo de ĉambro?";
    String sEraroPV = "La dua pasvorto ne samas al la unua.";

    JLabel etkNomo;
    JLabel etkServo;
    JLabel etkCxambro;
    JLabel etkPasvorto;
    JLabel etkDenove;
    JLabel etkStato = new JLabel("");
    JLabel spaco1 = new JLabel("   ");
    
    /**
     * Upper bound on the length of the name, service and room strings returned by the getters.
     */
    static final int MAKSLONGECO = 60;
    
    // Butonoj
    Butono btnKreu;
    Butono btnFermu;

    // Paneloj
    JPanel p1 = new JPanel();
    JPanel p2 = new JPanel();
    JPanel p3 = new JPanel();
    JPanel p4 = new JPanel();
    JPanel p5 = new JPanel();

    
    // Kampoj
    JComboBox cbServo;
    NomoKampo tNomo;
    NomoKampo tCxambro;
    JPasswordField tPasvorto;
    JPasswordField tDenove;
    
    Konekto konekto;
    
    
    public KreuCxambronDialogo( JFrame kadro, Component patrino, Konekto konekto ) {
        
        super( kadro, true );
        this.kadro = kadro;
        this.patrino = patrino;
        this.konekto = konekto;
        
        // text needs at least eight entries (title, five labels, two button captions) and etext at
        // least four, or the indexing below throws.
        String text[] = Tekstoj.akiru("CreateChatRoom");
        String etext[] = Tekstoj.akiru("CreateChatRoomErrors");
        
        this.setTitle("  " + text[0] );
        etkNomo = new JLabel( text[1] + " " );
        etkServo = new JLabel( text[2] + " " );
        etkCxambro = new JLabel( text[3] + " " );
        etkPasvorto = new JLabel( text[4] + " " );
        etkDenove = new JLabel( text[5] + " " );
        btnKreu = new Butono( text[6], 65 );
        btnFermu = new Butono( text[7], 65 );
        sEraroServo = etext[0]; // Nomo de konferenco-servo?
        sEraroServo2 = etext[1]; // Ne povas akiri liston de servoj.
        sEraroCxambro = etext[2]; // Kio estas la nomo de ĉambro?
        sEraroPV = etext[3]; // La dua pasvorto ne samas al la unua.
        
        // Example: the minimum grows from 335 by 330 to 370 by 340.
        if ( Merkuro.estasMakintosxo ) {
            MIN_LARGXECO += 35;
            MIN_ALTECO += 10;
        }
        largxeco = MIN_LARGXECO;
        alteco = MIN_ALTECO;
        
        btnKreu.setActionCommand("kreu");
        btnKreu.addActionListener(this);
        btnFermu.setActionCommand("fermu");
        btnFermu.addActionListener(this);
        
        cbServo = new JComboBox();
        cbServo.setFont(tiparo);
        // Editable, so a service name can be typed as well as picked from the list.
        cbServo.setEditable(true);
        
        cbServo.setMaximumSize( new Dimension(190,LINIALTECO) );
        cbServo.setPreferredSize( new Dimension(190,LINIALTECO) );
        
        tNomo = new NomoKampo( 9 );
        tCxambro = new NomoKampo( 11 );
        tPasvorto = new JPasswordField( 11 );
        tDenove = new JPasswordField( 11 );
        
        etkNomo.setFont(tiparo);
        etkServo.setFont(tiparo);
        etkCxambro.setFont(tiparo);
        etkPasvorto.setFont(tiparo);
        etkDenove.setFont(tiparo);
        etkStato.setFont(tiparo);
        
        Container cp = getContentPane();
        cp.setLayout( new GridBagLayout() );
        
        tCxambro.setPreferredSize( new Dimension(100,LINIALTECO) );
        etkStato.setPreferredSize( new Dimension(260,LINIALTECO) );
        
        p1.add(etkNomo);
        p1.add(tNomo);

        p2.add(etkServo);
        p2.add(cbServo);
        
        p3.add(etkCxambro);
        p3.add(tCxambro);
        
        // Replaces the empty panel created at the field declaration with the two-column password
        // grid.
        p4 = arangxuPVKampojn();
        
        p5.add(btnKreu);
        p5.add(spaco1);
        p5.add(btnFermu);
        
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(7,7,7,7);
        c.anchor = GridBagConstraints.WEST;
        
        c.gridx = 0; c.gridy = 0;
        cp.add( p1, c );
        
        c.gridx = 0; c.gridy = 1;
        cp.add( p2, c );
        
        c.gridx = 0; c.gridy = 2;
        cp.add( p3, c );
        
        // The password grid spans grid rows 3 and 4, so the button row goes at row 5 and the
        // status line at row 6.
        c.gridx = 0; c.gridy = 3;
        c.gridheight = 2;
        cp.add( p4, c );
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridheight = 1;
        c.gridx = 0; c.gridy = 5;
        cp.add( p5, c );
        
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 6;
        c.insets = new Insets(3,7,3,7);
        cp.add(etkStato,c);

        addComponentListener(this); // rezultigu fenestrograndecon
        
    }
    
    /**
     * Builds a 2x2 grid with the two password captions in row 0 above their fields in row 1: the
     * first password on the left and the repeat on the right.
     */
    private JPanel arangxuPVKampojn() {
        JPanel p = new JPanel();
        p.setLayout( new GridBagLayout() );
        
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,10,2,10);
        c.anchor = GridBagConstraints.WEST;
        
        c.gridx = 0; c.gridy = 0;
        p.add( etkPasvorto, c );
        
        c.gridx = 1; c.gridy = 0;
        p.add( etkDenove, c );
        
        c.gridx = 0; c.gridy = 1;
        p.add( tPasvorto, c );
        
        c.gridx = 1; c.gridy = 1;
        p.add( tDenove, c );
        
        return p;
    }
    /**
     * The create checks run in order and stop at the first failure, which puts its message in the
     * status line and leaves the dialog open: a service shorter than 4 characters, an empty room
     * name, then passwords that differ. Two empty passwords are equal and pass. Hiding the dialog
     * ends the modal wait in montru.
     */
    public void actionPerformed( ActionEvent ev ) {
        String komando = ev.getActionCommand();
        if ( komando == null ) {
            return;
        }
        if ( komando.equals("kreu") ) {
            String servo = this.akiruServon();
            if ( servo.length() < 4 ) {
                etkStato.setText( sEraroServo );
                return;
            }
            String cxambro = this.akiruCxambron();
            if ( cxambro.length() < 1 ) {
                etkStato.setText( sEraroCxambro );
                return;
            }
            String pv1 = this.akiruPasvorton();
            String pv2 = this.akiruPasvorton2();
            if ( !pv2.equals(pv1) ) {
                etkStato.setText( sEraroPV );
                return;
            }
            decido = "kreu";
            this.setVisible(false);
        } else {
            if ( komando.equals("fermu") ) {
                decido = "ne faru";
                this.setVisible(false);
            }
        }   
    }
    /**
     * nomo prefills the name field, and primServo becomes the first service entry when it is
     * longer than 5 characters. The room field is not cleared, so it keeps the text from the
     * previous showing.
     */
    public void montru( String nomo, String primServo ) {
        preparuListonDeServoj( primServo );
        etkStato.setText("");
        tPasvorto.setText("");
        tDenove.setText("");
        tNomo.setText( nomo );
        decido = "ne faru";
        // Positioning must happen before setVisible(true), which blocks until the dialog is
        // hidden.
        grandecoKajPozicio();
        this.setVisible(true);   
    }
    void preparuListonDeServoj( String primServo ) {
        // A failed lookup only shows a message. The dialog still opens, and the service can be
        // typed.
        if ( !preparuListonDeServoj( cbServo, primServo, konekto ) ) {
            etkStato.setText( sEraroServo2 );
        }
    }
    /**
     * Fills cbServo as above; also used by KonferencoDialogo. False when the server's services
     * could not be had.
     */
    static boolean preparuListonDeServoj( JComboBox cbServo, String primServo, Konekto konekto ) {
        // Clearing first keeps entries from piling up across repeated showings.
        cbServo.removeAllItems();
        // A primServo of more than 5 characters is listed first. Otherwise it is overwritten with
        // a fixed string, so the filter below compares each server name against that string rather
        // than the given value.
        if ( primServo != null && primServo.length() > 5 ) {
            cbServo.addItem( primServo );
        } else {
            primServo = "zzzzzzzzzzz22222";
        }
        
        Iterator iteratoro;
        Collection kolekto;
        XMPPConnection kon = konekto.akiruXMPPKonekton();
        
        try {
            // Asks the server for its conference service names. On XMPPException the combo box
            // keeps only primServo, if it was added.
            kolekto = MultiUserChat.getServiceNames(kon);
            iteratoro = kolekto.iterator();
        } catch (XMPPException ee ) {
            return false;
        }
        
        while (iteratoro.hasNext() ) {
            String servo = (String) iteratoro.next();
            // Skips the server's copy of primServo, which is already first in the list, so it is
            // not shown twice.
            if ( !servo.equals(primServo )) {
                cbServo.addItem( servo );     
            }
        }
        return true;
    }
    public String akiruDecidon() {
        return decido;
    }
    public String akiruNomon() {
        String s = tNomo.getText();
        // Example: a 75-character name is cut to its first 60 characters.
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    public String akiruServon() {
        String s = (String) (cbServo.getSelectedItem());
        // A null selection becomes "", which actionPerformed rejects because it is shorter than 4.
        if ( s == null ) {
            return "";
        }
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    public String akiruCxambron() {
        String s = tCxambro.getText();
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    public String akiruPasvorton() {
        return new String(tPasvorto.getPassword());
    } 
    public String akiruPasvorton2() {
        return new String(tDenove.getPassword());
    }
    /**
     * Centres the dialog horizontally on patrino and places it 20 pixels below the vertical
     * centre. Example: a parent at (100,50) sized 800x600 with a 335x330 dialog gives dx = 232 and
     * dy = 20 + 135 = 155, so the dialog is placed at (332,205).
     */
    void grandecoKajPozicio() {
        Rectangle rk = patrino.getBounds();
        int dx = (rk.width - largxeco )/2;
        int dy = 20 + (rk.height - alteco)/2;
        this.setBounds( new Rectangle(rk.x + dx,rk.y + dy,
                                          largxeco, alteco) );
        
    }
    /**
     * Reads the new size into largxeco and alteco, raises any dimension below its minimum and
     * keeps the top-left corner. Example: dragging to 300x400 stores 335x400 and resets the
     * bounds. The resize event that follows finds both values within limits and changes nothing.
     */
    public void componentResized( ComponentEvent e ) {
        boolean rigustigigi = false;
        
        largxeco = this.getSize().width;
        alteco = this.getSize().height;
        if (largxeco < MIN_LARGXECO ) {
            largxeco = MIN_LARGXECO;
            rigustigigi = true;
        }
        if ( alteco < MIN_ALTECO ) {
            alteco = MIN_ALTECO;
            rigustigigi = true;
        }
        if ( rigustigigi ) {
            int x = super.getBounds().getLocation().x;
            int y = super.getBounds().getLocation().y;
            setBounds( new Rectangle(x,y,largxeco,alteco) );
        }
    }
    public void componentMoved( ComponentEvent e ) {
    }
    public void componentShown( ComponentEvent e ) {
    }
    public void componentHidden( ComponentEvent e ) {
    }
}
