class  DividuLit
{
  /*
   *  Aliaj utilaj metodoj
   */

  public static int meze( String frazo, int meze ) {
    int longeco = frazo.length();

    if (longeco <= meze)  return longeco;

    // komencas 7 pozicioj pli frue
    int poz = frazo.indexOf(" ",  meze - 7);
    if (poz >= 0 && Math.abs(meze - poz) <= 7) return poz;

    // komencas 12 pozicioj pli frue
    poz = frazo.indexOf(" ",  meze - 12);
    if (poz >= 0 && Math.abs(meze - poz) <= 12) return poz;

    return meze;
  }
}
