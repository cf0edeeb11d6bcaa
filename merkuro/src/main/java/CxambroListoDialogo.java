/*
 * Shows a modal dialog listing the rooms hosted on a conference service, so the user can pick one.
 * montru clears the previous choice, asks the service for its rooms through Smack's
 * MultiUserChat.getHostedRooms, and builds a Vector of Cxambroinformo whose first entry is blank.
 * It sorts that Vector by display name and copies the names into a combo box, so the combo index
 * equals the Vector index. Because the dialog is modal, setVisible(true) in montru blocks until a
 * button hides it. akiruElekton then returns the bare room name, or an empty string when nothing
 * was chosen.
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

// Por elekti cxambron por konversacio.

public class CxambroListoDialogo    extends JDialog
                             implements ActionListener {
// Metodoj:
    //   public void actionPerformed( ActionEvent ev ) 
    //   public String akiruElekton()
    // **************************************************
    
  Component patrino;
    
  String sTitolo;
    
  /**
   * Fixed size, used only for setBounds in grandecoKajPozicio.
   */
  final static int largxeco = 410;
  final static int alteco = 150;
  
  private static final int LINIALTECO  = 24;

    KomunaTiparo tiparo = new KomunaTiparo();
  String elekto = "";  // nomo de la elektita cxambro, sen servilo
  
  static final int MAKSLONGECO = 60;    
  
  Butono btnElektu; 
  Butono btnFermu;
 
  JLabel spaco1 = new JLabel("   ");

  // Panelo por la butonoj 'Elektu' kaj 'Fermu':
  JPanel p1 = new JPanel();
 
  JComboBox cbCxambroListo = new JComboBox();
  
  /**
   * Kept parallel to the combo box: entry k here is item k there.
   */
  Vector vCxambroj = new Vector(100,30); // Cxambroinformo



  public CxambroListoDialogo(JFrame kadro, Component patrino) { 
    // Modal: montru does not return until actionPerformed hides the dialog.
    super(kadro, true);   // modala
    this.patrino = patrino;
    
        // Tradukoj:
        // ---------
        String[] tekstoj = Tekstoj.akiru( "ChatRoomList" );
        
        sTitolo = tekstoj[ 0 ]; 
        btnElektu = new Butono( tekstoj[ 1 ], 65 );
        btnFermu = new Butono( tekstoj[ 2 ], 65 );
    

    setTitle( "  " + sTitolo );

    btnElektu.setActionCommand( "elektu" );
    btnElektu.addActionListener( this );
    
    btnFermu.setActionCommand( "fermu" );
    btnFermu.addActionListener( this );
    
    cbCxambroListo.setFont( tiparo );
    cbCxambroListo.setEditable( false );
    cbCxambroListo.setMaximumSize( new Dimension( 320, LINIALTECO) );
    cbCxambroListo.setPreferredSize( new Dimension( 320, LINIALTECO) );

   Container contentPane = getContentPane();
   contentPane.setLayout( new GridBagLayout() );
   
   p1.add( btnElektu );
   p1.add( spaco1 );
   p1.add( btnFermu );
   
   // Enmetu komponentojn.

   GridBagConstraints c = new GridBagConstraints();

   c.insets = new Insets( 7, 7, 7, 7 );    // ( top, left, bottom, right )

   c.gridx = 0;  c.gridy = 0;
   c.anchor = GridBagConstraints.CENTER;
   contentPane.add( cbCxambroListo, c );

   c.gridx = 0;  c.gridy = 1;
   contentPane.add( p1 , c );


    
  } /// Konstruktilo ..........................................



  
  /**
   * elekto is reset first, so Close, the blank entry or no selection all leave an empty string.
   */
  public void actionPerformed( ActionEvent ev ) {
  //--------------------------------------------
    
    elekto = "";
    
    String komando  = ev.getActionCommand();
    if( komando == null) return;
    
    if( komando.equals("elektu") ) {
        int n = cbCxambroListo.getSelectedIndex();
        // Index 0 is the blank entry (or the "-----" placeholder), and -1 means no selection; both
        // leave elekto empty.
        if( n > 0 ) {
           if( vCxambroj != null )
              elekto = ((Cxambroinformo)(vCxambroj.get(n))).jid;
        }
    } else if( komando.equals("fermu") ) {
    	;
    }
    
    setVisible( false );  // finu la dialogon

  } ///..............

  
  void preparuListonDeCxambroj( String servilo, Konekto konekto ) {
  //-----------------------------------------------------------
  
    cbCxambroListo.removeAllItems();
    vCxambroj.clear();
    
    // Without a connection only a placeholder is shown and the Vector stays empty.
    if( !konekto.konektita() ) {
       cbCxambroListo.addItem( "-----" );
       return;
    }

    XMPPConnection kon = konekto.akiruXMPPKonekton();
    
    Iterator<HostedRoom> cxambroj = null;
    HostedRoom cxambro = null;

    try {
        // A failed query shows the same placeholder, with nothing selectable.
        cxambroj = MultiUserChat.getHostedRooms( kon, servilo ).iterator(); 
    } catch ( XMPPException ex ) {
       cbCxambroListo.addItem( "-----" );
       return;
    }
    
    // The blank entry has an empty address, so the Vector size is one more than the room count.
    vCxambroj.add( new Cxambroinformo("   ", "") );  // la unua = malplena
    while ( cxambroj.hasNext() ) {
       cxambro = cxambroj.next();
       // prosody sends no name for a room that has none: such a room is listed by its address.
       String nomo   = cxambro.getName() != null ? cxambro.getName() : cxambro.getJid();
       String jid    = cxambro.getJid();
       vCxambroj.add( new Cxambroinformo( nomo, jid) );
    }
    
    // Sorting happens before the combo is filled, so combo indexes keep matching the Vector.
    ordiguCxambrojn();
    
    int volumo = vCxambroj.size();
    for( int k = 0; k < volumo; k++ ) {
       Cxambroinformo ci = (Cxambroinformo)(vCxambroj.get(k));
       cbCxambroListo.addItem( ci.nomo );
    }
    
  } /// metodo ....................................................... 

  public String akiruElekton() {
    return elekto;
  } ///.............................................
 
  
  
  
  // Ordigas RE Cxambroinformo.nomo (bobelordigo).
  void ordiguCxambrojn() {
  //---------------------
  
    Cxambroinformo ci1, ci2;
    Cxambroinformo mov;
    
    int volumo = vCxambroj.size();
    // Bubble sort that moves the larger neighbour back with remove and insertElementAt. Example:
    // for [blank, "b", "a"], at i=1 "a" is removed from index 2 and inserted at 1, giving [blank,
    // "a", "b"]. compareTo is case-sensitive, so "Zeta" sorts before "alfa".
    for( int e = 0; e < volumo - 1;  e++  ) {
      for( int i = 0; i < volumo - e - 1; i++ ) {
          ci1 = (Cxambroinformo)vCxambroj.get(i);
          ci2 = (Cxambroinformo)vCxambroj.get(i+1);
          // Devas movi ci2 antaux ci1 se ci2.nomo < ci1.nomo:
          if( ci1.nomo.compareTo(ci2.nomo) > 0 ) {
              mov = (Cxambroinformo)vCxambroj.remove( i+1 );
              vCxambroj.insertElementAt( mov, i );
          }    
      }
    }

    return;
  } ///.......................................................
  
  
public void montru(String servilo, Konekto konekto) {
//------------------------------------------------

  elekto = "";
  preparuListonDeCxambroj( servilo, konekto );
   
  grandecoKajPozicio();
  
  setVisible( true );   // videbligu dialogon
      
} ///..............................................




void grandecoKajPozicio() {
  //----------------------------------------------------------
  // grandecoKajPozicio() aranghas la grandecon kaj movas la dialogon
  // en la mezon de la patra fenestro:
  Point pozicio = patrino.getLocationOnScreen();
  Dimension dim = patrino.getSize();  // grandecon de la patra fenestro
  		 
  		// gxi pozicion centre:
  		int x = (dim.width - largxeco)/2;
  		// The extra 20 puts the dialog below centre: a parent 600 high gives (600-150)/2+20 = 245.
  		int y = (dim.height - alteco)/2 + 20;		 	 
  		
  setBounds(new Rectangle( pozicio.x + x ,
                             pozicio.y + y,
                             largxeco,
                             alteco
                          )
     );
} ///=== metodo ===========================================


} /// fino de klaso CxambroListoDialogo ===========================
