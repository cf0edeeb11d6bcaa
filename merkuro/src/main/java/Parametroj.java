/*
 * Program settings kept as static fields with defaults, read from and written to a text file whose
 * meaning depends on line position: font, size, window size, two yes/no flags, account, chat room,
 * list background, then status messages handled by StatoMesagxoj. Reading and writing follow the
 * same order, so both must change together. A missing line leaves the current value, and an
 * unreadable number falls back to a fixed value or leaves the field unchanged. The language
 * setting lives apart, as the single line of lingvo.txt.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Parametroj {
  public static String tiparo = "Dialog";
  public static int grandeco = 16;
  public static int largxeco = 470;
  public static int alteco = 260;
  public static boolean auxtomata;
  public static boolean literumado;
  public static String kontnomo = "";
  public static String servo = "jabber.org";
  public static String kromnomoEnCxambro = "";
  public static String nomoDeCxambro = "";
  public static String konferencServo = "conference.jabber.org";
  public static int fonokoloro = 255;

public static boolean leguParametrojn(String dosierujo, String dosiernomo) {
  // A null reader means the file could not be opened; the method then returns false with every
  // default untouched.
  try (BufferedReader br = EnEl.malfermuPorLegado(dosierujo, dosiernomo)) {
    if (br == null) return false;
    String linio;
    String [] partoj;

    // <1> tiparo:
    String tiparo1 = br.readLine();
    if (tiparo1 != null) {
      // forigu la BOM (U+FEFF) ĉe la komenco de UTF-kodita dosiero.
      char bom = '\uFEFF';
      // Only the first line can carry the byte order mark, since it sits at the very start of the
      // file.
      if (tiparo1.length() > 0 && tiparo1.charAt(0) == bom) tiparo1 = tiparo1.substring(1);
      tiparo = tiparo1;
    }

    // <2> grandeco:
    String grandeco1 = br.readLine();
    // An unparsable size resets it to 16; a missing line keeps the current value.
    if (grandeco1 != null)
    try { grandeco = Integer.parseInt(grandeco1);
    } catch (NumberFormatException ex) { grandeco = 16; }

    // <3> largxeco kaj alteco:
    String dimensioj = br.readLine();
    if (dimensioj != null) {
    partoj = dimensioj.split("\\s+");
    // Exactly two numbers are needed; the width is assigned only after the height parses, so a bad
    // line changes neither.
    if (partoj.length == 2) {
    try {
      int largxeco1 = Integer.parseInt(partoj[0]);
      alteco = Integer.parseInt(partoj[1]);
      largxeco = largxeco1;
    } catch (NumberFormatException ex) {}
    }
    // limigu la grandecon:
    if (largxeco > 700) largxeco = 700;
    if (alteco > 500) alteco = 500;
    }

    // <4> aŭtomata konvertado de ch, cx:
    linio = br.readLine();
    if (linio != null) {
    // Any line containing "jes" turns the flag on, which matches the "...: jes" text
    // elskribuParametrojn writes; anything else turns it off.
    if (linio.indexOf("jes") >= 0) auxtomata = true;
    else auxtomata = false;
    }
    // <5> literumado:
    linio = br.readLine();
    if (linio != null) {
    if (linio.indexOf("jes") >= 0) literumado = true;
    else literumado = false;
    }
    // <6> kontonomo kaj servo:
    linio = br.readLine();
    if (linio != null) {
    partoj = linio.split("\\s+");
    // Extra words after the first two are ignored; fewer than two keep the current account and
    // service.
    if (partoj.length >= 2) {
    kontnomo = partoj[0];
    servo = partoj[1];
    }
    }
    // <7> kromnomo en cxambro, nomo de cxambro, konferencservo:
    linio = br.readLine();
    if (linio != null) {
    partoj = linio.split("\\s+");
    // Exactly three parts are needed; an empty nickname written as a leading space still splits
    // into three, with "" first, but two empty names give only two parts and keep the current
    // values.
    if (partoj.length == 3) {
    kromnomoEnCxambro = partoj[0];
    nomoDeCxambro = partoj[1];
    konferencServo = partoj[2];
    }
    }
    // <8> fonokoloro en la listoj:
    String fonokoloro1 = br.readLine();
    if (fonokoloro1 != null) {
    try { fonokoloro = Integer.parseInt(fonokoloro1);
    } catch (NumberFormatException ex) { fonokoloro = 255; }
    // The background value is clamped to 200 to 255, e.g. 150 becomes 200; unparsable text gives
    // 255.
    if (fonokoloro > 255) fonokoloro = 255;
    if (fonokoloro < 200) fonokoloro = 200;
    }

    // <9> statmesaĝoj:
    StatoMesagxoj.legu( br );

  } catch (IOException e) {
    return false;
  }
  return true;
}

public static void elskribuParametrojn(String dosierujo, String dosiernomo) {
  // Lines end in CRLF and follow the order leguParametrojn expects; the return on success skips
  // the error message, which prints when the stream is null or a write fails.
  try (OutputStreamWriter os = EnEl.malfermuPorSkribado(dosierujo, dosiernomo)) {
    if (os != null) {
    os.write(tiparo + "\r\n");
    os.write(String.valueOf(grandeco) + "\r\n");
    os.write("" + largxeco + " " + alteco + "\r\n");
    String auxtomataTxt;
    if (auxtomata) auxtomataTxt = "konvertado de ch, cx: jes\r\n";
    else auxtomataTxt = "konvertado de ch, cx: ne\r\n";
    os.write(auxtomataTxt);
    String literumadoTxt;
    if (literumado) literumadoTxt = "literumado: jes\r\n";
    else literumadoTxt = "literumado: ne\r\n";
    os.write(literumadoTxt);
    os.write(kontnomo + " " + servo + "\r\n");
    os.write(kromnomoEnCxambro + " " + nomoDeCxambro + " " + konferencServo + "\r\n");
    os.write(fonokoloro + "\r\n");
    StatoMesagxoj.elskribu( os );
    return;
    }
  } catch (IOException e) {}
  System.err.println("Eraro dum elskribado de " + dosiernomo + " .");
}

public static String akiruLingvon(String dosierujo) {
  // A missing file gives the empty string, as does an empty file; otherwise the first line comes
  // back in lower case.
  BufferedReader br = EnEl.malfermuPorLegado(dosierujo, "lingvo.txt");
  if (br == null) return "";
  String teksto;
  try (br) {
    teksto = br.readLine();
    if (teksto == null) teksto = "";
    teksto = teksto.toLowerCase();
  } catch (IOException e) {
    teksto = "";
  }
  return teksto;
}

public static void elskribuLingvon(String dosierujo, String teksto) {
  OutputStreamWriter os = EnEl.malfermuPorSkribado(dosierujo, "lingvo.txt");
  if (os == null) return;
  // The stream opened above is closed when this block ends, whether or not the write fails.
  try (os) {
    os.write(teksto + "\r\n");
  } catch (IOException e) {
    System.err.println("Eraro dum elskribado de lingvo.txt .");
  }
}

} // fino de la klaso
