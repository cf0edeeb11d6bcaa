/*
 * Non-modal dialog for a received subscription request. montru stores the presence and connection,
 * puts the sender into the label texts, centres the dialog on its parent and shows it. On
 * register, taskoj checks the connection, roster, name and groups, then adds the sender to the
 * Smack Roster. If the checkbox is ticked, it starts an Abonu thread that sends a subscribe
 * presence back. cxeesto, konekto and sendinto are set by montru and read by taskoj and Abonu, so
 * montru must run before the register button is used.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

//  Destinita al ricevi abonpeton, registri la uzanton kaj permesi/nepermesi abones
class RicevisAbononDialogo extends JDialog implements ActionListener {

	JFrame kadro;
    Component patrino;
    /**
     * Defaults only; the constructor replaces both with platform-specific sizes.
     */
    int largxeco = 440;
    int alteco = 270;

    KomunaTiparo tiparo = new KomunaTiparo();

    private static final int LINIALTECO = 22;
    String []tekstoj;
    private static final int ALTBTN = 22;
    Butono btnRegistru, btnFermu;
    String sPetas, sKlarigo1, sKlarigo2, sPetuPermeson;
    JLabel linio1, linio2, linio3;
    JLabel spaco = new JLabel("    ");
    JLabel etkNomo, etkGrupoj, etkEraro;
    String erNomo = "", erGrupoj = "";
    JCheckBox cbAbonu;
    NomoKampo tNomo, tGrupoj;
    JPanel p1 = new JPanel(), p2 = new JPanel(), p3 = new JPanel();
    /**
     * Set by montru and read later by taskoj and by the Abonu thread.
     */
    Presence cxeesto;
    Konekto konekto;
    Roster kontaktolisto;
    String sendinto;
    /**
     * Holds the running subscribe thread; the thread sets it back to null when it has sent its
     * packet.
     */
    Abonu abonu;

    public RicevisAbononDialogo(JFrame kadro, Component patrino) {
        // Because the dialog is non-modal, setVisible(true) in montru returns at once and does not
        // block the caller.
        super(kadro, false); // ne modala
        this.kadro = kadro;
        this.patrino = patrino;

        // Index 0 is the title, 1 to 4 the request and explanation texts, 5 and 6 the field
        // labels, 7 and 8 the buttons, and 9 and 10 the error messages.
        tekstoj = Tekstoj.akiru("NewSubscription");
        setTitle("  " + tekstoj[0]);

        sPetas = tekstoj[1]; sKlarigo1 = tekstoj[2]; sKlarigo2 = tekstoj[3]; sPetuPermeson = tekstoj[4];
        linio1 = new JLabel(sPetas); linio2 = new JLabel(sKlarigo1); linio3 = new JLabel(sKlarigo2);
        cbAbonu = new JCheckBox(sPetuPermeson);

        etkNomo = new JLabel(tekstoj[5]);
        etkGrupoj = new JLabel(tekstoj[6]);

        btnRegistru = new Butono(tekstoj[7], 70, ALTBTN);
        btnFermu = new Butono(tekstoj[8], 70, ALTBTN);
        etkEraro = new JLabel("");

        erNomo = tekstoj[9];
        erGrupoj = tekstoj[10];

        // linio1 starts empty; montru fills it with the sender followed by the request text.
        linio1 = new JLabel("");
        linio2 = new JLabel(sKlarigo1);
        linio3 = new JLabel(sKlarigo2);
        cbAbonu = new JCheckBox(sPetuPermeson);

        // Window size depends on the platform and is used by grandecoKajPozicio.
        if(Merkuro.estasMakintosxo) {
            largxeco = 480;
            alteco = 275;
        } else {
            largxeco = 450;
            alteco = 265;
        }
        linio1.setFont(tiparo); linio2.setFont(tiparo); linio3.setFont(tiparo);
        cbAbonu.setFont(tiparo); etkNomo.setFont(tiparo); etkGrupoj.setFont(tiparo);
        etkEraro.setFont(tiparo);
        btnRegistru.setActionCommand("registru");
        btnRegistru.addActionListener(this);
        btnFermu.setActionCommand("ne faru");
        btnFermu.addActionListener(this);
        tNomo = new NomoKampo();
        tGrupoj = new NomoKampo();
        etkEraro.setPreferredSize(new Dimension(300, LINIALTECO));
        arangxu();
        cbAbonu.setSelected(true);
    } //  konstruilo

    /**
     * Grid rows: three explanation lines spanning both columns at rows 0 to 2, name and groups
     * panels side by side at row 3, checkbox at row 4, centred buttons at row 5, error label at
     * row 6.
     */
    void arangxu() {
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        Container enh = getContentPane();
        enh.setLayout(gbl);
        gbc.insets = new Insets(4,7,4,7);   // distancoj
        gbc.fill = GridBagConstraints.NONE; // nenegro horizonte
        gbc.gridwidth = 2;					// 2 kolumnoj
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = gbc.WEST;
        enh.add(linio1, gbc);
        gbc.gridy = 1; enh.add(linio2, gbc);
        gbc.gridy = 2; enh.add(linio3, gbc);

        gbc.gridwidth = 1;
        p1.add(etkNomo);
        p1.add(tNomo);
        gbc.gridx = 0; gbc.gridy = 3;
        enh.add(p1, gbc);

        p2.add(etkGrupoj);
        p2.add(tGrupoj);
        gbc.gridx = 1; gbc.gridy = 3;
        enh.add(p2, gbc);

        gbc.gridwidth = 2;
        gbc.gridx = 0; gbc.gridy = 4;
        enh.add(cbAbonu, gbc);

        p3.add(btnRegistru); p3.add(spaco); p3.add(btnFermu);
        gbc.gridy = 5;
        gbc.anchor = gbc.CENTER;
        enh.add(p3, gbc);

        gbc.insets = new Insets(0, 7, 0 ,7);
        gbc.gridx = 0; gbc.gridy = 6;
        gbc.anchor = gbc.WEST;
        enh.add(etkEraro, gbc);
    } // arangxu()

    /**
     * Register hides the dialog only when taskoj succeeds, so the error label stays visible after
     * a failure.
     */
    public void actionPerformed(ActionEvent e) {
        String komando = e.getActionCommand();
        if (komando == null) return;
        if (komando.equals("registru")) {
            if (taskoj())
                setVisible(false); // ok, fermu
        } else if (komando.equals("ne faru")) {
            setVisible(false);
        }
    } // actionPerformed()

    /**
     * Synchronized, so two requests arriving together cannot interleave their field updates. The
     * sender is cut to 30 characters for the first line and 40 for the checkbox: a 35-character
     * address is shortened to 30 in linio1 but shown whole in the checkbox.
     */
    public synchronized void montru(Presence p, Konekto k) {
        cxeesto = p;
        konekto = k;
        sendinto = p.getFrom();
        String s1 = sendinto, s2 = sendinto;
        int longeco = sendinto.length();

        if(longeco > 30)
        	s1 = sendinto.substring(0,30);
        if(longeco > 40)
        	s2 = sendinto.substring(0,40);
        linio1.setText(s1 + " " + sPetas);
        cbAbonu.setText(sPetuPermeson + " " + s2);

        //Grandeco kaj pozicio
        grandecoKajPozicio();
        setVisible(true); // ekranigu
    } // montru()

    /**
     * Steps run in order and each failure writes a message and returns false, leaving the dialog
     * open. Groups are split on commas, so "Friends,Work" gives two groups for the new entry. The
     * subscribe request is sent on a separate thread, so this method returns true before it goes
     * out.
     */
    boolean taskoj() {
        if (konekto == null || konekto.konektita() == false) {
            etkEraro.setText("Eraro: Ne konektita al servilo.");
            return false;
        }
        kontaktolisto = konekto.akiruKontaktoliston();
        if (kontaktolisto == null) {
            etkEraro.setText("Eraro: Ne povas akiri kontaktoliston.");
            return false;
        }
        String nomo = tNomo.getText();
        if (nomo.length() == 0) {
            etkEraro.setText(erNomo);
            return false;
        }
        String grupo = tGrupoj.getText();
        if (grupo.length() == 0) {
            etkEraro.setText(erGrupoj);
            return false;
        }
        String grupoj[] = grupo.split(",");
        String cxeo = cxeesto.getFrom();
        try {
        	kontaktolisto.createEntry(cxeo, nomo, grupoj);
        } catch (XMPPException kiv2) { 
            etkEraro.setText("Ne povas registri la adreson: " + cxeo); 
            return false;
        }
        // Se elektita, sendu abonan peton
        if (cbAbonu.isSelected()) {
            abonu = new Abonu(konekto.akiruUzanton(), sendinto);
            abonu.start();
        }
        return true;
    } // taskoj()

    /**
     * getLocationOnScreen throws IllegalComponentStateException if the parent is not showing.
     * Example: a 800x600 parent and a 450x265 dialog give x = 175 and y = 335/2 + 20 = 187 after
     * integer division.
     */
    void grandecoKajPozicio() {
	//Find patrinan mezpozicio	
    	Point xy = patrino.getLocationOnScreen(); 
    	Dimension patrinGr = patrino.getSize();
    	int x = (patrinGr.width - largxeco) / 2;     
    	int y = (patrinGr.height - alteco) / 2 + 20; 

        setBounds(new Rectangle(xy.x + x, xy.y + y, largxeco, alteco)); 
    } // grandecoKajPozicio()

    /**
     * Thread that waits two seconds and then sends a subscribe presence from de to al. It reads
     * the outer konekto field when it sends, not when it starts.
     */
    class Abonu extends Thread {

        String de;
        String al;

        public Abonu(String de, String al) {
            this.de = de;
            this.al = al;
        }

        public void run() {
            // An interrupt only ends the wait early; the packet is still sent.
            try { Thread.sleep(2000); } catch (InterruptedException kiv) { }
            Presence abonPeto = new Presence(Presence.Type.subscribe);
            abonPeto.setFrom(de);
            abonPeto.setTo(al);
            konekto.sendu(abonPeto);
            abonu = null;
        } // void run()
    } // class Abonu
} // class RicevisAbononDialogo
