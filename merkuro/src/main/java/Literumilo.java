import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Esperanta literumilo.
 *
 * La radikoj venas el la datumdosiero radikoj.txt (unu radiko en linio, sen
 * finaĵo); la gramatiko estas ĉi tie: la finaĵoj o a e i u as is os us (kun j
 * kaj n), la prefiksoj kaj sufiksoj, kunmetitaj vortoj (kun ligvokalo o, a aŭ e),
 * vortoj kun streketo kaj la vortetoj sen finaĵo (pronomoj, tabelvortoj,
 * prepozicioj, konjunkcioj, numeraloj, adverboj).
 *
 * La vorteroj loĝas en arbo de literoj, do kontrolado bezonas neniun novan
 * objekton: ĝi okazas ĉe ĉiu repentrado de la tekstokampo.
 */
class Literumilo extends Vkonstantoj {

  /// La datumdosiero kun la radikoj
  static final String RADIKDOSIERO = "/radikoj.txt";

  /// Prefiksoj, kiuj ankaŭ povas esti radikoj (male, ree, eksa, fia), sed kiel
  /// funkciaj radikoj: ne post alia radiko ĉe la fino (do ne vesp-re-o)
  static final String PREFIKSAJ_RADIKOJ = "mal re ek dis eks fi mis";

  /// Prefiksoj, kiuj ne staras sen sekva radiko
  static final String PREFIKSOJ = "bo ge pra retro";

  /// Sufiksoj, kiuj ankaŭ povas esti radikoj (ejo, ilo, ebla, ido)
  static final String AFIKSOJ =
    "aĉ ad aĵ an ar ebl ec eg ej em end er estr et id ig iĝ il in ind ing ism ist "
    + "iĉ obl on op uj ul um";

  /// Sufiksoj, kiuj ne komencas vorton
  static final String SUFIKSOJ = "ant int ont at it ot ĉj nj";

  /// Vortetoj, kiuj ankaŭ estas radikoj (nuna, antaŭe, ĉiutaga, ĝisdatigi)
  static final String FUNKCIAJ_RADIKOJ =
    "al anstataŭ antaŭ apud ĉe ĉirkaŭ da de dum ekster el en ĝis inter je kontraŭ "
    + "krom kun laŭ malgraŭ per por post preter pri pro sen sub super sur tra trans "
    + "adiaŭ ajn almenaŭ ambaŭ ankoraŭ baldaŭ for hieraŭ hodiaŭ jam jes ĵus kvazaŭ "
    + "mem morgaŭ ne nun nur plej pli plu preskaŭ tre tro tuj "
    + "ĉiu tiu kiu iu neniu ĉio tio kio io nenio ĉia tia kia ia nenia "
    + "ĉiam tiam kiam iam neniam ĉie tie kie ie nenie ĉiel tiel kiel iel neniel "
    + "ĉial tial kial ial nenial ĉiom tiom kiom iom neniom";

  /// Vortetoj sen finaĵo (krom la pronomoj, tabelvortoj kaj numeraloj)
  static final String VORTETOJ =
    // artikolo, konjunkcioj
    "la kaj aŭ sed ke se ĉu nek ol ĉar kvankam tamen do ja jen ju des "
    // prepozicioj
    + "al anstataŭ antaŭ apud ĉe ĉirkaŭ da de dum ekde ekster el en ĝis inter je "
    + "kontraŭ krom kun laŭ malantaŭ malgraŭ per po por post preter pri pro sen "
    + "sub super sur tra trans "
    // adverboj kaj aliaj
    + "ajn almenaŭ ambaŭ ankaŭ ankoraŭ apenaŭ baldaŭ eĉ for hieraŭ hodiaŭ jam jes ĵus "
    + "kvazaŭ malpli malplej mem minus morgaŭ ne nun nur plej pli plu plus preskaŭ tre "
    + "tro tuj ĉi antaŭhieraŭ postmorgaŭ "
    // interjekcioj kaj mallongigoj
    + "adiaŭ aĥ bis fi ha he hej ho hura nu oj ve ktp ekz "
    // nomo
    + "zamenhof";

  /// Personaj pronomoj; ili ricevas ankaŭ -n, -a, -aj, -an, -ajn
  static final String PRONOMOJ = "mi vi li ŝi ĝi ni ili oni si ci";

  /// Komencoj kaj finoj de la tabelvortoj
  static final String TABELKOMENCOJ = "ki ti i ĉi neni";
  static final String TABELFINOJ = "u uj un ujn o on a aj an ajn e en el al am om es";

  /// Numeraloj, ankaŭ radikoj (unua, dudeka); du..naŭ kuniĝas kun dek, cent kaj
  /// mil (dudek, tricent)
  static final String NUMERALOJ = "unu du tri kvar kvin ses sep ok naŭ dek cent mil nul";

  // Statoj de la analizo de vortradiko, bitoj ĉe ĉiu pozicio
  static final int S_KOMENCO  = 1;   // komenco de la vorto
  static final int S_RADIKO   = 2;   // post vortero, kiu povas fini la radikaron
  static final int S_PREFIKSO = 4;   // post prefikso, kiu ne povas fini ĝin
  static final int S_LIGO     = 8;   // post ligvokalo (la o de lernolibro)
  static final int S_NURAJ    = 16;  // ĝis nun nur prefiksoj kaj funkciaj radikoj
  static final int S_MEZA     = 32;  // post funkcia radiko post radiko: daŭrigu

  // La arbo de literoj; nodo 0 estas ĝia radiko
  char[] litero  = new char[16384];  // la litero de la nodo
  int[]  unuaIdo = new int[16384];   // unua ido de la nodo, aŭ -1
  int[]  frato   = new int[16384];   // sekva frato de la nodo, aŭ -1
  int[]  speco   = new int[16384];   // specoj (Vkonstantoj) de la vortero finiĝanta ĉi tie
  /**
   * This is the next free node index. Node 0 is the root, so the first letter added goes to node
   * 1.
   */
  int nodoj = 1;

  // Laborejoj reuzataj ĉe ĉiu kontrolo
  char[] vorto = new char[64];   // la vorto en minuskloj, sen streketoj
  /**
   * This has one slot more than vorto, because estasRadikaro records a state for every position
   * k..t inclusive.
   */
  int[]  stato = new int[65];    // atingitaj statoj ĉe ĉiu pozicio


  /** Legas la radikojn kaj pretigas la gramatikajn vorterojn. */
  public Literumilo() {
    unuaIdo[0] = -1;
    frato[0] = -1;

    leguRadikojn();

    // aldonu ORs the flags, so an entry in several lists, such as "al" in FUNKCIAJ_RADIKOJ and
    // VORTETOJ, keeps all of them. The order of these calls does not matter.
    aldonuCxiujn(PREFIKSAJ_RADIKOJ, PREFIKSO | FUNKCIA);
    aldonuCxiujn(PREFIKSOJ, PREFIKSO);
    aldonuCxiujn(AFIKSOJ, RADIKO);
    aldonuCxiujn(SUFIKSOJ, SUFIKSO);
    aldonuCxiujn(FUNKCIAJ_RADIKOJ, FUNKCIA);
    aldonuCxiujn(VORTETOJ, VORTETO);
    aldonuCxiujn(NUMERALOJ, VORTETO | RADIKO);

    String[] pronomoj = PRONOMOJ.split(" ");
    // The empty ending adds the bare pronoun: "mi" yields mi, min, mia, miaj, mian, miajn.
    String[] pronomFinoj = { "", "n", "a", "aj", "an", "ajn" };
    for (String p : pronomoj)
      for (String f : pronomFinoj) aldonu(p + f, VORTETO);

    String[] tabelfinoj = TABELFINOJ.split(" ");
    for (String k : TABELKOMENCOJ.split(" "))
      for (String f : tabelfinoj) aldonu(k + f, VORTETO);

    String[] numeraloj = NUMERALOJ.split(" ");
    // Indices 1 to 8 depend on the order of NUMERALOJ, where unu is 0 and dek is 9. For example
    // "tri" + "cent" gives tricent.
    for (int i = 1; i <= 8; i++) {        // du .. naŭ
      aldonu(numeraloj[i] + "dek", VORTETO);
      aldonu(numeraloj[i] + "cent", VORTETO);
      aldonu(numeraloj[i] + "mil", VORTETO);
    }
  }


  /** Legas la radikojn el la datumdosiero en la pakaĵo (unu en linio, # komentas). */
  void leguRadikojn() {
    InputStream fluo = Literumilo.class.getResourceAsStream(RADIKDOSIERO);
    if (fluo == null) {
      System.err.println("Literumilo: mankas " + RADIKDOSIERO);
      return;
    }
    try {
      BufferedReader legilo =
        new BufferedReader(new InputStreamReader(fluo, StandardCharsets.UTF_8));
      String linio;
      while ((linio = legilo.readLine()) != null) {
        linio = linio.trim();
        // Trimming first also skips indented comment lines.
        if (linio.length() == 0 || linio.charAt(0) == '#') continue;
        // Lowercased to match kontrolu_vorton, which lowercases every letter before lookup.
        aldonu(linio.toLowerCase(), RADIKO);
      }
      legilo.close();
    }
    catch (IOException e) {
      System.err.println("Literumilo: ne povis legi " + RADIKDOSIERO);
    }
  }


  /** Aldonas ĉiujn vortojn de la spaco-disigita listo kun la specoj. */
  void aldonuCxiujn(String listo, int spec) {
    // Lists must be separated by single spaces. A double space gives an empty entry whose flags
    // land on the root node.
    for (String v : listo.split(" ")) aldonu(v, spec);
  }


  /** Aldonas vorteron al la arbo de literoj. */
  void aldonu(String v, int spec) {
    int nodo = 0;
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      int ido = ido(nodo, c);
      if (ido < 0) {
        // When nodoj equals the array length, the next index would be out of range.
        if (nodoj == litero.length) kreskigu();
        ido = nodoj++;
        litero[ido] = c;
        unuaIdo[ido] = -1;
        frato[ido] = unuaIdo[nodo];
        speco[ido] = 0;
        unuaIdo[nodo] = ido;
      }
      nodo = ido;
    }
    // Only nodes with non-zero speco end a word part. The others are just paths.
    speco[nodo] |= spec;
  }


  /** Duobligas la tabelojn de la arbo. */
  void kreskigu() {
    int n = 2 * litero.length;
    litero  = java.util.Arrays.copyOf(litero, n);
    unuaIdo = java.util.Arrays.copyOf(unuaIdo, n);
    frato   = java.util.Arrays.copyOf(frato, n);
    speco   = java.util.Arrays.copyOf(speco, n);
  }


  /** La ido de la nodo kun la litero c, aŭ -1. */
  int ido(int nodo, char c) {
    for (int i = unuaIdo[nodo]; i >= 0; i = frato[i])
      if (litero[i] == c) return i;
    return -1;
  }


  /**
   * Ĉu literoj[de..gxis-1] estas ĝusta Esperanta vorto?
   * La tabelo ne ŝanĝiĝas. Majuskloj validas kiel unua litero aŭ en la tuta
   * vorto; ĉiu parto de vorto kun streketo estas kontrolata aparte; la kaŝita
   * streketo (U+00AD) estas nur dividopunkto kaj ne gravas.
   */
  public boolean kontrolu_vorton(char[] literoj, int de, int gxis) {
    // The work buffers grow to the longest word seen and are kept for later calls.
    if (gxis - de > vorto.length) {
      vorto = new char[gxis - de];
      stato = new int[gxis - de + 1];
    }

    int n = 0;             // longeco en 'vorto'
    int partkomenco = 0;   // komenco de la nuna parto en 'vorto'
    int majuskloj = 0;     // nombro da majuskloj en la parto
    boolean unuaMajuskla = false;

    for (int i = de; i < gxis; i++) {
      char c = literoj[i];
      if (c == '\u00AD') continue;
      // A leading, trailing or doubled hyphen leaves an empty part, which kontroluParton rejects.
      if (c == '-') {
        if (!kontroluParton(partkomenco, n, majuskloj, unuaMajuskla, false)) return false;
        partkomenco = n;
        majuskloj = 0;
        unuaMajuskla = false;
        continue;
      }
      char m = Character.toLowerCase(c);
      if (m != c) {
        majuskloj++;
        if (n == partkomenco) unuaMajuskla = true;
      }
      vorto[n++] = m;
    }
    return kontroluParton(partkomenco, n, majuskloj, unuaMajuskla, true);
  }


  /**
   * Kontrolas unu parton vorto[k..m-1] de vorto. La lasta parto devas esti
   * plena vorto; antaŭaj partoj povas esti ankaŭ nuda radiko (sud-orienta).
   */
  boolean kontroluParton(int k, int m, int majuskloj, boolean unuaMajuskla, boolean lasta) {
    int longeco = m - k;
    if (longeco <= 0) return false;
    // Nur minuskloj, nur la unua majuskla, aŭ ĉiuj majusklaj
    if (majuskloj != 0 && majuskloj != longeco && !(majuskloj == 1 && unuaMajuskla))
      return false;

    if (estasVorto(k, m)) return true;
    // A non-last part may end in a root or prefix without an ending, such as the sud of
    // sud-orienta.
    if (!lasta) return estasRadikaro(k, m, S_RADIKO | S_PREFIKSO);
    return false;
  }


  /** Ĉu vorto[k..m-1] estas vorteto aŭ radikaro kun finaĵo? */
  boolean estasVorto(int k, int m) {
    // Vorteto?
    int nodo = 0;
    for (int i = k; i < m && nodo >= 0; i++) nodo = ido(nodo, vorto[i]);
    // -1 means the letters left the tree. 0 cannot occur here because the part has at least one
    // letter.
    if (nodo > 0 && (speco[nodo] & VORTETO) != 0) return true;

    // Detranĉu la finaĵon: o a e i u, as is os us, oj aj, on an en, ojn ajn
    int f = m;
    // litero returns 0 before k, so a word too short for its ending fails the letter tests instead
    // of reading outside the part.
    char c = litero(--f, k);
    if (c == 'n') {
      c = litero(--f, k);
      if (c == 'j') {
        c = litero(--f, k);
        if (c != 'o' && c != 'a') return false;
      }
      else if (c != 'o' && c != 'a' && c != 'e') return false;
    }
    else if (c == 'j') {
      c = litero(--f, k);
      if (c != 'o' && c != 'a') return false;
    }
    else if (c == 's') {
      c = litero(--f, k);
      if (c != 'a' && c != 'i' && c != 'o' && c != 'u') return false;
    }
    else if (c != 'o' && c != 'a' && c != 'e' && c != 'i' && c != 'u') return false;

    // f estas nun la komenco de la finaĵo
    if (f - k < 2) return false;
    return estasRadikaro(k, f, S_RADIKO);
  }


  /** La litero vorto[i], aŭ 0 antaŭ la komenco k. */
  char litero(int i, int k) {
    return i >= k ? vorto[i] : 0;
  }


  /**
   * Ĉu vorto[k..t-1] estas vico de vorteroj: radikoj kaj afiksoj, eble kun
   * ligvokalo inter ili (vaporŝip, lernolibr, malsanulej)?
   * Funkcia radiko (antaŭ, tra, ia) finas la vicon nur post prefiksoj kaj aliaj
   * funkciaj radikoj (malantaŭ, ĝisnun), por ke "baldau" ne estu bal-da-u.
   * @param finoj La statoj, per kiuj ĝi rajtas finiĝi.
   */
  boolean estasRadikaro(int k, int t, int finoj) {
    // stato is shared across calls, so positions k..t are cleared first.
    for (int i = k; i <= t; i++) stato[i] = 0;
    stato[k] = S_KOMENCO;

    for (int i = k; i < t; i++) {
      int st = stato[i];
      if (st == 0) continue;
      boolean post_radiko = (st & (S_RADIKO | S_MEZA)) != 0;
      boolean libera = (st & (S_KOMENCO | S_NURAJ)) != 0;

      // Ligvokalo post radiko, se sekvas plia vortero
      if (post_radiko && i + 1 < t) {
        char c = vorto[i];
        // A vowel in the last position is never a linking vowel, since the part must end there.
        if (c == 'o' || c == 'a' || c == 'e') stato[i+1] |= S_LIGO;
      }

      // Ĉiuj vorteroj komenciĝantaj ĉe i
      int nodo = 0;
      for (int p = i; p < t; p++) {
        nodo = ido(nodo, vorto[p]);
        if (nodo < 0) break;
        int sp = speco[nodo];
        int nova = 0;
        if ((sp & RADIKO) != 0)                 nova |= S_RADIKO;
        if ((sp & SUFIKSO) != 0 && post_radiko) nova |= S_RADIKO;
        // A plain prefix gives S_PREFIKSO. That cannot end a full word, where finoj is S_RADIKO,
        // but it can end a non-last hyphen part.
        if ((sp & PREFIKSO) != 0 && (st & S_LIGO) == 0) {
          if ((sp & FUNKCIA) == 0) nova |= S_PREFIKSO;
          if (libera)              nova |= S_NURAJ;
        }
        // For "malantaŭ", mal at the start gives S_RADIKO | S_NURAJ, so antaŭ still counts as a
        // root. After a root from radikoj.txt a functional root gives only S_MEZA, which may
        // continue the word but not end it.
        if ((sp & FUNKCIA) != 0)  nova |= libera ? S_RADIKO | S_NURAJ : S_MEZA;
        stato[p+1] |= nova;
      }
    }
    return (stato[t] & finoj) != 0;
  }
}
