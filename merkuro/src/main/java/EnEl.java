import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

class  EnEl
{
  public EnEl() { }

  /** Skribas UTF-8-formatan dosieron.
      Indikas la no de la dosiero, i.e. ties lokon.
      'false' se io misas. */
  public static boolean skribuUTF8(String dosiero, StyledDocument textoDoc)
  {
    try {
      // Kreas dosieron
      File dos = new File(dosiero);
      if (dos.exists()) dos.delete();

      try (FileOutputStream os = new FileOutputStream(dos);
           OutputStreamWriter skribilo = new OutputStreamWriter(os, "UTF8")) {

        Segment textSegmento = akiruSegmenton(textoDoc);

        // An early return closes the file too.
        if (textSegmento == null) {
          // ne povis akiri segmenton '.array'
          return false;
        }

        int komenco = textSegmento.offset;
        int longo   = textSegmento.count;
        for (int i = 0; i < longo; i++) {
          char ch = textSegmento.array[komenco + i];
          if (ch == '\n') skribilo.write('\r');
          skribilo.write( ch );
        }
      }
      return true;
    }
    catch (IOException e) {
      System.err.println("skribuUTF8 - ne povis elskribi: " + dosiero);
      System.err.println( e.getMessage() );
      return false;
    }
  }

  /** Skribas RTF-formatan dosieron.
      Indikas la no de la dosiero, i.e. ties lokon.
      'false' se io misas. */
  public static boolean skribuRTF(String dosiero, StyledDocument textoDoc,
      RTFEditorKit skribarilo)
  {
    try {
      // Kreas dosieron
      File dos = new File(dosiero);
      if (dos.exists()) dos.delete();
      try (FileOutputStream rtfOut = new FileOutputStream(dos)) {
        skribarilo.write(rtfOut, textoDoc, 0, textoDoc.getLength());
      }
      return true;
    }
    catch (BadLocationException e) {
      System.err.println("skribuRTF - ne povis elskribi: " + dosiero);
      System.err.println( e.getMessage() );
      return false;
    }
    catch (IOException e2) {
      System.err.println("skribuRTF - ne povis elskribi: " + dosiero);
      System.err.println( e2.getMessage() );
      return false;
    }
  }

  /** Legas UTF-8-formatan dosieron.
      Indikas la no de la dosiero, i.e. ties lokon. */
  public static String leguUTF8(String dosiero)
  {
    char[] t, rezulto;
    int n, m;

    try {
      File dos = new File(dosiero);
      if (! dos.exists()) return null;
      
      // Sizes the buffer by the byte count, which is at least the char count in UTF-8. A single
      // read may still return fewer chars than the file holds.
      int dosilongo = (int) dos.length();
      
      try (FileInputStream fis = new FileInputStream(dosiero);
           InputStreamReader isr = new InputStreamReader(fis, "UTF8")) {
      
        t = new char[dosilongo];

        n = isr.read(t, 0, dosilongo);
      }
    }
    catch (IOException e) {
      System.err.println("leguUTF8 1 : " + dosiero + " .");
      return null;
    }

    // Preterlasas la BOM-on 'feff'
    int komenco = 0;
    // If read returned -1 for an empty file, n stays negative and new char[n] below throws.
    if (n >= 1) {
      char ch = t[0];
      if (ch == '\uFEFF') komenco++;
    }

    rezulto = new char[n];
    m = 0;
    for (int i = komenco; i < n; i++) {
      char ch = t[i];
      if (ch != '\r') {
    	rezulto[m] = ch;  m++;
      }
    }

    return new String(rezulto, 0, m);
  }

  /** Legas UTF-8-formatan dosieron.
      Indikas la retumon, nomdosieron */
  public static String  leguUTF8(URL  retumo, String nomDos)  {
    String dosTeksto = "";

    try {
      File dosiero = new File( nomDos );
      if (! dosiero.exists()) return null;

      URL dosiernomo = new URL(retumo, nomDos);
    
      try (InputStreamReader isr
             = new InputStreamReader(dosiernomo.openStream(), "UTF8");
           BufferedReader dosilegilo = new BufferedReader(isr)) {
      
        String linio = dosilegilo.readLine();
        if (linio != null && linio.length() > 0) {
          char ch = linio.charAt(0);
          if (ch == '\uFEFF') linio = linio.substring(1);
        }

        while (linio != null) {  
          dosTeksto  += linio + "\n";
          linio = dosilegilo.readLine();
        }
      }
    }
    catch (IOException e) {
      System.err.println("leguUTF8 2: " + nomDos + " .");
      return null;
    }
    catch (AccessControlException e) {
      System.err.println("leguUTF8, sekureco: " + nomDos + " .");
      return null;
    }

    return dosTeksto;
  }

  /** Sxargas la GIF-bildon el la JAR. */
  public static ImageIcon akiruGifElJar(String bildnomo, Class klaso)
  {
    byte bajtoj[] = new byte[0];

    try (InputStream fluo = klaso.getResourceAsStream(bildnomo)) {
      bajtoj = fluo.readAllBytes();
    } catch (IOException e) {
      System.err.println("Ne povis akiri gif-bildeton. " + bildnomo);
    }

    return new ImageIcon( bajtoj );
  }

  /** Sxargas bildon el la JAR. */
  public static ImageIcon bildoElJAR( String bildnomo, Class klaso) {
    byte[] bajtoj = null;

    try (InputStream fluo = klaso.getResourceAsStream("/" + bildnomo)) {
      // The whole resource: one read of a packed jar entry may return only a part.
      bajtoj = fluo.readAllBytes();
    } catch (IOException e) {
      System.err.println("bildoElJAR: Problemo dum legado de bildo.");
    }

    return new ImageIcon(bajtoj);
  }

  /** Sxargas bilddosieron el la JAR.
      Donas 'null', se io misas. */
  public static BufferedImage bufBildoElJAR( String nomdosiero, Class klaso) {
    try {
      InputStream bildfluo = klaso.getResourceAsStream( nomdosiero );
      if (bildfluo == null) return null;
      return ImageIO.read( bildfluo );
    } catch (IOException e) {
      System.err.println("bufBildoElJAR: Ne povis sxargi " + nomdosiero);
      return null;
    }
  }

  /** Redonas la nunan daton kaj horon kiel "jjjj-mm-tt hh:mm". */
  public static  String  akiruDaton()
  {
    Calendar kalendaro = Calendar.getInstance();
    int minuto      = kalendaro.get( Calendar.MINUTE );
    int horo        = kalendaro.get( Calendar.HOUR_OF_DAY );
    int jaro        = kalendaro.get( Calendar.YEAR );
    int monato      = kalendaro.get( Calendar.MONTH ) + 1;
    int tago        = kalendaro.get( Calendar.DAY_OF_MONTH );

    return jaro + "-"
                + duCiferoj( monato )+ "-"
                + duCiferoj( tago )+ " "
                + duCiferoj( horo ) + ":"
                + duCiferoj( minuto );
  }

  /**
   * Zero-pads to two digits, for example 7 becomes "07".
   */
  static  String  duCiferoj( int n )  {
    if (n < 10)   return "0" + Integer.toString( n );
    return Integer.toString( n );
  }

  /** Malfermas la dosieron por legado kaj redonas la legilon.
      Se io misas, redonas 'null'. */
  public static BufferedReader malfermuPorLegado(String dosierujo,
                   String nomdosiero)
  {
    // The constructor never returns null, so the null check never triggers. Failure shows up only
    // as IOException, which gives null.
    File dos  = new File(dosierujo, nomdosiero);
    if (dos == null) return null;

    FileInputStream br;

    try {
      br = new FileInputStream(dos);
      InputStreamReader isr = new InputStreamReader(br, "UTF8");
      return new BufferedReader(isr);
    }
    catch (IOException e) {
      return null;
    }
  }

  /** Malfermas la dosieron por skribado kaj redonas la skribilon.
      Se io misas, redonas 'null'. */
  public static OutputStreamWriter malfermuPorSkribado(String dosierujo,
               String nomdosiero)
  {
    File dos = new File(dosierujo, nomdosiero);
    if (dos == null) return null;

    FileOutputStream fos;

    try {
      // Deletes any existing file before writing it again as UTF-8.
      if (dos.exists()) dos.delete();
      fos = new FileOutputStream(dos);
      return new OutputStreamWriter(fos, "UTF8");
    }
    catch (IOException e) {
      return null;
    }
  }

  /** Aliras la datuman teksto el la dokumento
      Redonas la segmenton, aû 'null' se io misas. */
  static Segment  akiruSegmenton( Document  textoDoc )
  {
    Segment  textSegmento = new Segment();

    try {
      if (textoDoc != null)
        textoDoc.getText(0, textoDoc.getLength(), textSegmento);
      return textSegmento;
    }
    catch ( BadLocationException e ) {
      System.err.println("Eraro en 'akiruSegmenton'. \n" + e.getMessage());
      return null;
    }
  }
}
