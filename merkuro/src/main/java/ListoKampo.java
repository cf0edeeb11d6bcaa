/*
 * A bordered single-line text field built on MLiterumaTekstoLinio, whose constructor receives 120
 * and Merkuro.literumilo, with the shared font, a preferred size of 270 by 22 and a black line
 * border.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ListoKampo extends MLiterumaTekstoLinio {
    
    private static final int LARGXECO = 270;
    private static final int ALTECO = 22;
        
    KomunaTiparo tiparo = new KomunaTiparo();
    
    Border       rando;
    
    public ListoKampo() {
        // The default width is 24 columns.
        this(24);
    }
    public ListoKampo( int kolumnoj ) {
        super( kolumnoj,120,Merkuro.literumilo );
        this.sxangxuAuxtomata(Merkuro.auxtomata);
        setFont(tiparo);
        setPreferredSize( new Dimension( LARGXECO, ALTECO ) );
        rando = BorderFactory.createLineBorder(Color.black);
        setBorder(rando);
                
    }
}
