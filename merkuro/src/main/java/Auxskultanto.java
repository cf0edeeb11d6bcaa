import java.util.Collection;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.jivesoftware.smackx.packet.MUCOwner;

//Auxskultanto pri la nuna Xmpp-konekto.

public class Auxskultanto implements MessageListener,
                                     PacketListener, 
                                     InvitationListener,
                                     RosterListener   {
//===================================================

	Merkuro merkuro;
	Tabulo tabulo;
    PacketFilter filtrilo;

  //Konstrui Auxskultanton RE Merkuro kaj Tabulo.
  public Auxskultanto( Merkuro merkuro, Tabulo tabulo ) {
	this.merkuro = merkuro; 
	this.tabulo = tabulo;
	
    // Matches packets carrying an "x" extension in the jabber:x:conference namespace, i.e. room
    // invitations.
    filtrilo = new PacketExtensionFilter( "x", "jabber:x:conference");
  } ///---------------------------------------


  public void processMessage(Chat ekbabilujo, Message mesagxo) {
  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    String de  = mesagxo.getFrom();
    // The colour is chosen from the full sender address, so each sender keeps one colour.
    int koloro = Koloroj.akiruKoloron( de );
    String teksto = mesagxo.getBody();
    tabulo.afisxu( de + ": " + teksto, koloro);

  } /// processMessage() .................



  /**
   * Only Message and Presence are acted on; roster, disco and MUC owner packets are dropped
   * without effect.
   */
  public void processPacket( Packet pakajxo ) {
  //-----------------------------------------

	if( pakajxo instanceof Message )  // Mesagxo el ekbabilujo?
	    traktuMesagxon( (Message)pakajxo );
	    
	else if( pakajxo instanceof Presence )  // Informo pri cxeesto-statoso?
	    traktuInfPriCxeesto( (Presence)pakajxo );
	        
	else if( pakajxo instanceof RosterPacket )  // Informo pri kontaktoj?
          ;
    else if( pakajxo instanceof DiscoverInfo )
          ;
    else if( pakajxo instanceof DiscoverItems )
          ;
    else if( pakajxo instanceof MUCOwner )
          ;

    
  } /// metodo: processPacket() ..................


  
  // ........ Metodoj sube -------------------------------

  
  void traktuMesagxon( Message pakajxo ) {
  //-------------------------------------
  //
  // Traktu enbabilujan mesagxon.

    String tipo = pakajxo.getType().toString().toLowerCase();

    // Invitations are ignored here; they reach the user through invitationReceived.
    if( filtrilo.accept(pakajxo)  )  // cxambro-invito
    	   return;
    
    // Groupchat stops here. A chat typed message, as other clients send, goes on: from a room
    // occupant it finds the room's window in KonListo below and opens nothing.
    if( tipo.equals("groupchat") )
      	   return;
    
    String de = pakajxo.getFrom(); // Au "uzanto@servilo.example",
                                 //  Au "cxambro@conference.servilo.example/uzanto" : el cxambro		  
    String teksto = pakajxo.getBody();
    String subjekto = pakajxo.getSubject();
     
    // The subject is posted even when the body is null.
    if(   subjekto != null )
    	tabulo.afisxuTemon( subjekto );

    if( teksto == null )  return;
    
    // Se tiu konversacio ne ekzistas, kreu novan konversacio-fenestron:
    
    String nomoUzanto = StringUtils.parseName( de ); // tuto antaux @
    String servilo =    StringUtils.parseServer( de );	// post @
    
    if( !KonListo.estasKonversacio( nomoUzanto + "@" + servilo ) ) {
    	// The new window's own listener may get this same packet too: it skips it.
    	Konversacio konversacio = merkuro.komencuKonversacion( de, teksto);
    	if( konversacio != null ) konversacio.malfermaPako = pakajxo;
    }
    
  } // metodo: traktuMesagxon() -----------------------



          
  public void invitationReceived( XMPPConnection konekto, 
                                  String cxambro, 
                                  String invitanto, 
                                  String kialo, 
                                  String pasvorto, 
                                  Message mesagxo    ) 
    {
        // Only the resource part after '/' of the inviter address is shown as the name.
        String nomo = StringUtils.parseResource( invitanto );
        merkuro.montruInviton( nomo, kialo, cxambro, pasvorto );

    }

  
	// 4 publikaj metodoj sube:
	// ------------------------
    public void presenceChanged(Presence presence) {
		// The four roster callbacks only log to the board with colour 0.
		tabulo.afisxu("Auxskultanto: presenceChanged\n", 0 );
	}
    
    
    public void entriesDeleted(Collection<String> addresses) {
		tabulo.afisxu("Auxskultanto: entriesDeleted\n", 0 );
	}


	public void entriesUpdated(Collection<String> addresses) {
		tabulo.afisxu("Auxskultanto: entriesUpdated\n", 0 );
	}


	public void entriesAdded(Collection<String> addresses) {
		tabulo.afisxu("Auxskultanto: entriesAdded\n", 0 );
	}
	
	
    // .....................................................
	
    void traktuInfPriKontaktolisto( RosterPacket pakajxo ) {
    //-----------------------------------------------------
    //   <item jid="uzanto@servilo.example/hejmo" name="Uzanto" subscription="both"/>
    //   <item jid="uzanto@servilo.example"       name="Uzanto" subscription="both"/>

    //-------------------------
    //
    // Traktu pakajxon en tipo RosterPacket: enhavas informon
    // pri la kelkaj kontaktoj, t.e. pri la membroj de via kontaktolisto.

      Collection<RosterPacket.Item> eroj = pakajxo.getRosterItems();

      for ( RosterPacket.Item ero : eroj ) {
       String identigilo = ero.getUser();
       String nomoDeKontakto = ero.getName();
       
       String idento = StringUtils.parseName( identigilo);
              
       // Contacts without a display name are shown by the part of their address before '@'.
       if( nomoDeKontakto == null ) { 
         // ni uzas la kontaktan jid-ajxon sen servilo: 
         nomoDeKontakto = idento;
       }
        
       String speco = ero.getItemType().toString();

       tabulo.afisxu("" + identigilo + " " + nomoDeKontakto + " "
                         + speco + "\n", 6970061 );
      } ///..for .................................


    } /// metodo .................................



    void traktuInfPriCxeesto( Presence pakajxo ) {
    //-----------------------------------------
    //
    // Traktu Presence-pakajxon: enhavas informon
    // pri unu el la kontaktoj, t.e. pri cxeesto-statoso
    // de membro en via kontaktolisto.
      
      String de = pakajxo.getFrom().toString();

      // Ekz.:
      //   <presence from="cxambro@conference.servilo.example/uzanto"
      //             type="available"/>
      // Normale:
      //   <presence from="uzanto@servilo.example" type="available"/>
      
      Presence.Type speco = pakajxo.getType();
      // A presence without a type is logged to stderr and dropped.
      if( speco == null ) {
        System.err.println( "Auxskultanto/cxeesto: " + de + " > speco mankas." );
        return;
      }
      
      String specoTeksto = speco.toString().toLowerCase();
      
      // Subscription requests go to merkuro and nothing else is done with them.
      if( specoTeksto.equals("subscribe") ) {
        merkuro.responduAlAbono( pakajxo );
        return;
      } else 
          if( specoTeksto.indexOf("available") >= 0 ) {
          }

    } /// metodo .................................    
	
    
    
} /// klaso Auxskultanto ---------------------------
