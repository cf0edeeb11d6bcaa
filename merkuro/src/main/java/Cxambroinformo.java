/*
 * Holds one room-list entry: the display name and the room's local address part from Smack's
 * parseName. A name over 60 characters is cut at the index that DividuLit.meze returns, and "..."
 * is appended. A null name throws at length().
 */
import org.jivesoftware.smack.util.StringUtils;

class Cxambroinformo {
  // Uzata por la cxambra listo
  
  String nomo;
  String jid;
  
  
  public Cxambroinformo( String nomo, String adreso ) {
             
      if( nomo.length() > 60 ) {
        int fino = DividuLit.meze( nomo, 60 );
        nomo = nomo.substring( 0, fino ) + "...";
       }
      
      this.nomo = nomo;
      jid = StringUtils.parseName( adreso );   
        // "cxambro" el "cxambro@conference.servilo.example"
  } ///............................................
  
}   /// klaso    ...................................
