/**
 * Konstantoj de la vortanalizo: la specoj de la vorteroj (morfemoj), kiujn
 * Literumilo konas. Ili estas bitoj, do vortero povas havi plurajn specojn.
 */
class Vkonstantoj {
  /// Radiko, kiu povas fini la radikaron antaŭ la finaĵo (hund, bon, lern, mal)
  static final int RADIKO   = 1;
  /// Prefikso (mal, re, bo, ge); sen FUNKCIA ĝi ne staras sen sekva radiko
  static final int PREFIKSO = 2;
  /// Sufikso, kiu ne komencas vorton (ant, int, ont, at, it, ot, ĉj, nj)
  static final int SUFIKSO  = 4;
  /// Vorteto, plena vorto sen finaĵo (la, kaj, mi, kiu, dudek)
  static final int VORTETO  = 8;
  /// Vorteto uzata kiel radiko (antaŭe, nuna, ĉiutaga); ĝi finas la radikaron
  /// nur post prefiksoj kaj aliaj tiaj (malantaŭe, ĝisnuna), ne post radiko
  static final int FUNKCIA  = 16;
}
