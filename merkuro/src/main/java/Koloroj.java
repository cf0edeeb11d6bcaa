// Koloroj de la parolantoj. La sama nomo cxiam ricevas la saman koloron,
// legeblan sur la helgriza informtabulo.

public class Koloroj {

  // 40 legeblaj koloroj, kiel "#RRGGBB".
  static final String[] tabelo = {
    "#B00000", "#0000C0", "#007000", "#8000A0", "#A05000", "#006080", "#C00070", "#506000",
    "#3030FF", "#900040", "#008050", "#7040C0", "#B03000", "#005090", "#A000A0", "#607000",
    "#C04040", "#2060A0", "#408000", "#903090", "#806000", "#007070", "#D02060", "#405080",
    "#A02020", "#3050D0", "#206020", "#6020A0", "#C06000", "#106090", "#900090", "#707000",
    "#800000", "#000090", "#005000", "#500080", "#804000", "#004060", "#A00050", "#404040"
  };

  /**
   * i must be in 0..39. Unlike indekso, nothing wraps it here.
   */
  public static String akiruKoloron(int i) {
    return tabelo[i];
  }

  public static int konvertuKoloron(String koloro) {
    // The leading '#' is dropped and the rest is read as hex, so "#B00000" gives 0xB00000.
    return Integer.parseInt(koloro.substring(1), 16);
  }

  public static int akiruKoloron(String nomo) {
    return konvertuKoloron(tabelo[indekso(nomo)]);
  }

  // Duone malheligita koloro por la nomo.
  public static int akiruMalhelanKoloron(String nomo) {
    // Shifting right halves every channel. The mask clears the bit each channel receives from the
    // one above, so 0xB00000 becomes 0x580000.
    return (konvertuKoloron(tabelo[indekso(nomo)]) >> 1) & 0x7F7F7F;
  }

  static int indekso(String nomo) {
    // floorMod keeps the index in 0..39 even for negative hash codes.
    return Math.floorMod(nomo.hashCode(), tabelo.length);
  }
} // fino de Koloroj
