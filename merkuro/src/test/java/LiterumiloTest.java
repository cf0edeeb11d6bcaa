/*
 * Checks the spell checker against lists of words it must accept or reject, including every word
 * of the Esperanto texts in Merkuro.properties. Each word goes through kontrolu, which hands the
 * checker a start and end inside a longer char array and then checks that the array was left
 * unchanged. All tests share one checker instance.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Provoj de Literumilo: la reguloj de la gramatiko kaj la radikaro.
 */
class LiterumiloTest {

  static final Literumilo literumilo = new Literumilo();

  /**
   * Kontrolas ĉiun vorton kiel tranĉaĵon de pli longa teksto, kiel la
   * tekstokampoj faras, kaj certigas, ke la teksto ne ŝanĝiĝis.
   */
  static void kontrolu(boolean atendo, String... vortoj) {
    for (String vorto : vortoj) {
      // The word sits after "Ĉu " (three chars, Ĉ being one), so "hundo" is checked as the range 3
      // to 8, not as a whole array.
      char[] teksto = ("Ĉu " + vorto + ", jes.").toCharArray();
      // The copy is taken before the call, so any change the checker makes to the array shows up
      // as a failure.
      char[] kopio = teksto.clone();
      int de = 3;
      assertEquals(atendo, literumilo.kontrolu_vorton(teksto, de, de + vorto.length()), vorto);
      assertArrayEquals(kopio, teksto, vorto);
    }
  }

  @Test
  void akceptasFinajxojnMajusklojnKajCxapelojn() {
    kontrolu(true, "hundo", "hundoj", "hundon", "hundojn", "bela", "belaj", "belan", "belajn",
        "bele", "hejmen", "iri", "iru", "estas", "estis", "estos", "estus", "Saluton", "DANKON",
        "Merkuro", "ĉapelo", "Ĉapelo", "aŭto", "AŬTO", "ĝojo", "ĥoro", "ĵaŭdo", "ŜIPO", "Eŭropo",
        "ankaŭ", "hodiaŭ");
  }

  @Test
  void akceptasKunmetitajnVortojnKajAfiksojn() {
    kontrolu(true, "vaporŝipo", "lernolibro", "ĉiutaga", "tiutempe", "retpoŝtadreso",
        "ĉi-tie", "Esperanto-kurso", "sud-orienta", "lern\u00ADlibro",
        "malbona", "gepatroj", "remeti", "ekkrii", "disiri", "bopatro", "praavo", "eksedzo",
        "fiulo", "misuzi", "retroiri", "lernejo", "esperantisto", "reĝino", "libreto",
        "domego", "junulo", "amerikano", "arbaro", "tranĉilo", "ruĝigi", "ruĝiĝi",
        "manĝebla", "leginda", "parolema", "boneco", "kantado", "manĝaĵo", "lernejestro",
        "katido", "duobla", "triono", "duope", "monujo", "kristanismo", "farendaĵo",
        "parolanto", "parolinto", "parolonto", "legata", "legita", "legota", "Paĉjo",
        "Panjo", "plenumi", "domaĉo", "malantaŭe", "ĝisdatigi", "konektita");
  }

  @Test
  void akceptasVortetojn() {
    kontrolu(true, "la", "mi", "vi", "li", "ŝi", "ĝi", "ni", "ili", "oni", "si", "min", "mia",
        "miajn", "ilian", "kiu", "tiuj", "ĉiujn", "kion", "ion", "nenio", "kia", "tian", "kie",
        "tien", "ĉiel", "kial", "neniam", "kiom", "ties", "nenies", "al", "de", "kun", "por",
        "pri", "sur", "anstataŭ", "kaj", "aŭ", "sed", "ke", "se", "ĉu", "ĉar", "kvankam",
        "unu", "du", "dek", "cent", "mil", "dudek", "tricent", "ankoraŭ", "jam", "nun", "tre",
        "ne", "jes", "ja", "nur", "eĉ", "baldaŭ", "morgaŭ", "hieraŭ", "ĉi");
  }

  /** La radikaro enhavas ĉiun vorton de la esperantaj tekstoj (eo_ en Merkuro.properties). */
  @Test
  void akceptasLaTekstojnDeLaProgramo() throws Exception {
    // These pieces of the texts are not Esperanto words; "UTF-" is what the split below leaves of
    // "UTF-8".
    Set<String> neEsperantaj = Set.of("RTF", "TXT", "UTF-", "ch", "cx", "jabber", "org");
    String tekstoj = new String(Literumilo.class.getResourceAsStream("/Merkuro.properties")
        .readAllBytes(), StandardCharsets.UTF_8);
    // Only the value after '=' is split, on any run of characters that are neither letters nor
    // hyphens, and one-letter pieces are skipped.
    for (String linio : tekstoj.split("\n"))
      if (linio.startsWith("eo_"))
        for (String vorto : linio.substring(linio.indexOf('=') + 1).split("[^\\p{L}-]+"))
          if (vorto.length() > 1 && !neEsperantaj.contains(vorto))
            kontrolu(true, vorto);
  }

  @Test
  void malakceptasMisliterumojnKajHIksSistemojn() {
    // These cover the ch and cx spellings, a missing breve, doubled or misordered endings, a stray
    // capital, loose hyphens and swapped letters.
    kontrolu(false, "chapelo", "Chapelo", "cxapelo", "auto", "Auto", "ankau", "baldau",
        "ghi", "shi", "chu", "sxipo", "Euxropo", "hundoo", "hundojj", "hundonj", "hundejn",
        "belaes", "estasj", "hUndo", "hundo-", "-hundo", "Esperanto-kurs", "Saltuon",
        "dankn", "hunod", "estaas", "ĉambrro", "kvankm", "hundox");
  }
}
