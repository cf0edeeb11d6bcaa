// Tradukas la erarojn de XMPP (XMPPException.toString()) al mesagxoj por la uzanto,
// en la lingvo de la interfaco.

public class TradukuEraron {

  /**
   * Filled by pretigu() with the "Errors" texts; indices 0 to 8 are read below, so pretigu() must
   * run before either method, or the null array throws NullPointerException.
   */
  static String[] tekstoj;

  // Vokenda post la elekto de la lingvo.
  public static void pretigu() {
    tekstoj = Tekstoj.akiru("Errors");
  }

  public static String priKonektado(String xmppEraro, String servo) {
    // Tests run in order and the first match wins, so a message containing both "401" and "No
    // response" gets tekstoj[0].
    if (xmppEraro.contains("401") || xmppEraro.contains("not-authorized")
        || xmppEraro.contains("uthentication failed"))
      return tekstoj[0] + " " + servo + ".\n";
    if (xmppEraro.contains("No response"))
      return tekstoj[1] + " " + servo + ".\n";
    if (xmppEraro.contains("UnknownHost") || xmppEraro.contains("Could not connect")
        || xmppEraro.contains("502") || xmppEraro.contains("504"))
      return tekstoj[2] + " " + servo + ".\n";
    // Anything unrecognised keeps the raw XMPP text after tekstoj[3].
    return tekstoj[3] + " " + servo + ": " + xmppEraro + "\n";
  }

  public static String priCxambro(String xmppEraro, String cxambro, String kromnomo) {
    int i;
    if (xmppEraro.contains("401") || xmppEraro.contains("not-authorized"))
      i = 4;
    else if (xmppEraro.contains("409") || xmppEraro.contains("conflict"))
      i = 5;
    else if (xmppEraro.contains("403") || xmppEraro.contains("407") || xmppEraro.contains("forbidden"))
      i = 6;
    else if (xmppEraro.contains("404"))
      i = 7;
    else if (xmppEraro.contains("No response"))
      return tekstoj[1] + " " + cxambro + ".\n";
    else
      return tekstoj[8] + " " + cxambro + " (" + kromnomo + "): " + xmppEraro + "\n";
    // Reached only from the four numbered branches; e.g. "409 conflict" for room "ejo", nick "ivo"
    // gives tekstoj[5] + " ejo (ivo).\n".
    return tekstoj[i] + " " + cxambro + " (" + kromnomo + ").\n";
  }
} // fino de TradukuEraron
