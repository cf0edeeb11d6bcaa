//Interfaco al sxaltero, por ke gxi aperu afisxe en la Tabulo
public interface Tabulo {

    public void afisxuTemon(String temo);
    public void afisxu(String nomo, String mesagxo);
    public void afisxu(String mesagxo, int koloro);
    public void visxuTabulon();
}
