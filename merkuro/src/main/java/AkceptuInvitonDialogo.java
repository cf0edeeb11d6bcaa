/*
 * Shows a non-modal dialog for a chat-room invitation and asks for the nickname to use in that
 * room. montru records the room address and password, splits the address into room and server
 * parts, writes date, inviter and quoted reason into a read-only text pane, centres the dialog
 * over the parent and shows it. Both buttons notify this dialog and the parent component. The
 * dialog hides itself, except when Accept is pressed with an empty nickname, when it shows an
 * error and stays open. The parent reads the results through the akiru getters, and
 * componentResized keeps user resizes within fixed limits.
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
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;

import org.jivesoftware.smack.util.StringUtils;

// Akceptu invitilon de konversacia-cxambro.
// L' uzanto povas tajpi sian kromnomon.
public class AkceptuInvitonDialogo extends JDialog
                           implements ActionListener,
                           ComponentListener {

    /**
     * Owner frame passed to JDialog; the dialog itself is positioned relative to patrino, not to
     * this frame.
     */
    JFrame kadro;
    /**
     * Used for centring and added as the second listener on both buttons, so it must implement
     * ActionListener or the constructor's cast throws ClassCastException.
     */
    Component patrino;
    
    /**
     * These defaults are overwritten by translated strings 0, 1 and 6 in the constructor.
     */
    String sTitolo = "Vi ricevis inviton al konferenco-\u0109ambro.";
    String sInvitasVin = "invitas vin al la \u0109ambro:";
    String sEraro1 = "Bonvolu entajpi kromnomon por uzi en la \u0109ambro.";
    
    /**
     * Hard upper limits applied by gxustiguGrandecon; the minimums below are raised in the
     * constructor on Mac.
     */
    private static final int MAKS_LARGXECO = 700;
    private static final int MAKS_ALTECO = 500;
    int minLargxeco = 460;
    int minAlteco = 260;
    /**
     * Current size, used by grandecoKajPozicio and rewritten from the real size on every resize.
     */
    int largxeco;
    int alteco;

    KomunaTiparo tiparo = new KomunaTiparo();
    
    /**
     * Filled by montru and returned unchanged by the getters; empty until the first montru.
     */
    String cxambroServilo = "";  // "cxambro@conference.servilo.example"
    String cxambro = "";         // "cxambro"
    String servilo = "";         // "conference.servilo.example"
    String pasvorto = "";
    
    /**
     * Only the first montru puts the suggested nickname in the field, so later invitations keep
     * whatever the user typed.
     */
    private boolean unuaFojo = true;
    
    // Fenestreroj:

    JLabel etkCxu;
    JLabel etkNomo;
    JLabel spaco1 = new JLabel("  ");
    JLabel spaco2 = new JLabel("  ");
    /**
     * Stays empty until Accept is pressed with no nickname; montru clears it again.
     */
    JLabel etkEraro = new JLabel("");

    JTextPane tInvitmesagxo;
    JScrollPane glitfenestro;
    JViewport luko;
    
    Butono btnAkceptu;
    Butono btnRifuzu;

    private JPanel p1 = new JPanel(); // panelo
    private JPanel p2 = new JPanel(); // panelo

    NomoKampo tNomo;


    // KONSTRUKTILO:
    // --------------

    public AkceptuInvitonDialogo(JFrame kadro, Component patrino) {
        // Non-modal, so montru returns as soon as the dialog is shown; the choice must be read in
        // the parent's actionPerformed.
        super(kadro, false); // nemodala
        this.kadro = kadro;
        this.patrino = patrino;
        
        // Tradukoj:
        // ---------
        String[] tekstoj = Tekstoj.akiru( "AcceptInvitation" );
        
        // The translation array must have at least seven entries, or indexing throws.
        sTitolo = tekstoj[ 0 ]; 
        sInvitasVin = tekstoj[ 1 ];  // "invitas vin al la cxambro:"
        etkNomo = new JLabel( tekstoj[ 2 ] );  // "Via kromnomo:"
        etkCxu = new JLabel( tekstoj[ 3 ] );  // "CXu vin akcepti cxambrinviton?"
        btnAkceptu = new Butono( tekstoj[ 4 ], 50 );  // "Akceptu"
        btnRifuzu = new Butono( tekstoj[ 5 ], 50 );  // "Rifuzu"
        sEraro1 = tekstoj[ 6 ];  // "Bonvolu entajpi kromnomon..."
        
        // introduko:
        if( Merkuro.estasMakintosxo ) { 
          // On Mac the minimum becomes 490 by 280 instead of 460 by 260.
          minLargxeco += 30;
          minAlteco += 20;
        }
        largxeco = minLargxeco;
        alteco = minAlteco;
        
        setTitle(  "   " + sTitolo );

        // Registers componentResized, which clamps the size after each resize.
        addComponentListener( this );

        // Nu la tutan textajxon ni metas en TextPane:

        tNomo = new NomoKampo( 12 );
        
        tInvitmesagxo = new JTextPane();
        tInvitmesagxo.setEditable( false );
        // The text pane goes into the scroll pane's viewport, so a long invitation reason scrolls
        // instead of growing the dialog.
        glitfenestro = new JScrollPane();
        luko = glitfenestro.getViewport();
        luko.add( tInvitmesagxo );

        etkNomo.setFont( tiparo );
        etkCxu.setFont( tiparo );
        etkEraro.setFont( tiparo );
        tInvitmesagxo.setFont( tiparo );
        
        // A fixed preferred size reserves a row for the error text even while the label is empty.
        etkEraro.setPreferredSize( new Dimension(300, 22) );

        btnAkceptu.setActionCommand("akceptu inviton");
        btnAkceptu.addActionListener(this);
        // The parent is told of both buttons too, under the same action commands.
        btnAkceptu.addActionListener( (ActionListener)patrino );

        btnRifuzu.setActionCommand("rifuzu inviton");
        btnRifuzu.addActionListener(this);
        btnRifuzu.addActionListener( (ActionListener)patrino );

        Container contentPane = getContentPane();
        contentPane.setLayout( new GridBagLayout() );

        p1.add( etkNomo );
        p1.add( tNomo );

        p2.add( etkCxu  );
        p2.add( spaco1 );
        p2.add( btnAkceptu );
        p2.add( spaco2 );
        p2.add( btnRifuzu );
        
        GridBagConstraints c = new GridBagConstraints();
        
        // Row 0 holds the message and fills both ways; its weighty of 0.75 against 0.05 for each
        // lower row gives it most of any extra height.
        c.insets = new Insets( 12, 12, 12, 12 ); // (top, left, bottom, right)
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH; 
        c.weightx = 0.9;
        c.weighty = 0.75;
        c.gridx = 0;  c.gridy = 0;
        contentPane.add(glitfenestro, c);
        
        c.insets = new Insets( 0, 12, 0, 12 ); // (top, left, bottom, right)
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.9;
        c.weighty = 0.05;
        c.gridx = 0;  c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        contentPane.add( p1, c );
        
        // The anchor stays CENTER for the error label in row 3 as well, since the constraints
        // object is reused.
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;  c.gridy = 2;
        contentPane.add( p2, c );   
        
        c.insets = new Insets( 0, 12, 12, 12 ); // (top, left, bottom, right)
        c.gridx = 0;  c.gridy = 3;
        contentPane.add( etkEraro, c );
         
    } /// konstruktilo
    
    // OKAZIGILOJ:
    // -----------
    
    public void actionPerformed(ActionEvent ev){
      String komando = ev.getActionCommand();
      
      // Only a null or zero-length nickname is rejected; a nickname of spaces passes.
      if( komando.equals("akceptu inviton") ) {
        String nomo = tNomo.getText(); 
        if( (nomo == null) || (nomo.length() < 1) ) {
          etkEraro.setText( sEraro1 );  // "Bonvolu entajpi kromnomon (por uzi en la cxambro)."
              return;
        }
        // Hiding is enough to finish, because the dialog object is reused by the next montru.
        setVisible( false );  // finu dialogon
          
      } else if( komando.equals("rifuzu inviton") ) {
		    setVisible( false );  // finu dialogon
      }
      
    } ///......................  

    /**
     * invitanto and nomoDeUzanto must be non-empty, since their first letter is capitalised with
     * substring(0,1), which throws on an empty string; "ana" becomes "Ana". A null or empty
     * mesagxo adds no quoted line.
     */
    public void montru( String invitanto,
                        String mesagxo,
                        String cxambroServilo,
                        String pasvorto,
                        String nomoDeUzanto
    ) { 
      // cxambroServilo -- ekz.: "cxambro@conference.servilo.example"
      
      if( pasvorto == null ) pasvorto = "";       
      
      this.cxambroServilo = cxambroServilo;      
      this.pasvorto = pasvorto;
      
      this.cxambro = StringUtils.parseName( cxambroServilo );
        // ekz.: "cxambro" el "cxambro@conference.servilo.example"    
      this.servilo = StringUtils.parseServer( cxambroServilo );
        // ekz.: "conference.servilo.example" el "cxambro@conference.servilo.example"
      String rNomo = invitanto.substring(0,1).toUpperCase() + invitanto.substring(1);
      
      
      //  Pretigu la tutan dialog-tekston:
      String disigilo = "\n";
      // Capitalised the same way before it is offered as the default nickname.
      nomoDeUzanto = nomoDeUzanto.substring(0,1).toUpperCase() + 
                                 nomoDeUzanto.substring(1);
      
      String teksto = Tempo.plenaDato() + disigilo;  
      teksto += rNomo + " " + sInvitasVin + " " + cxambro;
      teksto += disigilo;
                                      
      String s_citajxo = "";
      if( mesagxo != null ) {
        if( mesagxo.length() >= 1 )
            s_citajxo = "\"" + mesagxo + "\"";
      }
      // The text becomes the date line, then "Inviter <invites-you text> room", then the quoted
      // reason if any.
      tInvitmesagxo.setText( teksto + s_citajxo );
      
      etkEraro.setText( "" );
      
      // li metas proponatan nomon nur en la unua fojo:
      if( unuaFojo ) {
        tNomo.setText( nomoDeUzanto );
        unuaFojo = false;
      }
      
      // Size and position are set before the dialog becomes visible, so it never appears at a
      // stale place.
      grandecoKajPozicio();
      
      setVisible( true );  // videbligu dialogon
      
      validate();
      requestFocus();
      // Focus goes to the Accept button, not to the nickname field.
      btnAkceptu.requestFocus();
      
    } ///......................................

    // Aranghas grandecon kaj movas la dialogon
    // en la mezon de la patra fenestro:
    
    void grandecoKajPozicio() {
      // getLocationOnScreen needs the parent to be showing on screen, otherwise AWT throws
      // IllegalComponentStateException.
      Point pozicio = patrino.getLocationOnScreen();      
      Dimension d = patrino.getSize(); // grandecon de la patra fenestro
   								   
      // gxi pozicion centre:
      int x = (d.width - largxeco)/2;
      int y = (d.height- alteco)/2;		 	 
							 
 	    setBounds(new Rectangle(pozicio.x + x ,
                              pozicio.y + y ,
   		                        largxeco,
	                              alteco  ) );
    } ///.................................................
    
    
    public void sxangxuAuxtomata( boolean valoro ) {
      tNomo.sxangxuAuxtomata( valoro );
    } ///...................................................


    public String akiruNomon() {
      // Returns the field text as typed, without trimming.
      return tNomo.getText();   // elprenu la enigitan kromnomon
    } ///........................................
    
    public String akiruCxambronServilon() {
     return this.cxambroServilo;
    } ///......................................
    
    public String akiruCxambron() {
     return this.cxambro;
    } ///......................................
    
    public String akiruServon() {
     return this.servilo;
    } ///......................................
    
    public String akiruPasvorton() {
     return this.pasvorto;
    } ///......................................  
    
    // Tenu la grandecon inter la limoj se uzanto movis la randon de la fenestro.
    void gxustiguGrandecon() {
      // Example: a drag to 800 by 200 becomes 700 by 260 (280 on Mac), applied at the same
      // top-left corner. That setBounds fires componentResized again, but the size is then within
      // limits, so nothing changes a second time.
      largxeco = this.getSize().width;
      alteco = this.getSize().height;
    	
		  boolean sxangxita = false;
			
    	if( largxeco < minLargxeco ) {
			  largxeco = minLargxeco;
          sxangxita = true;
    	} else
    		if( largxeco > MAKS_LARGXECO ) {
    		  largxeco = MAKS_LARGXECO;
            sxangxita = true;
    	    }
    	
    	if( alteco < minAlteco ) {
    		alteco = minAlteco;
        sxangxita = true;
    	} else
    		if( alteco > MAKS_ALTECO ) {
    			alteco = MAKS_ALTECO;
          sxangxita = true;
    	  }
    
      if( sxangxita )  {
        // The current top-left corner is kept, so clamping only changes the size.
        int x = this.getBounds().getLocation().x;
      	int y = this.getBounds().getLocation().y;

        this.setBounds(new Rectangle( x, y, largxeco, alteco ) ); 
      }
    } /// .............................................
 
  	/**
  	 * La 4 subajn metodojn bezonas la ComponentListener 
  	 */
  	public void componentMoved(ComponentEvent ev) {}

  	public void componentShown(ComponentEvent ev) {}

  	public void componentHidden(ComponentEvent ev) {}

  	/**
  	 * Also runs after grandecoKajPozicio's setBounds, whose size is already within the limits.
  	 */
  	public void componentResized(ComponentEvent ev) {
  	  gxustiguGrandecon();
  	} // metodo ......................................
  	
} ///=== fino de klaso ========================
