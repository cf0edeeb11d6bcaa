import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;

// AkiruKontaktojn
// 
// Redonas la nunajn kontaktojn,
// en formo de RosterEntry[] 
// au {"uzanto1@servilo.example", "uzanto2@servilo.example"}
//

public class AkiruKontaktojn{
  

  /**
   * Returns null without a connection. The array length is the entry count read before iterating.
   */
  static public RosterEntry[] rosterentries( XMPPConnection konekto ) {
    // Redonas la nunajn kontaktojn.

    RosterEntry[] liston = null;
    if( konekto == null ) return null;

    Roster kontaktolisto = konekto.getRoster();
    int volumo = kontaktolisto.getEntryCount(); // tuto da kontaktoj

    Iterator<RosterEntry> eroj = kontaktolisto.getEntries().iterator();
    if( eroj == null )  return null;
    liston = new RosterEntry[ volumo ];

    int indikilo  = 0;
    // The index check stops writes past the array if the roster grows during iteration. If it
    // shrinks, the trailing slots stay null.
    while ( eroj.hasNext() && (indikilo < volumo) )  {
        // iteru tra la listo...
        RosterEntry ero = eroj.next();
        liston[ indikilo ] = ero;
        indikilo++;
    } /// while

    return liston;
  } /// ...................

  

  /**
   * Same contract as rosterentries, but gives only each entry's user address.
   */
  static public String[] strings( XMPPConnection konekto ) {
    // Redonas la nunajn kontaktojn kiel adresojn.

    String[] liston = null;
    if( konekto == null ) return null;

    Roster kontaktolisto = konekto.getRoster();
    int volumo = kontaktolisto.getEntryCount(); // tuto da kontaktoj

    Iterator<RosterEntry> eroj = kontaktolisto.getEntries().iterator();
    if( eroj == null )  return null;
    liston = new String[ volumo ];

    int indikilo  = 0;
    while ( eroj.hasNext() && (indikilo < volumo) )  {
        // iteru tra la listo...
        RosterEntry ero = eroj.next();
        String uzanto = ero.getUser();
        liston[ indikilo ] = uzanto;
        indikilo++;
    } /// while

    return liston;
  } /// ...................

  
} ///=== fino de akiru-kontaktojn klaso ======================
