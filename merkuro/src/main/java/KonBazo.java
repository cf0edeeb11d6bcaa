import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Estas la dialogo por konversacio kun konato.
 */
public abstract class KonBazo extends JDialog implements WindowListener, ComponentListener,
			         KeyListener, MouseListener, MouseMotionListener {

	int numero;  // identiga numero de la dialogo en KonListo.

	// La dialogo havas panelon enhavante kuadrojn por mesagxtabulo kaj sendokampo.
	Container ujo;

	KonversacioPanelo panelo;  // enhavas entajpejon kaj mesagxtabulon

	JFrame kadro;   // chefkadro al kiu alkroghas

	// Sendatan tekston anoncas 'entajpejo'.
	MLiterumaTekstoKampo entajpejo;

	// Enverkitan kaj ricevitan tekston montras 'mesagxtabulo'.
	MKoloraTekstoKampo mesagxtabulo;

	int koloro;

	boolean tekstoSxangxita;  // necesas ekz. por scii cxu konservi

	String[] tekstoj;

	Literumilo literumilo;

	public KonBazo(JFrame kadro) {
		super(kadro, false);
		this.tekstoSxangxita = false;
		this.kadro = kadro;
		String[] tekstoj = Tekstoj.akiru("SaveFileMessages");
		sCxuKonservi = tekstoj[0];
		sKonservita = tekstoj[1];
		erNull = tekstoj[2];
		erNePovas = tekstoj[3];
		sistemo = System.getProperty("os.name").toLowerCase();
		sistemiloj = Toolkit.getDefaultToolkit();
		panelo = new KonversacioPanelo(Merkuro.literumilo);
		entajpejo = panelo.akiruEntajpejon();
		mesagxtabulo = panelo.akiruMesagxtabulon();
		ujo = getContentPane();
		ujo.setLayout(new BorderLayout());
		ujo.add(panelo, BorderLayout.CENTER);
		// Closing is routed through windowClosing to fermu, so a subclass can ask to save before
		// the dialog goes away.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The number is taken from a static counter and is never reused, so fermuRapide can find
		// this dialog in KonListo even after others have closed.
		this.numero = KonListo.numero++;
		KonListo.aldonu(this);
		addComponentListener(this);
		addWindowListener(this);
		entajpejo.addKeyListener(this);
		mesagxtabulo.addMouseListener(this);
		mesagxtabulo.addMouseMotionListener(this);
	}

	/** Montras la dialogon flanke de la cxefkadro,
	 * iom pli malsupre por cxiu jam malfermita konversacio.
	 */
	public void montru() {

		// The offset counts dialogs already in KonListo, including this one, since the constructor
		// registered it; with two open, the top is 60 pixels below the main frame.
		final int niaPozicio = KonListo.akiruNombron();
		final Rectangle cxefKadroRect = kadro.getBounds();
		Dimension ekranGrando = sistemiloj.getScreenSize();

		// Metas dialogon flanke al cxefkadro.
		int nLargxeco = largxeco;
		int nAlteco = alteco;
		// Placed 10 pixels right of the main frame; if that overflows the screen the dialog is
		// pulled left to end at the right edge, so for 540 wide on a 1280 screen x never exceeds
		// 740.
		int nKoordinatX = cxefKadroRect.x + cxefKadroRect.width + 10;
		if (nKoordinatX + nLargxeco > ekranGrando.width) {
			nKoordinatX = ekranGrando.width - nLargxeco;
		}
		// A large count can push y past the bottom; the clamp then keeps the whole height on
		// screen, so later dialogs stack at the same spot.
		int nKoordinatY = cxefKadroRect.y + niaPozicio * 30;
		if (nKoordinatY + nAlteco > ekranGrando.height) {
			nKoordinatY = ekranGrando.height - nAlteco;
		}
		Rectangle rektangulo = new Rectangle(nKoordinatX, nKoordinatY,
								nLargxeco,
								nAlteco);
		setBounds(rektangulo);
		// Focus is requested only after the dialog is visible, since a hidden window cannot take
		// keyboard focus.
		setVisible(true);
		validate();
		if (entajpejo != null) {
			entajpejo.requestFocus();
		}
	}
		  
	public void componentMoved(ComponentEvent e) {}

	public void componentShown(ComponentEvent e) {}

	public void componentHidden(ComponentEvent e) {}

	// Grandecxangxon post tio, certigas minimumon.
	public void componentResized(ComponentEvent e) {
		// Clamps to the minimum; setSize fires another resize event, but that one passes
		// unchanged, so the loop stops after one round.
		int largxeco = getSize().width;
		int alteco = getSize().height;
		if (largxeco < MIN_LARGXECO) {
			largxeco = MIN_LARGXECO;
		}
		if (alteco < MIN_ALTECO) {
			alteco = MIN_ALTECO;
		}
		setSize(largxeco, alteco);
		validate();
	}

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {
		fermu();
	}

	public void windowDeactivated(WindowEvent e) {}
	
	public void windowDeiconified(WindowEvent e) {}
	
	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}

	/** Fermas la konversacion. */
	abstract void fermu();

	/** Kasxas la dialogon kaj forigas ghin el KonListo,
	 *  sen fermi la tutan sistemon.
	 */
	public void fermuRapide() {
		setVisible(false);
		// KonListo.forigu also disposes the dialog, so this object must not be shown again
		// afterwards.
		KonListo.forigu(numero);
	}

	/** Sendas la tekston de 'entajpejo'.
	 *
	 * @return  True, se ghi okazis, alikaze False.
	 */
	abstract boolean sendu();

	/** Helpilo por prezenti demandon, kiu povas esti jes/ne.
	 *
	 * @param demando  Demanda teksto.
	 * @return  True, se elektis 'Jes'.
	 */
	boolean demanduJesNe(String demando) {
		// The yes/no dialog is built on first use and reused; an answer other than 'j', including
		// closing it, counts as no.
		if (dlgJesNe == null) {
			dlgJesNe = new JesNeDialogo("", kadro, this);
		}
		dlgJesNe.montru(demando);
		if (dlgJesNe.akiruRespondon() == 'j')  {
			return true;
		}
		return false;
	}

	/** Konservas la dokumenton en dosieron, kiel .rtf aux kiel UTF-8 teksto.
	 *
	 * @return  La dosieron-nomon se sukcesis, alikaze null.
	 */
	String konservuDokumenton(StyledDocument dokumento, RTFEditorKit redaktilo) {
		String konfirmo = "La dosiero jam ekzistas. Surskribu?";
		boolean bonis;
		String nomo = null;
		if (dokumento == null) {
			dusekundaInformo(erNull);
		} else {
			if (dlgFormato == null) {
				dlgFormato = new FormatoDialogo(kadro, this);
			}
			dlgFormato.montru();
			String elektoFormato = dlgFormato.akiruDecidon();
			// The format chooser returns "ne faru" to cancel; any other value than "rtf" is
			// written as UTF-8 text.
			if (elektoFormato.equals("ne faru")) return null;
			kreuDosieranDialogon();
			File dosiero = dlgDosieroj.select4Save("");
			if (dosiero != null)  {
				try {
					nomo = dosiero.getCanonicalPath();
					// On macOS the overwrite question is skipped, because the system save dialog
					// there asks itself; elsewhere answering no to overwriting aborts the save.
					boolean nepovasKonservi =
							dosiero.exists() 
							&& !sistemo.startsWith("mac")
							&&  !demanduJesNe(konfirmo);
					if (nepovasKonservi) {
						// sub MacOS ne montras konfirmo-dialogo
						return null;
					}
					if (elektoFormato.equals("rtf")) {
						bonis = EnEl.skribuRTF(nomo, dokumento, redaktilo);
					} else {
						bonis = EnEl.skribuUTF8(nomo, dokumento);
					}
					if (bonis) {
						dusekundaInformo(sKonservita);
						System.out.println("Konservita - " + nomo);
						// Only a successful write clears the changed flag, so a failed save keeps
						// the later prompt to save.
						tekstoSxangxita = false;
					} else {
						dusekundaInformo(erNePovas);
						return null;
					}
				} catch (IOException ioe) {
					dusekundaInformo(erNePovas + " iox");
					return null;
				}
			} else {
				return null;
			}
		}
		// Returns null when the document is null, after showing the error.
		return nomo;
	}

	/** Se la teksto sxangxighis,
	 *  demandas kaj konservas la tekston al la dosiero.
	 * 
	 * @return  True se ne estas sxangxoj aux se konservado sukcesis,
	 *          alikaze False.
	 */
	boolean demanduKajKonservu() {
		// Nothing to save counts as success, so callers may close without asking.
		if (tekstoSxangxita == false) {
			return true;
		}
		// Answering no to the save question still returns true: the user chose to discard the
		// text.
		if (demanduJesNe(sCxuKonservi)) {
			dokumento = mesagxtabulo.akiruDokumenton();
			redaktilo = mesagxtabulo.akiruRedaktilon();
			if (konservuDokumenton(dokumento, redaktilo) == null) {
				return false;
			}
		}
		return true;
	}

	/** Helpilo por montri informon dum mallonga tempo.
	 *
	 * @param informo  La mesagxo montrota.
	 */
	void dusekundaInformo(String informo) {
		if (dlgDusekunda == null) {
			dlgDusekunda = new DuSekundaDialogo(kadro, this);
		}
		dlgDusekunda.montru(informo);
	}

	/** Kreas la dosierdialogon, se ghi ankoraux ne ekzistas.
	 */
	void kreuDosieranDialogon() {
		if (dlgDosieroj == null) {
			dlgDosieroj = new FileDialogs(kadro, this,
					"Malfermu dosieron.",
					"Konservu konversacion en dosiero.",
					"Faru");
			dlgDosieroj.setApproveButton("Konservu");
		}
	}

	/** Pritraktas tajpadon sur klavaro.
	 * 
	 * @param e  Kiu klavo premighis.
	 */
	public void keyTyped(KeyEvent e) {
		switch (e.getKeyCode()) {
			default:
		}
		// The key char is compared with VK_ENTER, whose value equals '\n'; the preceding switch
		// has no effect.
		if (e.getKeyChar() == KeyEvent.VK_ENTER) {
			// La enir-klavo sendas la tekston.
			sendu();
		}
		validate();
	}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	// Klako sur ligilo malfermas ghin en la retumilo.
	public void mouseClicked(MouseEvent e) {
		String url = mesagxtabulo.akiruLigilon(e);
		if (url != null) {
			MastrumaSistemo.lancxuLegilon(url);
		}
	}

	public void mouseMoved(MouseEvent event) {
		Cursor kursoro = mesagxtabulo.getCursor();
		String ligilo = mesagxtabulo.akiruLigilon(event);
		boolean montruManon = (ligilo != null);
		if (montruManon) {
			// The cursor is replaced only when its type changes, avoiding a new set on every mouse
			// move.
			if (kursoro.getType() != Cursor.HAND_CURSOR) {
				mesagxtabulo.setCursor(manKursoro);
			}
		} else {
			if (kursoro.getType() != Cursor.DEFAULT_CURSOR) {
				mesagxtabulo.setCursor(sagKursoro);
			}
		}
	}

	public void mouseDragged(MouseEvent event) {}

	public int akiruNumeron() {
		return numero;
	}

	public int akiruFonoKoloron() {
		return koloro;
	}

	/**
	 * Rejects null, empty text and text starting with a carriage return or newline, so a bare
	 * Enter sends nothing; a rejected text is emptied from the input field, so the next message
	 * starts clean.
	 */
	boolean kontroluTekston(String msg) {
		char charCr = '\r';
		char charEn = '\n';

		if (msg == null || msg.length() == 0) {
			entajpejo.setText("");
			return false;
		}
		char c = msg.charAt(0);
		if (c == charCr || c == charEn)  {
			entajpejo.setText("");
			return false;
		}
		return true;
	}  // kontroluTekston()

	public void sxangxuLiterumado(boolean b) {
		literumado = b;
		entajpejo.sxangxuLiterumado(b);
	}

	public void sxangxuAuxtomata(boolean b) {
		auxtomata = b;
		entajpejo.sxangxuAuxtomata(b);
	}

	/** Montras mesagxon en la tabulo per la donita koloro.
	 * 
	 * @param msg  La montrenda mesagxo.
	 * @param kol  La koloro.
	 */
	public void afisxu(String msg, int kol) {
		mesagxtabulo.afisxu(msg, kol);
		tekstoSxangxita = true;
	}

	/** Afisxigas la mesagxon alveninte
	 *  el konato "sdNomo".
	 * 
	 * @param sdNomo El kies "id"/nomo.
	 * @param msg  La sendita mesagxo.
	 */
	public void afisxu(String sdNomo, String msg) {
		// Time stamp in color 0, then the sender name and message in the sender's own color; the
		// newline ends the entry.
		mesagxtabulo.afisxu(Tempo.horoMinuto(), 0);
		int kol = Koloroj.akiruKoloron(sdNomo);
		mesagxtabulo.afisxu(" <" + sdNomo + "> ", kol);
		mesagxtabulo.afisxu(msg + "\n", kol);
		tekstoSxangxita = true;
	}

	/** Afisxigas statan mesagxon.
	 * 
	 * @param sdNomo El kies "id"/nomo.
	 * @param msg  La mesagxo.
	 */
	public void afisxuStaton(String sdNomo, String msg) {
		// Status lines color only the name; the message itself stays in color 0.
		mesagxtabulo.afisxu(Tempo.horoMinuto() + " ", 0);
		int kol = Koloroj.akiruKoloron(sdNomo);
		mesagxtabulo.afisxu(sdNomo, kol);
		mesagxtabulo.afisxu(msg + "\n", 0);
		tekstoSxangxita = true;
	}

	public void afisxuTemon(String sTemo) {
		setTitle(sTemo);
	}

	public void visxuTabulon() {
		mesagxtabulo.visxu();
	}

	/** @param koloro  El valoro de la nova koloro. */
	public void sxangxuKoloron(int koloro) {
		panelo.sxangxuKoloron(koloro);
	}

  /** Sxangxas la tiparon.
   * 
   * @param tiparo  Ghia nomo.
   * @param grandeco  Ghia grandeco.
   */
  public abstract void novaTiparo(String tiparo, int grandeco);

	/** Farbigas la fonon che 'entajpejo' kaj 'mesagxtabulo'.
	 * 
	 * @param fonoKoloro Griza nuanco, uzata por rugho, verdo kaj bluo.
	 */
	public void sxangxuFonokoloron(int fonoKoloro) {
		// One grey value fills red, green and blue, so it must be in 0..255 or Color throws.
		Color col = new Color(fonoKoloro, fonoKoloro, fonoKoloro);
		if (mesagxtabulo != null) {
			mesagxtabulo.setBackground(col);
		}
		if (entajpejo != null) {
			entajpejo.setBackground(col);
		}
	}

	public void pepu() {
		if (sistemiloj != null) {
			sistemiloj.beep();
		}
	}

	public void tekstoSxangxita(boolean b) {
		tekstoSxangxita = b;
	}

	public abstract String akiruAdreson();

	/** Sciigas pri malkonekto.
	 * 
	 * @param msg  La informo.
	 */
	public abstract void malkonektis(String msg);


	/** Komenca grandeco de la dialogo. */
	int largxeco = 540;
	/**
	 * Starting size; componentResized keeps the dialog at least MIN_LARGXECO by MIN_ALTECO.
	 */
	int alteco = 310;

	final static int MIN_LARGXECO = 370;
	final static int MIN_ALTECO = 240;

	boolean auxtomata;      // True cxu uzado de auxtoliterumilo.
	boolean literumado;     // False: ne montru gxustan/malgxustan

	FileDialogs dlgDosieroj;
	DuSekundaDialogo dlgDusekunda;
	JesNeDialogo dlgJesNe;
	FormatoDialogo dlgFormato;

	// uzataj de 'demanduKajKonservu()'
	StyledDocument dokumento;
	RTFEditorKit redaktilo;

	Toolkit sistemiloj;

	// montrilo
	Cursor sagKursoro = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor manKursoro = new Cursor(Cursor.HAND_CURSOR);

	String sCxuKonservi;        // demando cxu konservi
	String sKonservita;         // informo por sukcesa konservo.
	String erNull;              // informo se mankas dokumento.
	String erNePovas;           // informo se ne povis konservi.
	String sistemo;             // nomo de komputilsistemo.
}  // KonBazo
