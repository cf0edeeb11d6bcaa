//Interfaco al sxaltero, por ke gxi aperu afisxe en la Tabulo
public interface Tabulo {

    public void afisxuTemon(String temo);
    public void afisxu(String mesagxo, String nomo);
    public void afisxu(String mesagxo, int specialaIco);
    public void visxuTabulon();
}
