/*
 * A modal language picker. The constructor lists the given names in a single-selection list and
 * derives lowercase prefixes from them. montru preselects the language that matches the current
 * one and shows the dialog at a fixed spot. The OK button, a double click, or Enter or Escape in
 * the list stores the selected row in lingvo and hides the dialog, and akiruLingvon then returns
 * that choice in lowercase. componentResized keeps the window at least 140 by 190.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class LingvoDialogo extends JDialog 
    implements ActionListener, MouseListener, 
               KeyListener, ComponentListener {
    
    JFrame kadro;
    
    int MIN_LARGXECO = 140; // minimuma grandeco
    int MIN_ALTECO   = 190;
    int largxeco;
    int alteco;
    
    KomunaTiparo tiparo = new KomunaTiparo();
    private JList lingvoListo;
    private DefaultListModel listModel;
    private JScrollPane listScrollPane;
    /**
     * The chosen language as shown in the list. It is null before the first showing, or when no
     * row was selected at closing.
     */
    String lingvo;  // rezulto enhavos
    String lingvo2;
    String[] lingvoj;
    /**
     * Parallel to lingvoj: prefiksoj[i] is the prefix of lingvoj[i].
     */
    String[] prefiksoj;
    
    JButton ok_button;
    JLabel top_label;
    
    public LingvoDialogo(JFrame kadro, String[] lingvoj) {
        super( kadro, "  Merkuro", true /* modala */  );
        this.kadro = kadro;
        this.lingvoj = lingvoj;
        // Stores the lowercased first 4 characters of each name, for example "Esperanto" becomes
        // "espe". montru matches these against the start of nunaLingvo.
        this.prefiksoj = new String[lingvoj.length];
        for( int i = 0; i < lingvoj.length; i++ ) {
            String s = lingvoj[i].toLowerCase();
            if ( s.length() > 4 ) {
                s = s.substring(0,4);
            }
            prefiksoj[i] = s;
        }
        
        // Initial size only; montru sets the bounds again on every showing.
        this.setSize(MIN_LARGXECO,MIN_ALTECO);
        
        Container cp = getContentPane();
        cp.setLayout( new GridBagLayout() );
       
        ok_button = new JButton( "OK" );
        ok_button.setActionCommand("ok");
        ok_button.addActionListener(this);
        
        listModel = new DefaultListModel();
        for ( int i = 0; i < lingvoj.length; i++ ) {
            listModel.addElement(  lingvoj[i] );
        }
        lingvoListo = new JList(listModel);
        lingvoListo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Asks for as many visible rows as there are languages; the scroll pane takes over when
        // the window is smaller.
        lingvoListo.setVisibleRowCount(lingvoj.length);
        lingvoListo.setFont(tiparo);
        listScrollPane = new JScrollPane(lingvoListo);
        
        lingvoListo.addMouseListener(this);
        lingvoListo.addKeyListener(this);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10,10,10,10);
        // The list takes most of the extra space and fills its cell. The OK row below gets weighty
        // 0.1 and no fill, so the button keeps its own size.
        c.weightx = 0.9f;
        c.weighty = 0.9f;
        c.fill = GridBagConstraints.BOTH;
       
        c.gridx = 0; c.gridy = 0;
        cp.add(listScrollPane,c);

        c.gridy = 1;
        c.weighty = 0.1f;
        c.fill = GridBagConstraints.NONE;
        cp.add(ok_button,c);
        
        addComponentListener(this); // rezultigu fenestrograndecon
       
    }
    public void actionPerformed( ActionEvent ev ) {
        String komando = ev.getActionCommand();
        if ( komando.equals("ok") ) {
            lingvo = (String)lingvoListo.getSelectedValue();
            setVisible(false);
            return;
        }
    }
    /**
     * Preselects the first language whose stored prefix begins nunaLingvo. If nothing matches, lingvo
     * keeps its earlier value; on the first showing that is null, which turns into "" and selects
     * the first row.
     */
    public void montru( String nunaLingvo ) { 
        
        // A null current language is replaced by a fixed string so that startsWith can be called.
        if ( nunaLingvo == null ) nunaLingvo = "www";    
        // The first match in list order wins. Example: nunaLingvo "esperanto" starts with "espe",
        // the prefix of "Esperanto", so lingvo becomes "Esperanto".
        for ( int i = 0; i< prefiksoj.length; i++ ) {            
            if ( nunaLingvo.startsWith(prefiksoj[i]) ) {
               lingvo = lingvoj[i];
               break;
            }
        }
        
        if ( lingvo == null ) lingvo = "";
        
        if ( lingvo.length() != 0 ) {
            // The true argument scrolls the list so the preselected row is visible.
            lingvoListo.setSelectedValue(lingvo,true);
        } else {
            lingvoListo.setSelectedIndex(0);
        }
        
        // Always placed at (150,180) at the minimum size, whatever size an earlier resize left.
        this.setBounds(new Rectangle(150,180,MIN_LARGXECO,MIN_ALTECO));
        this.setVisible(true);
        this.validate();
    }
    String akiruLingvon() {
        // A deselected row leaves no choice: the first language, as on the first showing.
        if ( lingvo == null ) lingvo = lingvoj[0];
        // Example: "Esperanto" is returned as "esperanto".
        return lingvo.toLowerCase();
    }
    public void mouseClicked(MouseEvent ev){
        // The first click of a double click already selects the row, so the second click closes
        // the dialog with that row as the choice.
        if (ev.getClickCount() == 2) {
            lingvo = (String)lingvoListo.getSelectedValue();
            setVisible(false); 
        } 
    }
    public void mouseEntered(MouseEvent ev){}
    public void mouseExited(MouseEvent ev){}
    public void mousePressed(MouseEvent ev){}
    public void mouseReleased(MouseEvent ev){}
    
    public void keyTyped(KeyEvent e){} // ne uzas
    public void keyReleased(KeyEvent e){} 
    public void keyPressed(KeyEvent e){
        int kc = e.getKeyCode();
        // Escape, like Enter, takes the selected row as the choice.
        if ( (kc == KeyEvent.VK_ENTER) || (kc == KeyEvent.VK_ESCAPE) ) {
            lingvo = (String)lingvoListo.getSelectedValue();
            setVisible(false); 
        } 
    } 
    
    /**
     * Raises any dimension below its minimum and resets the bounds at the same corner. The stored
     * size is not reused later, because montru always applies fixed bounds.
     */
    public void componentResized( ComponentEvent e ) {
        boolean rigustigigi = false;
        largxeco = this.getSize().width;
        alteco = this.getSize().height;
        if (largxeco < MIN_LARGXECO ) {
            largxeco = MIN_LARGXECO;
            rigustigigi = true;
        }
        if ( alteco < MIN_ALTECO ) {
            alteco = MIN_ALTECO;
            rigustigigi = true;
        }
        if ( rigustigigi ) {
            int x = super.getBounds().getLocation().x;
            int y = super.getBounds().getLocation().y;
            setBounds( new Rectangle(x,y,largxeco,alteco) );
        }
    }
    public void componentMoved( ComponentEvent e ) {
        // nenio farenda
    }
    public void componentShown( ComponentEvent e ) {
        // nenio farenda
    }
    public void componentHidden( ComponentEvent e ) {
        // nenio farenda
    }
}
