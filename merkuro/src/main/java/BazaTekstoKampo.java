import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.StyledDocument;

// Baza teksto-kampo, kun elektebla limigo de linioj kaj literoj.


public class BazaTekstoKampo  extends JTextPane {

  /**
   * These four fields are refilled by akiruSegmenton before each scan. trancxu relies on dokumento
   * and dokLongeco set by the maksIndekso call.
   */
  Segment segmento;  // array de char[]
  int segBazo;
  StyledDocument dokumento;  
  int dokLongeco;      
      
  Font tiparo = new Font( "Dialog", Font.PLAIN, 14 );


  // Konstrukti BazanTekstoKampon:
  
  //-------------------------------------
  public BazaTekstoKampo() {
    
    setFont( tiparo );

  } /// konstruktilo.................................
  


  // akiras dokument-enhavon:
  boolean akiruSegmenton() {
  //-- - - - - - - - - - - - -
    
    dokumento = (StyledDocument)getDocument();

    dokLongeco = dokumento.getLength();
    segmento = new Segment();

    try {
        // The characters are read from segmento.array starting at segBazo, not at 0.
        dokumento.getText( 0, dokLongeco, segmento );
        segBazo = segmento.offset;
        return true;
    } catch ( BadLocationException ex ) {
        System.err.println("Eraro en 'akiruSegmenton'.");
        return false;
    }
    
  } ///-------------------------------------




  

  public int grandecoDeDokumento() {
  //-------------------------------
    StyledDocument dokumento = (StyledDocument)this.getDocument();
    if( dokumento == null )  return 0;
    
    return dokumento.getLength();
  } ///..............................



  public int pozicioDeKursoro() {
  //----------------------------------------
    return this.getCaretPosition();
  } ///.........................................




  /**
   * Text ending in a control character (code below 32, such as '\n') is inserted with a trailing
   * '#'. That '#' is then selected and removed, leaving the caret just after the control
   * character.
   */
  @Override
  public void replaceSelection( String val ) {
  //------------------------------------------
    // kontrolu la lastan signon
    
    if( val != null ) {
        int l = val.length();
        if( l > 0 ) {
            char lasta = val.charAt( l - 1 );
            if( lasta < 32 ) {
                super.replaceSelection( val + '#' );
                // forigu "#":
                int poz = getCaretPosition();
                this.select( poz - 1, poz );
                super.replaceSelection( "" );
                trancxu();  ///.......... trancxu()
                return;
            }
        }
    }
    
    
    super.replaceSelection( val );

    trancxu();  ///............. trancxu()
    
  } ///.............................
  



  public void visxu( StyledDocument dokumento ) {
  //---------------------------------------------
     // forigu la tutan tekston
     try {
        // A missing document or bad range is ignored; the field then stays as it was.
        dokumento.remove( 0, dokumento.getLength() );
     } catch( BadLocationException e ) {  
     } catch( NullPointerException e ) {
     }
    
  } ///.......................................
 


  public void visxu() {
  //-------------------
    visxu( getStyledDocument() );  //.. metodo
  } ///....................


 

  void trancxu() {
  //------------------------------
  //
  // Forigu la tekston post la permesitaj limoj.
      
      if( !limigita )  return;
      
      try {
          // maksIndekso must run first: it refreshes dokumento and dokLongeco used just below. -1
          // means the text could not be read.
          int finiPoz = maksIndekso(); // plej supra limoindekso
          if( finiPoz == -1 )  return;
          // A result equal to the length means the limits are not reached and nothing is removed.
          if( finiPoz >= dokLongeco )  return;
            
          dokumento.remove( finiPoz, (dokLongeco - finiPoz) );
      
      } catch( BadLocationException e ) {
      } catch( NullPointerException e ) {
      }

  } /// ...............................

  
  // Analizu la dokumenton:
  int maksIndekso() {
  //----------------
  //
  // Eltrovu indekson da la signo, kiu estas post la permesitaj
  // limoj; dokLongeco se la limoj ne estas atingitaj.
      
    char signo;
    int literoj = 0;    // nuna linilongeco
    int linioj = 0;
    
    if( !akiruSegmenton() )  return -1;
    
    int k;
    // Example with 10 characters per line and 2 lines, text "ab\ncd\nef": the second '\n' at index
    // 5 completes line 2, so 5 is returned and trancxu leaves "ab\ncd". A character that fills the
    // last line by count stays: with 5 characters and 1 line, "abcdef" gives 5. With maksLinioj 0
    // or less, the first character already breaks and everything is removed.
    for( k = 0; k < dokLongeco; k++) {

        signo = segmento.array[ segBazo + k];
        
        ++ literoj;      
        // A line ends at '\n' or at its maksLiterojEnLinio-th character, with the '\n' itself
        // counted as a character.
        if( (literoj >= maksLiterojEnLinio ) || (signo == '\n') ) {
              literoj = 0;
              ++ linioj;
        }

        if( linioj >= maksLinioj ) {
            if( literoj == 0 && signo != '\n' && linioj == maksLinioj )  ++ k;
            break;
        }
    }
    
    return k;     
  } ///...........................................



  // kontrolu, cxu limoj malpermesas la nunajn dokument-signojn:
  boolean kontroluMaks() {
  //---------------------
    if( !limigita )  return false;
    
    char signo;
    int literoj = 0;
    int linioj = 0;
    
    if( !akiruSegmenton() )  return false;

    for( int k = 0; k < dokLongeco; k++) {

        signo = segmento.array[ segBazo + k];

        ++ literoj;        
        if( (literoj >= maksLiterojEnLinio ) || (signo == '\n') ) {
              literoj = 0;
              ++ linioj;
        }

        // true once the limits are filled, so that anything more would be cut by trancxu.
        if( linioj >= maksLinioj )  return true;
    
    }
    
    return false;
  } ///...........................................



  int nombru( char signo1 ) {
  //-------------------------
  //
  // kiom da signoj 'signo1' en la texto?
      
    char signo;
    int kvanto = 0;
    
    if( !akiruSegmenton() )  return 0;
    
    for( int k = 0; k < dokLongeco; k++)  {
        signo = segmento.array[ segBazo + k];
        if( signo == signo1 )  ++ kvanto;
    }
    
    return kvanto;
    
  } ///...........................................





  // Limigado:
  
  boolean limigita = false;
  
  int maksLiterojEnLinio; // maksimuma linilongeco
  int maksLinioj;
  
  /**
   * Until this is called limigita stays false, so trancxu and kontroluMaks do nothing.
   */
  public void difinuLimojn(int maksLiterojEnLinio,
                           int maksLinioj
                          ) {
  //-------- - - - - - - - - - - - - - - - - - - -
     this.maksLiterojEnLinio = maksLiterojEnLinio;
     this.maksLinioj = maksLinioj ;
      
     limigita = true;
    
  } ///...........................................



} ///=== klaso BazaTekstoKampo =================
