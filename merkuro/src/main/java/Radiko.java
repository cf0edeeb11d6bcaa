/**
 * Holds a character array, stored as passed, and a set of integer attribute fields; the
 * constructor zeroes the index and length, clears the found flag and allocates an 18-slot int
 * array.
 */
class Radiko extends Vkonstantoj {
    public boolean trovita;
    public char[] literoj;
    public int indekso, longeco;
    public int[] kompakta_radiko;
    public int kr_longeco;
    public int kategorio;
    public int signifo;
    public int transitiveco;
    public int sen_finajxo;
    public int kun_finajxo;
    public int kunmetajxo;
    public int rareco;
    public int divido1;
    public int divido2;

    public Radiko(char[] literoj) {
	this.literoj = literoj;
	indekso = 0;
	longeco = 0;
	trovita = false;
	kompakta_radiko = new int[18];
    }
}
