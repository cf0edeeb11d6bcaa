/*
 * Login dialog that collects an account, a password and a server. montru fills the account and
 * server, sets the decision to "ne faru", centres the dialog over the parent frame and shows it.
 * The buttons set decido and hide the dialog; afterwards the caller reads akiruDecidon and the
 * getters. Connecting requires a server of at least 4 characters and a non-empty account, and a
 * failed check keeps the dialog open with a status message.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SalutoDialogo extends DialogBazo implements ActionListener {

	/**
	 * The frame whose bounds montru uses to centre the dialog.
	 */
	JFrame patrino;
    String decido = "";
    JLabel etkStato = new JLabel("");
    JLabel etkServo, etkKonto, etkPasvorto;
    JLabel spaco1 = new JLabel("  ");
    String sEraroServo, sEraroKonto;
    Butono btnSalutu, btnFermu;
    JPanel p1 = new JPanel(), p2 = new JPanel(), p3 = new JPanel(),
    p4 = new JPanel();
    /**
     * Width of the three text fields in columns: 15 by default, 10 on macOS.
     */
    int kolumnoj = 15;
    JTextField tKonto, tServo;
    JPasswordField tPasvorto;

    public SalutoDialogo(JFrame patrino) {
        // Passes the 290x240 size that montru reads back as largxeco and alteco.
        super(patrino, 290, 240);
        this.patrino = patrino;

        if(Merkuro.estasMakintosxo) kolumnoj = 10;
        // inicialigu invervenilojn
        tKonto = new JTextField(kolumnoj);
        tPasvorto = new JPasswordField(kolumnoj);
        tServo = new JTextField(kolumnoj);

        // Index 0 is the title, 1 and 2 the buttons, 3 to 5 the field labels, and 6 and 7 the
        // account and server error messages.
        String []tekstoj = Tekstoj.akiru("ConnectionDialog"); // tekstoj por la etikedoj de la dialogo

        setTitle("   " + tekstoj[0]); 
        // butonoj
        btnSalutu = new Butono(tekstoj[1], 75);
        btnSalutu.setActionCommand("konektu");
        btnSalutu.addActionListener(this);

        btnFermu = new Butono(tekstoj[2], 75);
        btnFermu.setActionCommand("fermu");
        btnFermu.addActionListener( this);
        // enmetu kelkajn tekstojn
        etkKonto = new JLabel(tekstoj[3] + " ");
        etkPasvorto = new JLabel(tekstoj[4] + " ");
        etkServo = new JLabel(tekstoj[5] + " ");
        sEraroKonto = tekstoj[6];
        sEraroServo = tekstoj[7];
        // administru TIPARO
        etkStato.setFont(tiparo);
        etkServo.setFont(tiparo);
        etkKonto.setFont(tiparo);
        etkPasvorto.setFont(tiparo);
        //arangxu la pantalo
        Container enh = getContentPane();
        enh.setLayout(new GridBagLayout());
        // arangxu tekstokampojn
        p1.add(etkKonto); p1.add(tKonto); //konto
        p2.add(etkPasvorto); p2.add(tPasvorto); //pasvorto
        p3.add(etkServo); p3.add(tServo); // servilo
        // arangxu butonojn
        p4.add(btnSalutu);
        p4.add(spaco1); p4.add(btnFermu);
        // arangxu eraromesagxojn
        etkStato.setPreferredSize(new Dimension(200, 24));
        // arangxu
        GridBagConstraints gbc = new GridBagConstraints();
        // Rows 0 to 2 hold the account, password and server panels, right-aligned; row 3 holds the
        // centred buttons; row 4 holds the status label.
        gbc.insets= new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0; gbc.gridy = 0;
        enh.add(p1, gbc);
        gbc.gridx = 0; gbc.gridy = 1;
        enh.add(p2, gbc);

        gbc.gridx = 0; gbc.gridy = 2;
        enh.add(p3, gbc);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0; gbc.gridy = 3;
        enh.add(p4, gbc);

        gbc.insets = new Insets(3, 10, 0 ,10);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0; gbc.gridy = 4;
        enh.add(etkStato, gbc);
        // The dialog registers itself as a component listener; since this class declares only
        // ActionListener, the listener methods come from DialogBazo.
        addComponentListener(this);
    } // SalutoDialogo konstruilo

    public void actionPerformed(ActionEvent e) { // butonoj
    	String komando = e.getActionCommand();
        // The server is checked before the account; either failure returns before
        // setVisible(false), so the dialog stays open.
        if (komando.equals("konektu")) {
            // "a.io" (4 characters) passes this check, while "a.b" is rejected.
            if (akiruServon().length() < 4) {
            	etkStato.setText(sEraroServo);
                return;
            }
            if (akiruKonton().length() == 0) {
            	etkStato.setText(sEraroKonto);
                return;
            }
            decido = "faru"; // permesu konekton
        } else if (komando.equals("fermu")) {
            decido = "ne faru";
        }
        // Reached for both buttons, so close hides the dialog with decido set to "ne faru".
        setVisible(false); // fermu
    } // actionPerformed

    /**
     * Example: a parent frame at (0, 0, 1024, 768) gives x = 367 and y = 264 + 20 = 284 for the
     * 290x240 dialog. The password field is not reset here and keeps its previous contents.
     */
    public void montru(String konto, String servilo) {
        etkStato.setText("");
        tKonto.setText(konto);
        tServo.setText(servilo);
        decido = "ne faru"; // presumeblas ke vi ne volas krei konekton
        // centrigu la dialogon sur la parenca kadro
        Rectangle r = patrino.getBounds();
        int x = (r.width - largxeco) / 2, y = (r.height - alteco) / 2 + 20;
        setBounds(new Rectangle(r.x + x, r.y + y, largxeco, alteco));
        setVisible(true);
        this.validate();
    } // montru()

    public String akiruDecidon() {
        return decido;
    }

    public String akiruServon() {
        return tServo.getText();
    }

    public String akiruKonton() {
        return tKonto.getText();
    }

    public String akiruPasvorton() {
        // Builds the returned String from the password field's character array.
        char []ch = tPasvorto.getPassword();
        return new String(ch);
    }
} // SalutoDialogo
