import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.JButton;

class SagButono extends JButton { // Butono kun triangula bildo

    /**
     * The polygon is drawn in component coordinates, so its points should fit within the 25 by 25
     * button.
     */
    Polygon p;

    public SagButono(Polygon p) {
        super("");
        setMargin(new Insets(0,0,0,0));
        setPreferredSize(new Dimension(25,25));
        //enmetu la polygon
        this.p = p;
    }

    public void paintComponent(Graphics g) {

        super.paintComponent(g); // pentru butono

        //lega koloro
        g.fillPolygon(p);
    } // paintComponent()
}
