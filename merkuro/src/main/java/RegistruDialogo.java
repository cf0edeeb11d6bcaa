/*
 * Dialog that collects a new contact: an account name and server joined into one address, a
 * display name, comma-separated groups and a checkbox. A caller invokes montru, which resets the
 * fields and shows the dialog, and then reads akiruDecidon and the getters. The decision becomes
 * "faru" only when the register button is pressed and kontroluParametrojn accepts the input.
 * Otherwise it stays "ne faru", which covers both the cancel button and closing the window. The
 * dialog is centred over the component passed as patrino.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RegistruDialogo extends DialogBazo implements ActionListener {

    /**
     * patrino is used only for centring; tekstoj comes from the "NewContact" resource entry, and
     * indexes 0 to 9 are read below.
     */
    Component patrino;     String []tekstoj;
    String decido = "";
    /**
     * Makes the server field take the montru argument only on the first showing, so a server the
     * user typed later is kept on reopening.
     */
    boolean unuaFojo = true;
    JLabel etkAdreso, etkCxe, etkNomo, etkGrupoj;
    JLabel etkEraro = new JLabel();
    String erAdreso, erNomo, erGrupo;
    Butono btnRegistru, btnRezignu;
    JLabel etkSpaco = new JLabel("       ");
    NomoKampo tKontnomo, tNomo, tGrupoj;
    JTextField tServilo;
    JCheckBox cbPetu;

    public RegistruDialogo(JFrame kadro, Component patrino) {
        // largxeco and alteco, read in grandecoKajPozicio, and tiparo are inherited from
        // DialogBazo.
        super(kadro, 440, 240);
        this.patrino = patrino;
        
	// Index 0 is the title, 1 and 2 the buttons, 3 to 6 the labels and checkbox, and 7 to 9 the
	// error messages.
	tekstoj = Tekstoj.akiru("NewContact");
	setTitle("  " + tekstoj[0]);

        btnRegistru = new Butono(tekstoj[1], 70);
        btnRezignu = new Butono(tekstoj[2], 70);
        etkAdreso = new JLabel(tekstoj[3] + " ");
        etkCxe = new JLabel("@");
        etkNomo = new JLabel(tekstoj[4] + " ");
        etkGrupoj = new JLabel("  " + tekstoj[5] + " ");
        cbPetu = new JCheckBox(tekstoj[6], true);

        erAdreso = tekstoj[7];
        erNomo = tekstoj[8];
        erGrupo = tekstoj[9];
        // These command strings must match the ones tested in actionPerformed.
        btnRegistru.setActionCommand("faru");
        btnRegistru.addActionListener(this);
        btnRezignu.setActionCommand("ne faru");
        btnRezignu.addActionListener(this);
        Container enhavilo = getContentPane();
        enhavilo.setLayout(new GridBagLayout());
        tKontnomo = new NomoKampo();
        tServilo = new JTextField(9);
        tServilo.setFont(tiparo);
        tNomo = new NomoKampo();
        tGrupoj = new NomoKampo(8);
        // A fixed preferred size keeps this label's space constant whether or not error text is
        // shown.
        etkEraro.setPreferredSize(new Dimension(380, 22));
        etkAdreso.setFont(tiparo);
        etkCxe.setFont(tiparo);
        etkNomo.setFont(tiparo);
        etkGrupoj.setFont(tiparo);
        cbPetu.setFont(tiparo);
        etkEraro.setFont(tiparo);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.CENTER;

        // Content rows: text-field panel at rows 0 and 1, checkbox at row 2, buttons at row 3,
        // error label at row 4.
        JPanel p = arangxuTekstokampojn();
        gbc.gridheight = 2;
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.gridheight = 2;
        enhavilo.add(p, gbc);
        // Reset to one row so the checkbox, buttons and error label each take a single grid row.
        gbc.gridheight = 1;
        gbc.gridx = 0; gbc.gridy = 2;
        enhavilo.add(cbPetu, gbc);
        JPanel p2 = new JPanel();
        p2.add(btnRegistru); p2.add(etkSpaco); p2.add(btnRezignu);
        gbc.gridx = 0; gbc.gridy = 3;
        enhavilo.add(p2, gbc);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 10, 0 ,10);
        gbc.gridx = 0; gbc.gridy = 4;
        enhavilo.add(etkEraro, gbc);
    }

    /**
     * Builds a two-row grid with labels right-aligned in column 0 and field groups left-aligned in
     * column 1, so both labels line up against their fields.
     */
    private JPanel arangxuTekstokampojn() {
        JPanel p1 = new JPanel();
        p1.add(tKontnomo);
        p1.add(etkCxe);
        p1.add(tServilo);
        JPanel p2 = new JPanel();
        p2.add(tNomo);
        p2.add(etkGrupoj);
        p2.add(tGrupoj);
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 0);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1;
        gbc.gridx = 0; gbc.gridy = 1;
        p.add(etkAdreso, gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1; p.add(p1, gbc);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0; gbc.gridy = 2;
        p.add(etkNomo, gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1; p.add(p2, gbc);
        return p;
    }

    /**
     * A failed check leaves the dialog open with its message in etkEraro; only a passing check or
     * cancel hides it.
     */
    public void actionPerformed(ActionEvent e) {
        String komando = e.getActionCommand();
        if (komando == null)
            return;
        if (komando.equals("faru")) {
            if (kontroluParametrojn()) {
                decido = "faru";
                setVisible(false);
            }
        } else if (komando.equals("ne faru")) {
            decido = "ne faru";
            setVisible(false);
        }
    }

    /**
     * Sets decido to "ne faru" first, so a dialog closed without a button reads as cancelled. Only
     * the account, name and error text are cleared; groups and the checkbox keep their previous
     * values.
     */
    public void montru(String servilo) {
        if (unuaFojo)
            tServilo.setText(servilo);
        unuaFojo = false;
        decido = "ne faru";
        etkEraro.setText("");
        tKontnomo.setText("");
        tNomo.setText("");
        grandecoKajPozicio();
        setVisible(true);
    }

    /**
     * Example: parent bounds (100, 50, 800, 600) with a 440x240 dialog give x = 180 and y = 180 +
     * 20 = 200, so the dialog lands at (280, 250).
     */
    void grandecoKajPozicio() {
    	Rectangle r = patrino.getBounds();
        int x = (r.width - this.largxeco) / 2;
        int y = (r.height - this.alteco) / 2 + 20;
        setBounds(new Rectangle(r.x + x, r.y + y, this.largxeco, this.alteco));
    }

    public String akiruDecidon() {
        return decido;
    }

    public String akiruAdreson() {
        String kontnomo = tKontnomo.getText(), servilo = tServilo.getText();
        return kontnomo + "@" + servilo;
    }

    public String akiruNomon() {
        return tNomo.getText();
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b"; an empty field yields a
     * one-element array holding "".
     */
    public String []akiruGrupojn() {
        String grupoj = tGrupoj.getText();
        if (grupoj == null)
        	return null;
        return grupoj.split(",");
    }

    public boolean petuAmikecon() {
        if (cbPetu.isSelected())
        	return true;
        return false;
    }

    /**
     * Checks run in order and stop at the first failure, which sets the message and returns false.
     * The account name and the server share the erAdreso message.
     */
    boolean kontroluParametrojn() {
        if (tKontnomo.getText().length() < 1) {
            etkEraro.setText(erAdreso);
            return false;
        }
        String servilo = tServilo.getText();
        // The server needs at least 5 characters and a dot: "a.org" passes, while "a.io" fails on
        // length.
        if (servilo.length() < 5 || servilo.indexOf(".") < 0) {
            etkEraro.setText(erAdreso);
            return false;
        }
        if (tNomo.getText().length() < 1) {
            etkEraro.setText(erNomo);
            return false;
        }
        if (tGrupoj.getText().length() < 1) {
        }
        return true;
    }
}
