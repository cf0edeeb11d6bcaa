import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

// =========================================================================
/**
 Tekstokampo kun literumado kaj tajpado de ĉapelitaj literoj.
*/
public class MLiterumaTekstoKampo extends BazaTekstoKampo {
  // Variabloj

  

  /// Kiam 'true', la programo literumas senĉese.
  /** (Tio estas la defaŭlta stato.)   */
  boolean literumado = true;     


  /// Kiam 'true', la programo aŭtomate provizas la malfacilajn x-ojn kun ĉapeloj.
  boolean auxtomata = false;

  /// Signoj, kiuj antaŭ c, g, h, j, s aŭ u donas ĉapelitan literon.
  char spKlavo1 = ';'; // Tio estas la unua alternativo
  char spKlavo2 = '^'; // Tio estas la dua alternativo

  /// La antaŭa tajpita signo
  char antauxa = 0;

  /// La uzata literumilo
  Literumilo literumilo;  

  /// JViewport, en kiu enestas la tekstokampo.
  JViewport luko;

  /// supra maldekstra punkto en la ekrano
  Point supraMaldekstro; 

  /// malsupra dekstra punkto en la ekrano
  Point malsupraDekstro; 

  /// Videbla grandeco de la luko
  Dimension lukoGrandeco; 

  /// Pozicio de la skribkursoro
  int poz;

  /// Vorto por la konvertado
  char[] vorto = new char[100];

  /// Longeco de nuna vorto
  int vortlongeco; 

  /// La uzata TextUI
  TextUI interfaco;


  /// Iom malpli brila griza koloro
  Color malpliBrila = new Color(235, 235, 235);

  /// Ĉu la fono estas griza
  boolean estasGriza = false;

  // ----------------------------------------------------
  // Konstruiloj

  /** Kreas defaŭlte malplena
  */
  public MLiterumaTekstoKampo() {
    super();
    setUI(new Fasado()); 
  }

  /** Kreas kun rilato al literumilo.
  */
  public MLiterumaTekstoKampo(Literumilo lit) {
    this();
    literumilo = lit;
  }


  // ----------------------------------------------------
  // Eventa traktilo

  /** Traktas la klavojn: ĉe Enter kaj ne-literoj eble konvertas la h-sistemon,
      post ';' aŭ '^' kaj ĉe x anstataŭigas la antaŭan signon per ĉapelita litero.
  */
  protected void processKeyEvent(KeyEvent tajp) {
    int kod = tajp. getKeyCode();
    char kara = tajp. getKeyChar();
    int id = tajp.getID();

    // Key code 10 is Enter; on KEY_PRESSED it may convert the word before the caret, then the
    // length limit can swallow the event.
    if (kod == KeyEvent.VK_ENTER)  {
      if ( id==KeyEvent.KEY_PRESSED) {
        poz = getCaretPosition();
        if (auxtomata) gxustiguHo();
      }
      if (kontroluMaks()) {
        tajp.consume();
        return;
      }
    }
    else if (id==KeyEvent.KEY_PRESSED || id==KeyEvent.KEY_RELEASED) {
      // Faras nenion
     } 
    else {
      // Only KEY_TYPED reaches here; once the limit from kontroluMaks holds, typed characters are
      // dropped before any conversion.
      if (kontroluMaks()) {
        tajp.consume();
        return;
      }

      poz = getCaretPosition();

      if (poz > 0) {
        if (estasCghjsu(kara)) {
          // The prefix key was already inserted as a normal character, so it sits at poz-1 and is
          // replaced in place; the caret stays at poz because one character became one.
          if (antauxa==spKlavo1 || antauxa==spKlavo2) {
            // Konsistigu ĉapelon antaŭ kurseron
            // (1) Anstataŭigu ;-signon antaŭ la nuna pozicio per ĉapelo
            select(poz-1,poz);
            replaceSelection( kunCxapelo(kara) );
            // Storing the hatted letter as the previous character keeps a following x or prefix
            // key from acting on the plain letter again.
            antauxa = kunCxapelo2(kara);
            // (2) Elektu la pozicion de la kurseroj
            setCaretPosition(poz); 
            // (3) Ne transdonu la eventon
            return;
          }
        }
        else if ( kara == 'x'  ||  kara == 'X') {
          // x post c, g, h, j, s aŭ u donas ĉapelitan literon
          if (auxtomata && estasCghjsu(antauxa)) {
	    // With auxtomata on, "cx" becomes "ĉ": the c before the caret is replaced and the x is
	    // never passed on.
            select(poz-1,poz);
            replaceSelection( kunCxapelo(antauxa) );
            antauxa = kunCxapelo2(antauxa);
            setCaretPosition(poz);
            return;
          }
        }
        else if (!estasLitero(kara)) {
          // punkto, komo, slaŝo, nombro, komunspaco
          if (auxtomata) gxustiguHo();
        }
      }
      // Remembered for the next key; it is reset to 0 by cxesisTajpi so a prefix from an earlier
      // burst does not combine.
      antauxa = kara;
    }

    // Transdonu eventon al ĉiuj interesitoj
    super.processKeyEvent(tajp);
  }


  // ----------------------------------------------------
  // Aliaj

  /** Substrekas ruĝe la misliterumitajn vortojn en la videbla parto de la teksto.
  */
  void kontroluPagxon(Graphics g) {
    // Rapidcelite elprovu, ĉu traktanda
    if (luko==null)  return;
    if (literumilo==null) return;

    // Only the visible part of the text is checked, so the model range is taken from the
    // viewport's corners.
    supraMaldekstro  = luko.getViewPosition();
    lukoGrandeco     = luko.getExtentSize();   // Videbla grandeco

    // The lower right corner uses the extent width from x 0, so the scan ends at the last visible
    // line.
    malsupraDekstro   = new Point(lukoGrandeco.width, supraMaldekstro.y+lukoGrandeco.height);

    interfaco = getUI();
    int pozKomenco  = interfaco.viewToModel(this, supraMaldekstro);
    int pozFino     = interfaco.viewToModel(this, malsupraDekstro);

    if (!akiruSegmenton())  return;

    g.setColor( Color.red );

    int p = pozKomenco;

    // Serĉu la vortojn
    while (p < pozFino) {
      // segBazo offsets positions into the shared segment array filled by akiruSegmenton; without
      // a successful fill the scan returns early.
      if (estasLitero(segmento.array, segBazo+p)) {
        int komenco = p;
        while (p<pozFino && estasLitero(segmento.array, segBazo+p) ) p++;

        int fino = p;

        // unusignaj vortoj ne gravas 
        if (fino-komenco>1)   kontroluVorton(g, komenco,fino);
      }
      else  p++;
    }
    g.setColor( Color.black );
    return;
  }


  /** Substrekas la vorton inter komenco kaj fino, se ĝi estas misliterumita.
      Vortojn kun streketo ĝi kontrolas parto post parto.
  */
  void kontroluVorton (Graphics g, int komenco, int fino) {

    // unusignaj vortoj ne gravas 
    if (fino-komenco<=1)  return;

    Rectangle pKomenca, pFina;  // en ekranaj pozicioj
    try {
      pKomenca = interfaco.modelToView(this, komenco);
      pFina    = interfaco.modelToView(this, fino);
    } catch ( BadLocationException e ) {
        System.err.println( "Eraro en 'kontroluVorton'." );
        return;
    }

    // The underline is drawn 3 pixels above the bottom of the line box, under the glyphs.
    int komencoY = pKomenca.y+pKomenca.height-3;
    // Unue kontrolu la tutan vorton
    if (literumilo.kontrolu_vorton( segmento.array, segBazo+komenco, segBazo+fino )) {
      // Do desegnu nenion.
      return;
    }
    // Serĉu streketon kaj kontrolu la partojn.
    else {
      // A word that fails as a whole is split at its first hyphen and each half is checked on its
      // own, so "foo-bar" only underlines the bad part.
      int p = indeksoDeStreketo(komenco,fino);
      // A hyphen at position 0 counts as not found, so the whole word is underlined.
      if (p > 0) {
        kontroluVorton( g, komenco, p );
        kontroluVorton( g, p+1, fino );
      }
      else {
        g.drawLine( pKomenca.x, komencoY, pFina.x, komencoY );
      }
    } 

  } // kontroluVorton


  /** Trovas streketon en la vorto.
  
  La streketoj en la tekstoj povas interferi en la kontrolado de longaj vortoj. 
  
  @param starto Komenco de la vorto.
  @param fino   Fino de la vorto.
  @return La pozicio de streketo inter [starto] kaj [fino], aŭ -1
  */
  int indeksoDeStreketo(int starto, int fino) {
    for (int i=starto; i<fino; i++) {  
      char lit    = segmento.array[ segBazo+i ];
      // Both the ordinary hyphen and the soft hyphen U+00AD count as splitting points.
      if (lit=='-'  ||   lit=='\u00AD' ) {
        return i;
      }
    }
    // Streketo ne troviĝis
    return -1;
  }


  /** Konvertas la h-sistemon en la vorto antaŭ la kursoro */
  private void gxustiguHo() {
    if (poz<1) return;
    if (literumilo==null) return;
    // If the char before insertion is really a character
    if (!estasLitero(antauxa))        return;
    // Akiru la segmenton de la dokumento
    if (!akiruSegmenton() )           return;

    // The word runs back from the caret over letters and hyphens.
    int komPoz = trovuKomenconDeVorto(poz);
    konvertuCh( komPoz, poz );
  }


  /** Konvertas la misliterumitan vorton inter komPoz kaj finPoz, se eblas.
      @return La nova fino de la vorto
  */
  private int konvertuCh( int komPoz, int finPoz ) {

    // Words longer than 25 are skipped, which keeps the copy well inside the 100-character buffer.
    vortlongeco = finPoz - komPoz;

    // 1-signa regiono ne bezonas konvertadon
    if (vortlongeco<2)   return finPoz;
    // overflow
    if (vortlongeco>25)  return finPoz;


    int start = segBazo+komPoz;
    // Kontrolu la tutan vorton
    if (literumilo.kontrolu_vorton(segmento.array, start, start+vortlongeco))
       return finPoz;

    // Kopiu la vorton al 'vorto'
    for (int i=0; i<vortlongeco; i++) vorto[i] = segmento.array[start+i];

    // trovuBonanVorton may shorten vortlongeco, so the new word can be shorter than the replaced
    // range; for "chapelo" 7 becomes 6.
    if (trovuBonanVorton() ) {  
         String laVorto = new String(vorto,0,vortlongeco);

         select(komPoz, finPoz);
         replaceSelection( laVorto );
         // A space as the previous character stops the next key from combining with the end of the
         // converted word.
         antauxa = ' ';

	 //  Make sure that the segment remains updated
	 akiruSegmenton() ;

         // The new end follows the replaced text, e.g. komPoz 10 with "ĉapelo" gives 16.
         return (komPoz + laVorto.length());
    }
    return finPoz;

  } // konvertuCh



  /**
   * Tries one change at a time, left to right, and stops at the first spelling that the literumilo
   * accepts; earlier changes stay in the buffer when later ones are tried.
   */
  private boolean trovuBonanVorton() {
      // Supozu, ke 'vorto' jam enhavas la konvertotan vorton
      // Ekzemploj: 
      // chapelo ==>  ĉapelo,  auto ==> aŭto
      for (int i=1; i<vortlongeco; i++) {
        char litero = vorto[i];
	char antauxaLitero = vorto[i-1];

        // After a or e, u or U is tried as ŭ or Ŭ, so "auto" becomes "aŭto".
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
          // h after a letter that has no hatted form is left alone.
          if (c=='*') continue;

	  vorto[i-1] = c;
          // Jam h malnecesas
          vortlongeco--;
          // Shifts the rest left over the removed h, e.g. "chapelo" gives "ĉapelo" with length 6.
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
  
    // Stops at the first non-letter; komen++ then steps back onto the first letter, or to 0 when
    // the word starts the text.
    for ( ;  komen>=0;  komen--) {
      char litero = segmento.array[segBazo+komen];
      if (!estasLitero( litero ))  break;
    }
    komen++;

    return komen;
  }


  // -----------------------------
  // Akurataj getilo kaj setilo

  public boolean statoLiterumado() {
    return literumado;
  }
  
  
  public void sxangxuLiterumado(boolean literu) {
    literumado = literu;
    // Repaint so underlines appear or vanish at once.
    repaint();
  }
  
  
  public boolean statoAuxtomata() {
    return auxtomata;
  }
  
  
  
  
  public void sxangxuAuxtomata(boolean aux) {
    auxtomata = aux;
  }

  
  
  public void cxesisTajpi() {
    antauxa = 0;
  }

  
  
  

  



// ====================================================================
// =========================    Enhavo    =============================
// ====================================================================





// =========================================================================
/** Fasado, kiu post la desegnado substrekas la misliterumitajn vortojn.

    @see Literumilo
    @see MLiterumaTekstoKampo
*/
public class Fasado extends BasicTextPaneUI {
  // Metodoj
  public void update(Graphics g, JComponent kmp) {
    // The text is painted first, so the red lines are drawn on top of it.
    paint(g, kmp);
    if (literumado) kontroluPagxon( g );
  }
} // Fasado


// Klasa metodo

static boolean estasLitero( char lit ) {
  // Letters are ASCII a to z, A to Z, the range À to ƀ, which holds the hatted letters, and the
  // two hyphens.
  if (lit>='a' && lit<='z')     return true;
  if (lit>='A' && lit<='Z')     return true;
  // Latinaj literoj kun supersignoj, ankaŭ la ĉapelitaj
  if (lit>='À' && lit<='ƀ')     return true;
  // Streketoj apartenas al la vorto
  // { 45 streketo, 173 kaŝita streketo }
  if (lit=='-'||lit=='\u00AD')   return true;
  return false;
 }


static boolean estasLitero( char[] array, int lokoN ) {
  char lit    = array[ lokoN ];
  if (lit>='a' && lit<='z')     return true;
  if (lit>='A' && lit<='Z')     return true;
  // Latinaj literoj kun supersignoj, ankaŭ la ĉapelitaj
  if (lit>='À' && lit<='ƀ')     return true;

  // Streketoj apartenas al la vorto
  // { 45 streketo, 173 kaŝita streketo }
  if (lit=='-'||lit=='\u00AD')         return true;
  return false;
}


 
static boolean estasCghjsu( char lit ) {
  char minusklaLit;
  // Upper-case ASCII is turned lower case by adding 32 before the comparison.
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



static String kunCxapelo( char lit ) {
  // Only ASCII input is mapped; anything else gives "*", which callers treat as no hatted form.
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

// char-versio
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


/** Donu la tekstokampon per nova tipo 

    @param nomo Nomo de la litertipo
    @param grando Grando de literoj en puntoj
 */
public void novaTiparo(String nomo, int grando) {
  // The family, size and plain style are applied to every paragraph, replacing older attributes.
  tiparo = new Font(nomo, Font.PLAIN, grando);

  SimpleAttributeSet atributo = new SimpleAttributeSet();
  StyleConstants.setFontFamily(atributo, nomo);
  StyleConstants.setFontSize(atributo, grando);
  // Bold, italic and underline are set to false explicitly so replacing the attributes clears
  // them.
  StyleConstants.setBold(atributo, false);      // Need to be set explicit
  StyleConstants.setItalic(atributo, false);      // Need to be set explicit
  StyleConstants.setUnderline(atributo, false);      // Need to be set explicit

  StyledDocument doc = getStyledDocument();

  if (doc != null) {
    doc.setParagraphAttributes(0, doc.getLength(), atributo, true);
  }
}


/** Donu la tekstokampon per nova tiparo 

    @param tiparo Font nomo kun grandeco
*/
public void novaTiparo(Font tiparo) {
  this.tiparo = tiparo;

  String nomo           = tiparo.getFamily();
  int grando            = tiparo.getSize();

  SimpleAttributeSet atributo = new SimpleAttributeSet();
  StyleConstants.setFontFamily(atributo, nomo);
  StyleConstants.setFontSize(atributo, grando);
  StyleConstants.setBold(atributo, false);      // Need to be set explicit
  StyleConstants.setItalic(atributo, false);      // Need to be set explicit
  StyleConstants.setUnderline(atributo, false);      // Need to be set explicit

  StyledDocument doc = getStyledDocument();

  if (doc != null) {
    doc.setParagraphAttributes(0, doc.getLength(), atributo, true);
  }
}


/** La literuma tekstokampo kontrolas nur la videblan parton, do ĝi bezonas la koncernan lukon.
  
  @param kamp Luko, en kiu la tekstokampo estas montrata.
*/
public void registruLukon(JViewport kamp) {
  luko = kamp;
}


// -----------------------------
// Akurataj getilo kaj setilo

/** Akiru la tekston sen la lasta linifino
*/
public String akiruTekston() {
  String enhavo = getText();
  int longeco = enhavo.length();
  // A final "\r\n" is dropped as two characters, otherwise a final "\n" as one.
  if (longeco>1  &&  enhavo.charAt(longeco-2)=='\r'  &&  enhavo.charAt(longeco-1)=='\n') {
    return enhavo.substring(0, longeco-2);
  }
  if (longeco>0  &&  enhavo.charAt(longeco-1)=='\n') {
    return enhavo.substring(0, longeco-1);
  }
 return enhavo;
}


// ----------------

} // lasta
