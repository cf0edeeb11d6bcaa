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
import javax.swing.JPasswordField;

/**
 * Modal dialog for entering a chat room. It collects a nickname, a conference service, a room name
 * and an optional password; a button lists the rooms of the chosen service (CxambroListoDialogo)
 * and puts the chosen one into the room field. The caller reads the result with akiruDecidon and
 * the getters after montru returns.
 */
public class KonferencoDialogo extends DialogBazo implements ActionListener {
    
    /**
     * The component the dialog is centred on in grandecoKajPozicio.
     */
    Component patrino;
    private static final int LINIALTECO = 22;
    
    /**
     * Either "eniru" or "ne faru" once montru returns. It is reset to "ne faru" on every showing.
     */
    String decido = "";
    /**
     * Fallback texts; the constructor replaces both with the translated entries.
     */
    String sEraroServo = "Nomo de konferenco-servo?";
    String sEraroCxambro = "Kio estas la nomo de ĉambro?";

    JLabel etkNomo;
    JLabel etkServo;
    JLabel etkCxambro;
    JLabel etkPasvorto;
    JLabel etkStato = new JLabel("");
    JLabel spaco1 = new JLabel("   ");
    
    /**
     * The name, service and room getters cut longer text to its first 60 characters.
     */
    static final int MAKSLONGECO = 60;
    
    // Butonoj
    Butono btnEniru;
    Butono btnFermu;
    Butono btnListo;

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
    
    Konekto konekto;
    CxambroListoDialogo dlgCxambroListo;
    
    
    public KonferencoDialogo( JFrame kadro, Component patrino, Konekto konekto ) {
        
        // Modal, so setVisible(true) in montru blocks until a button or the frame hides the dialog.
        super( kadro, 370, 290 );
        this.patrino = patrino;
        this.konekto = konekto;
        
        // "ChatRoomEntry" needs 8 entries; entries 0 and 2 of "CreateChatRoomErrors" are shared.
        String text[] = Tekstoj.akiru("ChatRoomEntry");
        String etext[] = Tekstoj.akiru("CreateChatRoomErrors");
        
        this.setTitle("  " + text[0] );
        etkNomo = new JLabel( text[1] + " " );
        etkServo = new JLabel( text[2] + " " );
        etkCxambro = new JLabel( text[3] + " " );
        etkPasvorto = new JLabel( text[4] + " " );
        btnEniru = new Butono( text[5], 65 );
        btnFermu = new Butono( text[6], 65 );
        btnListo = new Butono( text[7], 90 );
        sEraroServo = etext[0]; // Nomo de konferenco-servo?
        sEraroCxambro = etext[2]; // Kio estas la nomo de ĉambro?
        
        btnEniru.setActionCommand("eniru");
        btnEniru.addActionListener(this);
        btnFermu.setActionCommand("fermu");
        btnFermu.addActionListener(this);
        btnListo.setActionCommand("listo");
        btnListo.addActionListener(this);
        
        cbServo = new JComboBox();
        cbServo.setFont(tiparo);
        // Editable, so the user can type a service the server did not list.
        cbServo.setEditable(true);
        
        // Fixed at 190 px wide, so a long service name does not widen the dialog.
        cbServo.setMaximumSize( new Dimension(190,LINIALTECO) );
        cbServo.setPreferredSize( new Dimension(190,LINIALTECO) );
        
        // Column counts only; text length is capped by the getters, not by the fields.
        tNomo = new NomoKampo( 9 );
        tCxambro = new NomoKampo( 11 );
        tPasvorto = new JPasswordField( 11 );
        
        etkNomo.setFont(tiparo);
        etkServo.setFont(tiparo);
        etkCxambro.setFont(tiparo);
        etkPasvorto.setFont(tiparo);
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
        p3.add(btnListo);
        
        p4.add(etkPasvorto);
        p4.add(tPasvorto);
        
        p5.add(btnEniru);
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
        
        c.gridx = 0; c.gridy = 3;
        cp.add( p4, c );
        
        // Only the button row is centred. The status line below goes back to the left with tighter
        // insets.
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0; c.gridy = 4;
        cp.add( p5, c );
        
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 5;
        c.insets = new Insets(3,7,3,7);
        cp.add(etkStato,c);
    }
    
    /**
     * "eniru" checks the service, then the room; the first failing check writes its message to the
     * status line and the dialog stays open. "listo" shows the rooms of the chosen service and puts
     * the chosen room, without its service, into the room field.
     */
    public void actionPerformed( ActionEvent ev ) {
        String komando = ev.getActionCommand();
        if ( komando == null ) {
            return;
        }
        if ( komando.equals("eniru") ) {
            String servo = this.akiruServon();
            // A service shorter than four characters, e.g. the three-character "a.b", is refused.
            if ( servo.length() < 4 ) {
                etkStato.setText( sEraroServo );
                return;
            }
            String cxambro = this.akiruCxambron();
            // Checked after senServo, so a typed "@servo" counts as an empty room.
            if ( cxambro.length() < 1 ) {
                etkStato.setText( sEraroCxambro );
                return;
            }
            // The decision is set before hiding, since hiding hands control back to the caller of
            // montru.
            decido = "eniru";
            this.setVisible(false);
        } else if ( komando.equals("listo") ) {
            String servo = this.akiruServon();
            if ( servo.length() < 4 ) {
                etkStato.setText( sEraroServo );
                return;
            }
            etkStato.setText("");
            // Created once and reused for later listings.
            if ( dlgCxambroListo == null ) {
                dlgCxambroListo = new CxambroListoDialogo( kadro, this );
            }
            // The choice is read as soon as montru returns, so this call must block until the list
            // dialog is closed.
            dlgCxambroListo.montru( servo, konekto );
            // The choice is the room's address "cxambro@servo", or "" when nothing was chosen.
            String elekto = dlgCxambroListo.akiruElekton();
            if ( elekto.length() > 0 ) {
                tCxambro.setText( senServo(elekto) );
            }
        } else if ( komando.equals("fermu") ) {
            decido = "ne faru";
            this.setVisible(false);
        }
    }
    /**
     * Each showing clears the password and the status line, fills in the name and the room and
     * resets the decision.
     */
    public void montru( String nomo, String cxambro, String primServo ) {
        // Refills the service choices on every showing, from primServo and the connection.
        KreuCxambronDialogo.preparuListonDeServoj( cbServo, primServo, konekto );
        etkStato.setText("");
        tPasvorto.setText("");
        tNomo.setText( nomo );
        tCxambro.setText( cxambro );
        // Closing through the window frame leaves this value, so it reads as a refusal.
        decido = "ne faru";
        grandecoKajPozicio();
        this.setVisible(true);   
    }
    /**
     * The part before the first "@", e.g. "esperanto" from "esperanto@conference.example".
     */
    static String senServo( String adreso ) {
        // Only the first "@" counts: "a@b@c" gives "a", and text without "@" comes back unchanged.
        int i = adreso.indexOf('@');
        if ( i < 0 ) {
            return adreso;
        }
        return adreso.substring(0,i);
    }
    public String akiruDecidon() {
        return decido;
    }
    public String akiruNomon() {
        String s = tNomo.getText();
        // E.g. a 75-character name comes back as its first 60.
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    public String akiruServon() {
        // With the editable box this is the typed or chosen text. It is null when nothing is
        // there, which is returned as "".
        String s = (String) (cbServo.getSelectedItem());
        if ( s == null ) {
            return "";
        }
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    /**
     * The local room name: a typed "cxambro@servo" gives "cxambro".
     */
    public String akiruCxambron() {
        String s = senServo( tCxambro.getText() );
        if ( s.length() > MAKSLONGECO ) {
            s = s.substring(0,MAKSLONGECO);
        }
        return s;
    }
    public String akiruPasvorton() {
        // Built anew from the field on each call.
        return new String(tPasvorto.getPassword());
    } 
    /**
     * Centres the dialog on patrino, 20 px lower.
     */
    void grandecoKajPozicio() {
        Rectangle rk = patrino.getBounds();
        // With a 600×400 parent and a 370×290 dialog, dx is 115 and dy is 20+55 = 75.
        int dx = (rk.width - largxeco )/2;
        int dy = 20 + (rk.height - alteco)/2;
        this.setBounds( new Rectangle(rk.x + dx,rk.y + dy,
                                          largxeco, alteco) );
        
    }
}
