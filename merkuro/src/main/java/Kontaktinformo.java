// Unu linio de la kontaktolisto: grupo, nomo, adreso kaj speco de abono.

class Kontaktinformo {
  /**
   * grupo is "---" for a contact in no group.
   */
  String grupo;
  String nomo;
  String adreso;
  String speco;

  Kontaktinformo(String grupo, String nomo, String adreso, String speco) {
    this.grupo = grupo;
    this.nomo = nomo;
    this.adreso = adreso;
    this.speco = speco;
  }
} // fino de Kontaktinformo
