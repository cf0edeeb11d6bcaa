import java.awt.event.KeyEvent;

import javax.swing.JTextField;

// =========================================================================
/**  Tekstolinio kun tajpado de ĉapelitaj literoj.

*/
public class MLiterumaTekstoLinio extends JTextField {
  // Variabloj

  // La maksimuma longeco de la tekstkadro en nombroj de signoj
  int maksLongeco = 30;

  /// Signoj, kiuj antaŭ c, g, h, j, s aŭ u donas ĉapelitan literon.
  char spKlavo1 = ';';
  char spKlavo2 = '^';


  /// La signo antaŭ la kursoro
  char antauxa = 0;


  /// La nuna teksto
  String laTeksto;
  String novaTeksto;
  /// Pozicio de la skribkursoro
  int poz;
  /// Longeco de la teksto
  int longeco;




// -----------------
// Aliaj ecoj

  /// La uzata literumilo
  Literumilo literumilo;  

  /// Kiam 'true', la programo aŭtomate provizas la malfacilajn x-ojn kun ĉapeloj.
  boolean auxtomata = false;

//
// -----------------
// Esperanto




  /// Vorto por la konvertado
  char[] vorto = new char[100];
  /// Longeco de nuna konvertitaĵo
  int vortlongeco; 


// ============================================================================
// =============================  Enhavo  =====================================
// ============================================================================


  /** Kreas defaŭlte malplena
      @param kolumnoj Nombro de kolumnoj
      @param maksimumo Maksimuma signonombro
  */
  public MLiterumaTekstoLinio(int kolumnoj, int maksimumo) {
    super(kolumnoj);
    maksLongeco = maksimumo;
  }

  /** \brief Kreas kun rilato al literumilo.
      @param kolumnoj Nombro de kolumnoj
      @param maksimumo Maksimuma signonombro
  */
  public MLiterumaTekstoLinio(int kolumnoj, int maksimumo, Literumilo lit) {
    super(kolumnoj);
    maksLongeco = maksimumo;
    literumilo = lit;
  }




// -----------------------------------
// Eventa traktilo


  /** Traktas la klavojn: ĉe Enter kaj ne-literoj eble konvertas la h-sistemon,
      post ';' aŭ '^' kaj ĉe x anstataŭigas la antaŭan signon per ĉapelita litero.
  */
  protected void processKeyEvent(KeyEvent tajp) {
    int kod = tajp. getKeyCode();
    char kara = tajp. getKeyChar();
    int id = tajp.getID();

    // Enter is always consumed, so the line never passes it on; with auxtomata the word before it
    // is converted first.
    if (id==KeyEvent.KEY_PRESSED) {
      if (kod == KeyEvent.VK_ENTER)  {
        if (auxtomata) {
          laTeksto = getText();
          longeco = laTeksto.length();
          poz = getCaretPosition();
          gxustiguHo();
        }
        tajp.consume();
        return;
      }
    }
    else if (id==KeyEvent.KEY_RELEASED) {
      // Faras nenion
     } 
    else {
      laTeksto = getText();
      longeco = laTeksto.length();
      poz = getCaretPosition();
      // Once the text holds maksLongeco characters, typed characters are dropped.
      if (longeco >= maksLongeco) {
        tajp.consume();
        return;
      }
     
      if (poz > 0) {
        // Here antauxa is read from the text rather than remembered, so caret moves and pastes are
        // followed.
        antauxa = laTeksto.charAt(poz-1);

        if (estasCghjsu(kara)) {
          // konsistigu ĉapelon antaŭ kurseron
          if (antauxa==spKlavo1 || antauxa==spKlavo2) {
            // (1) Anstataŭigu la antaŭan signon per ĉapelita litero
            novaTeksto = laTeksto.substring(0,poz-1)
			  + kunCxapelo(kara) +
			  laTeksto.substring(poz, longeco);
            // The whole text is rebuilt with the prefix character replaced; the length stays the
            // same, so the caret returns to poz.
            setText(novaTeksto);
            // (2) Elektu la pozicion de la kurseroj
            setCaretPosition(poz); 

            // Consumed so the c, g, h, j, s or u itself is not inserted after the hatted letter.
            tajp.consume();
          }
        }
        else if (kara=='x' || kara=='X') {
          // x post c, g, h, j, s aŭ u donas ĉapelitan literon
          if (auxtomata && estasCghjsu(antauxa)) {
            // (1) Anstataŭigu la antaŭan signon per ĉapelita litero
            novaTeksto = laTeksto.substring(0,poz-1)
			  + kunCxapelo(antauxa) +
			  laTeksto.substring(poz, longeco);
            setText(novaTeksto);
            // (2) Elektu la pozicion de la kurseroj
            setCaretPosition(poz); 

            // Consumed so the x is not inserted.
            tajp.consume();
          }
        }
        else if (!estasLitero(kara)) {
          // punkto, komo, slaŝo, nombro, komunspaco
          if (auxtomata) gxustiguHo();
        }
      }
    }
      
    // Transdonu eventon al ĉiuj interesitoj
    super.processKeyEvent(tajp);
  }



  // ----------------------------------------------------
  // Aliaj Esperanta


  boolean estasCghjsu( char lit ) {
    char minusklaLit;
    if (lit>='A' && lit<='Z')  { 
      minusklaLit = (char)(lit+32);
    }
    else { 
      minusklaLit = lit;
    }

    if (minusklaLit=='c')    return true;
    if (minusklaLit=='g')    return true;
    if (minusklaLit=='s')    return true;
    if (minusklaLit=='u')    return true;
    if (minusklaLit=='j')    return true;
    if (minusklaLit=='h')    return true;

    return false;
  }



  /** Konvertas la h-sistemon en la vorto antaŭ la kursoro */
  private void gxustiguHo() {
    if (poz<1) return;
    if (literumilo==null) return;
    // If the char before insertion is really a character
    if (!estasLitero(antauxa))        return;

    int komPoz = trovuKomenconDeVorto(poz);

    // Runs before the typed non-letter is inserted, so the word ends exactly at the caret.
    konvertuCh(komPoz, poz);
  }


  /** Konvertas la misliterumitan vorton inter komPoz kaj finPoz, se eblas.
      @return La nova fino de la vorto
  */
  private int konvertuCh( int komPoz, int finPoz ) {

    // Words shorter than 2 or longer than 25 characters are left as they are.
    vortlongeco = finPoz - komPoz;

    // 1-signa regiono ne bezonas konvertadon
    if (vortlongeco<2)   return finPoz;
    // overflow
    if (vortlongeco>25)  return finPoz;

    // Kopiu la vorton al 'vorto'
    for (int i=0; i<vortlongeco; i++) 
      vorto[i] = laTeksto.charAt(komPoz+i);

    // Kontrolu la tutan vorton
    if (literumilo.kontrolu_vorton(vorto, 0, vortlongeco)) return finPoz;


    if (trovuBonanVorton() ) {  
         String laVorto = new String(vorto,0,vortlongeco);
         // The text after the word is kept; the caret moves to the new word end, since h removal
         // makes it shorter.
         novaTeksto = laTeksto.substring(0,komPoz) + laVorto +
	     laTeksto.substring(finPoz);
         setText(novaTeksto);

         poz = komPoz+laVorto.length();
         setCaretPosition(poz);

         return poz;
    }
    return finPoz;

  } // konvertuCh


  private boolean trovuBonanVorton() {
      // Supozu, ke 'vorto' jam enhavas la konvertotan vorton
      // Ekzemploj: 
      // chapelo ==>  ĉapelo,  auto ==> aŭto

      for (int i=1; i<vortlongeco; i++) {
        char litero = vorto[i];
	char antauxaLitero = vorto[i-1];

        // After a or e, u is tried as ŭ; a change that fails stays in the buffer for later tries.
        if (antauxaLitero=='a'|| antauxaLitero=='A' || antauxaLitero=='e'|| antauxaLitero=='E') {
	  // u post a aŭ e povas esti ŭ
          if (litero=='u') {
	    vorto[i] = 'ŭ';
            if (literumilo.kontrolu_vorton( vorto, 0, vortlongeco )) return true;
	  }
          if (litero=='U') {
	    vorto[i] = 'Ŭ';
            if (literumilo.kontrolu_vorton( vorto, 0, vortlongeco )) return true;
	  }
	}
        else if (litero=='h'|| litero=='H') {
          // Kutime h apartenas al la antaŭa litero
          char c = kunCxapelo2(antauxaLitero);
          // "*" means the previous letter has no hatted form, so this h stays.
          if (c=='*') continue;
          vorto[i-1] = c;
          // Jam h malnecesas
          vortlongeco--;
          // Removes the h, e.g. "sxhipo" style input "shipo" becomes "ŝipo" with length 4.
          for (int k=i; k<vortlongeco; k++)  vorto[k] = vorto[k+1];

          if (literumilo.kontrolu_vorton( vorto, 0, vortlongeco )) return true;
        }
      } // for
      // Fiasko
      return false; 
  }


  /** Serĉas la komencon de la vorto kiu finiĝas ĉe la pozicio finPosN.

     @param finPosN Pozicio de la fino de la vorto
  */
  private int trovuKomenconDeVorto(int finPosN) {
    // Serĉu komencon
    int komen = finPosN-1;
    if (komen<0) return 0;
  
    for ( ;  komen>=0;  komen--) {
      // Goes back over letters and hyphens; komen++ then lands on the word's first letter.
      char litero = laTeksto.charAt(komen);
      if (!estasLitero( litero ))  break;
    } // for
    /// la unua litero de la vorto
    komen++;

    return komen;
  }




  // ----------------------------------
  // Klasaj metodoj

 /** Redonas la ĉapelitan formon de la litero, aŭ "*"
  */
  static String kunCxapelo( char lit ) {
    // Non-ASCII input gives "*".
    if (lit<127) {
      if (lit=='c')  return "ĉ";
      if (lit=='g')  return "ĝ";
      if (lit=='s')  return "ŝ";
      if (lit=='u')  return "ŭ";
      if (lit=='h')  return "ĥ";
      if (lit=='j')  return "ĵ";
      if (lit=='C')  return "Ĉ";
      if (lit=='G')  return "Ĝ";
      if (lit=='S')  return "Ŝ";
      if (lit=='U')  return "Ŭ";
      if (lit=='H')  return "Ĥ";
      if (lit=='J')  return "Ĵ";
      return "*";
    }
    // erara kodo
    return "*";
  }


  static char kunCxapelo2( char lit ) {
    if (lit<127) {
      if (lit=='c')  return 'ĉ';
      if (lit=='g')  return 'ĝ';
      if (lit=='s')  return 'ŝ';
      if (lit=='u')  return 'ŭ';
      if (lit=='h')  return 'ĥ';
      if (lit=='j')  return 'ĵ';
      if (lit=='C')  return 'Ĉ';
      if (lit=='G')  return 'Ĝ';
      if (lit=='S')  return 'Ŝ';
      if (lit=='U')  return 'Ŭ';
      if (lit=='H')  return 'Ĥ';
      if (lit=='J')  return 'Ĵ';
      return '*';
    }
    // erara kodo
    return '*';
  }


  /** Ĉu la signo apartenas al vorto?
	
     @param lit Karaktero, kiun taksi
     
     @return 'True', se la signo estas litero aŭ streketo
  */
  static boolean estasLitero( char lit ) {
    if (lit>='a' && lit<='z')     return true;
    if (lit>='A' && lit<='Z')     return true;
    // Latinaj literoj kun supersignoj, ankaŭ la ĉapelitaj
    if (lit>='À' && lit<='ƀ')     return true;
    // Streketoj apartenas al la vorto
    // { 45 streketo, 173 kaŝita streketo }
    if (lit=='-'||lit=='\u00AD')      return true;
    return false;
 }


 // -----------------------------
 // Akurataj getilo kaj setilo

  public boolean statoAuxtomata() {
    return auxtomata;
  }


  public void sxangxuAuxtomata(boolean aux) {
    auxtomata = aux;
  }



// =============================  Lasta  =====================================

}
