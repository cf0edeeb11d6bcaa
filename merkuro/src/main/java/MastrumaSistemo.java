import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// =========================================================================
/**  Klaso por trovi kaj malfermi la retlegilon.
*/
public class MastrumaSistemo {
// Variabloj

  // ----------------------------------------------------
  // Metodoj

  public static   void lancxuLegilon(String urlo)  {
    if (urlo==null) return;
    // The property is lower-cased once, so "Windows" and "Mac OS X" match these prefixes.
    if (sistemo.startsWith("win")) {
      msKomando("rundll32 url.dll,FileProtocolHandler " + urlo);
      return;
    }

    if (sistemo.startsWith("mac")) {
      lancxuSafarion(urlo);
      return;
    }

    // Aliaj sistemoj: serĉu konatan retlegilon
    String legilo = sercxuLegilon();

    // With no known browser found, nothing is started.
    if (legilo.length()==0) return;

    // Passing the URL as its own array element keeps it a single argument with no shell splitting.
    komandoMatrico = new String[2];
    komandoMatrico[0] = legilo;
    komandoMatrico[1] = urlo;
    // msKomando waits for the browser to end, so it runs on a thread of its own.
    final String[] komando = komandoMatrico;
    new Thread() { public void run() { msKomando(komando); } }.start();
  }

  static void lancxuSafarion (String url) {
      // Escape the URL for the AppleScript string literal
      String sekuraUrl = String.valueOf(url).replace("\\", "\\\\").replace("\"", "\\\"");
      String arant1 = "tell application \"Safari\" to launch\n";
      String arant2 = "tell application \"Safari\" to set URL of document 1 to \"" + sekuraUrl + "\"\n";
      komandoMatrico = new String[3];
      komandoMatrico[0] = "osascript";
      komandoMatrico[1] = "-e";
      komandoMatrico[2] = arant1;
      msKomando(komandoMatrico);
      // The shared array is reused: first Safari is started, then the URL is set in its front
      // document.
      komandoMatrico[2] = arant2;
      msKomando(komandoMatrico);
  }

  /*
   * Trovas retlegilon.
   * @return Nomo de retlegilo, se trovita. Se ne trovita, tiam "".
   */
  static String sercxuLegilon() {
    // Sercxu inter la konataj retlegiloj
    String konatajLegiloj[] = { "firefox", "mozilla", "opera", "konqueror", "netscape" };

    String whichKomando[] = { "which", "" };

    for (int i=0; i<konatajLegiloj.length; i++) {
      String nomo = konatajLegiloj[i];
      whichKomando[1] = nomo;
      String eligo = msKomando(whichKomando);
      // which prints the path of a found program, so output containing the name means it exists.
      if (eligo!=null && (eligo.indexOf(nomo)>=0)) return nomo;
    }
    return "";
  }


  // Plenumas la komandon kaj redonas la unuan linion de ĝia eligo
  static String msKomando(String komando) {
    boolean eraro = false;
    int erarKodo = 0;
    String eligo = "";

    try {
       Process proceso = Runtime.getRuntime().exec( komando );
       // Rimarkigu problemojn
       erarKodo = proceso.waitFor();
       if (erarKodo!=0)   eraro = true;
       // Legu la eligon
       BufferedInputStream eligoR = new BufferedInputStream( proceso.getInputStream() );
       BufferedReader br = new BufferedReader(new InputStreamReader(eligoR) );
       // Only the first output line is returned; it is null when there is no output.
       eligo = br.readLine();
       proceso.destroy();
    } catch (IOException | InterruptedException | IllegalThreadStateException e) {
      eraro = true;
    }

    // Failures are only reported on stderr and the caller still gets eligo, possibly empty or
    // null.
    if (eraro) {
      System.err.println("msKomando: malsukceso");
      System.err.println(komando);
      if (erarKodo!=0) System.err.println("Erarkodo: " + erarKodo);
    }
    return eligo;
  }


  // Plenumas la komandon kaj redonas la unuan linion de ĝia eligo
  static String msKomando(String[] komando) {
    boolean eraro = false;
    int erarKodo = 0;
    String eligo = "";

    try {
       Process proceso = Runtime.getRuntime().exec( komando );
       // Rimarkigu problemojn
       erarKodo = proceso.waitFor();
       if (erarKodo!=0)   eraro = true;
       // Legu la eligon
       BufferedInputStream eligoR = new BufferedInputStream( proceso.getInputStream() );
       BufferedReader br = new BufferedReader(new InputStreamReader(eligoR) );
       eligo = br.readLine();
       proceso.destroy();
    } catch (IOException | InterruptedException | IllegalThreadStateException e) {
      eraro = true;
    }

    if (eraro) {
      System.err.println("msKomando: malsukceso");
      for (int i=0; i<komando.length; i++) {
	 if (komando[i]==null) continue;
	 System.err.println(komando[i]);
      }
      if (erarKodo!=0) System.err.println("Erarkodo: " + erarKodo);
    }
    return eligo;
  }

// ----------------------------------
// Komenco


  static String sistemo;
  static {
  
      if (sistemo==null) {
            sistemo = System.getProperty("os.name").toLowerCase();
      }
  }

  static String komandoMatrico[];



// ==================================================================
// ==========================   Enhavo   ============================
// ==================================================================



// =================================================================
// =========================   Lasta   =============================
// =================================================================

  
}
