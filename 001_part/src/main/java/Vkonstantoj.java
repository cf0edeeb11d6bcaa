/**
 * Konstantoj de la vortanalizo: la specoj de la vorteroj (morfemoj), kiujn
 * Literumilo konas. Ili estas bitoj, do vortero povas havi plurajn specojn.
 */
class Vkonstantoj {
  /// Radiko, kiu staras ie ajn en la vorto kaj bezonas finaĵon (hund, bon, lern)
  static final int RADIKO    = 1;
  /// Prefikso, kiu ne povas esti sen sekva radiko (bo, ge, pra, retro)
  static final int PREFIKSO  = 2;
  /// Sufikso, kiu ne povas komenci vorton (ant, int, ont, at, it, ot, ĉj, nj)
  static final int SUFIKSO   = 4;
  /// Vorteto, plena vorto sen finaĵo (la, kaj, mi, kiu, dudek)
  static final int VORTETO   = 8;
}
