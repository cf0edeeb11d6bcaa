/*
 * Installs Merkuro from resources bundled with this class, through a Swing window where the user
 * picks a language, a target folder, and whether to copy the files and make shortcuts. main loads
 * the InstaluMer resource bundle into static tables before building the frame, because the
 * constructor takes its texts and language names from them. On "instalu", the files are read from
 * the class path into an array parallel to instalListo. They are then written byte by byte into a
 * layout chosen by OS: a Merkuro folder on Windows and Linux, a Merkuro.app bundle on Mac OS X. A
 * bar painted straight onto a panel follows a shared byte counter. Shortcuts come from a desktop
 * entry on Linux, generated VBScript run by cscript on Windows, or osascript and lsregister on Mac
 * OS X, and then the program exits.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

/**
 * Instalilo por Merkuro: eltiras la dosierojn el la JAR-arkivo, skribas ilin
 * en la elektitan dosierujon kaj kreas ligilon sur la labortablo.
 */
class InstaluMer extends JFrame implements ActionListener, ItemListener,
		ComponentListener {
	/**
	 * Smallest frame size in pixels; componentResized pushes the frame back up to these whenever
	 * the user shrinks it below them.
	 */
	private final static int MIN_LARGXECO = 400;
	private final static int MIN_ALTECO = 360;
	/**
	 * Current frame size, updated on every resize and used by montru and componentResized for
	 * setBounds.
	 */
	int largxeco = MIN_LARGXECO;
	int alteco = MIN_ALTECO;

	// konstantoj
	static final String nomoDeInstalilo = "InstaluMer";
	static final String titolo = "Merkuro";
	static final String nomoDeProgramo = "Merkuro";
	static final String nomoDeLnkDosiero = "Merkuro.lnk";
	static final String nomoDeLinuksLigilo = "Merkuro.desktop";
	static final String nomoDeMakProgramo = "Merkuro.app";
	static final String nomoDeJarDosiero = "Merkuro.jar";
	static final String nomoDeIcoDosiero = "merk.ico";
	static final String nomoDeGifDosiero = "merk.gif";
	static final String komento = "Merkuro de Klivo";
	static final String nomoDeIcnsDosiero = "merk.icns";
	static final String nomoDeAmiko = "AmikoDeMak.jar";
	static final String nomoDeJavaExt = "AppleJavaExtensions.jar";

	static final String komencaMesagho = "InstaluMer - Nun instalas Merkuron.";

	/*
	I/O-komponantoj
	*/
	String msgElektuDos = "Elektu dosierujon.";
	String msgKreasLigilon1 = "Kreanta ligilon por labor-tablo.";
	String msgKreasLigilon2 = "Kreanta ligilon por program-menuo.";

	ImageIcon ikono;
	/**
	 * Order matters: index 0 must be the program jar, because its length is taken as
	 * grandecoDeProgramo, and movuVinLin writes only the first four entries, while movuMak writes
	 * all six.
	 */
	String[] instalListo = { nomoDeJarDosiero, nomoDeIcoDosiero, "smack.jar", "smackx.jar", nomoDeAmiko, nomoDeJavaExt };
	/**
	 * Parallel to instalListo; an entry is null when elJAR could not read that resource.
	 */
	byte[][] datumojElArkivo;
	int grandecoDeProgramo = 0;
	/**
	 * Sum of the bytes actually read from the class path, used as the denominator of the progress
	 * bar.
	 */
	int grandecoDeInstalilo;

	// La kodoj por la operaciumoj.
	private final static int NEKONATA = 0;
	/**
	 * Codes for mastrumaSistemo; each install and shortcut branch compares against these values.
	 */
	private final static int WIN = 1;
	private final static int LINUX = 2;
	private final static int MACOSX = 3;

	// La kodo de la trovita operaciumo.
	int mastrumaSistemo;
	// La nomo de la operaciumo, kiel ĝin donas la sistemo:
	String tksMastrumaSistemo;

	// La dosierdialogo
	JFileChooser dosierodialogo;
	FileSystemView fsv;
	Runtime rt;

	// botonoj + ekr-objektoj
	JLabel etkKlarigo1 = new JLabel("");
	JLabel etkKlarigo2 = new JLabel("");
	Font tiparo = new Font("Dialog", Font.PLAIN, 14);

	JPanel pnlLingvo = new JPanel();
	JLabel etkLingvo = new JLabel("Lingvo: ");
	JComboBox menuLingvo;
	JButton btnInstalu = new JButton("Faru");
	JButton btnRezignu = new JButton("Rezignu");
	JButton btnElektu = new JButton("Loko");

	JCheckBox programSkatoleto = new JCheckBox("Instalu la programon.", true);
	JCheckBox ligiloSkatoleto = new JCheckBox("Faru simbolan ligilon.", true);

	JLabel etkDosierujo;
	String instalDosierujo;    // la instala dosierujo
	String apartigilo;    // la apartigilo de la dosiersistemo
	String hejmaDosierujo;    // la hejma dosierujo de la uzanto
	String laborejaDosierujo;  // la radiko de la dosiersistema vido

	/**
	 * Panel used as a raw drawing surface for the progress bar and status text, through the
	 * Graphics kept in progresindikilo_g.
	 */
	JPanel progresindikilo = new JPanel();
	Graphics progresindikilo_g;
	int longecoDeIndikilo;
	/**
	 * Bytes written so far across all files of one install; alDosiero increments it and
	 * statusoKomencu resets it.
	 */
	int statusNombrilo = 0;
	/**
	 * Height in pixels of the bar, drawn from the top edge of progresindikilo.
	 */
	private final static int DIKECOdePROG = 16;

	// la kadroj
	JPanel pnlButonoj = new JPanel();
	JLabel spaco1 = new JLabel("   ");
	JLabel spaco2 = new JLabel("   ");
	JLabel spaco3 = new JLabel("   ");

	JPanel pnlDosierujo = new JPanel();

	// la rimedoj kaj ties titoloj
	static ResourceBundle rimedoj;
	/**
	 * Filled by main before the frame is built; lingvoj holds the combo entries, and each entry is
	 * also used as a bundle key by itemStateChanged.
	 */
	static String[] lingvoj;
	static String[] tekstoj;


	InstaluMer() {
		super("");
		// The texts must be set before any widget is laid out; tekstoj comes from main and must
		// split into at least twelve parts, or sxangxuTekstojn fails with an index error.
		sxangxuTekstojn(tekstoj);

		setSize(largxeco, alteco);
		Container content_pane = getContentPane();
		content_pane.setLayout(new GridBagLayout());

		menuLingvo = new JComboBox();
		menuLingvo.setPreferredSize(new Dimension(150, 22));
		for (int i = 0; i < lingvoj.length; i++) menuLingvo.addItem(lingvoj[i]);
		menuLingvo.addItemListener(this);

		btnInstalu.setActionCommand("instalu");
		btnInstalu.addActionListener(this);
		btnRezignu.setActionCommand("rezignu");
		btnRezignu.addActionListener(this);
		btnElektu.setActionCommand("nova dosierujo");
		btnElektu.addActionListener(this);

		// Detection must come before proponuDosierujon below, because that method branches on
		// mastrumaSistemo and reads hejmaDosierujo.
		tksMastrumaSistemo = System.getProperty("os.name");
		System.out.println(tksMastrumaSistemo);
		String s = tksMastrumaSistemo.toLowerCase();

		// The OS name is matched by prefix and in lower case. Any name that starts with none of
		// the three prefixes becomes NEKONATA, and then no link is made.
		if (s.startsWith("linux")) {
			mastrumaSistemo = LINUX;
		} else if (s.startsWith("win")) {
			mastrumaSistemo = WIN;
		} else if (s.startsWith("mac os x")) {
			mastrumaSistemo = MACOSX;
		} else mastrumaSistemo = NEKONATA;

		// Separator of the running platform, used to build every path and also written into the
		// Windows scripts.
		apartigilo = System.getProperty("file.separator");
		hejmaDosierujo = System.getProperty("user.home");
		instalDosierujo = proponuDosierujon();
		etkDosierujo = new JLabel(instalDosierujo);

		ikono = akiruIkonon(nomoDeGifDosiero);

		dosierodialogo =
				new JFileChooser();
		fsv = dosierodialogo.getFileSystemView();
		File[] roots = fsv.getRoots();
		try {
			// If the canonical path cannot be got, laborejaDosierujo stays null.
			laborejaDosierujo = roots[0].getCanonicalPath();
		} catch (IOException iox) {
		}

		pnlLingvo.add(etkLingvo);
		pnlLingvo.add(menuLingvo);

		// Install button, spacer and cancel button sit in one row in columns 0 to 2 of pnlButonoj.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 0;
		pnlButonoj.add(btnInstalu, c);
		c.gridx = 1;
		pnlButonoj.add(spaco1, c);
		c.gridx = 2;
		pnlButonoj.add(btnRezignu, c);

		pnlDosierujo.add(btnElektu);
		pnlDosierujo.add(spaco2);
		etkDosierujo.setForeground(Color.blue);
		pnlDosierujo.add(etkDosierujo);

		etkKlarigo1.setFont(tiparo);
		etkKlarigo2.setFont(tiparo);


		/* Jen la enkadriga strategio.
		 */
		GridBagConstraints cst = new GridBagConstraints();
		cst.insets = new Insets(0, 0, 0, 0);

		// Rows of the content pane from top to bottom: spacer, language chooser, two explanation
		// lines, folder chooser, icon with checkboxes, buttons, and progress panel.
		cst.gridx = 0;
		cst.gridy = 0;
		cst.gridwidth = 2;
		content_pane.add(spaco3, cst);

		cst.insets = new Insets(10, 0, 10, 0);
		cst.gridx = 0;
		cst.gridy = 1;
		cst.anchor = GridBagConstraints.WEST;
		cst.gridwidth = 2;
		content_pane.add(pnlLingvo, cst);

		cst.insets = new Insets(3, 0, 3, 0);
		cst.gridx = 0;
		cst.gridy = 2;
		content_pane.add(etkKlarigo1, cst);

		cst.gridx = 0;
		cst.gridy = 3;
		content_pane.add(etkKlarigo2, cst);

		cst.insets = new Insets(5, 0, 5, 0);
		cst.gridx = 0;
		cst.gridy = 4;
		content_pane.add(pnlDosierujo, cst);


		JPanel pnl = kreuPanelon();
		cst.gridx = 0;
		cst.gridy = 5;
		content_pane.add(pnl, cst);

		cst.anchor = GridBagConstraints.CENTER;
		cst.gridx = 0;
		cst.gridy = 6;
		content_pane.add(pnlButonoj, cst);

		cst.gridx = 0;
		cst.gridy = 7;
		// The progress panel takes every remaining row and column and gets all extra vertical
		// space, so it grows with the window and gives the bar room to draw.
		cst.gridheight = GridBagConstraints.REMAINDER;
		cst.weighty = 1.0;
		cst.gridwidth = GridBagConstraints.REMAINDER;
		cst.fill = GridBagConstraints.BOTH;
		content_pane.add(progresindikilo, cst);

		// The frame is shown inside the constructor, so the progress panel already has a size and
		// a Graphics by the time the user presses a button.
		montru();
		addComponentListener(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	//===============================================================================
	// Kreu panelon
	//===============================================================================
	JPanel kreuPanelon() {
		// Builds the icon and option panel: the icon spans two rows in column 0, and the two
		// checkboxes stack in column 1.
		JPanel pnl = new JPanel();
		GridBagConstraints cst = new GridBagConstraints();
		// kreu gridbag-enkadrigilon
		pnl.setLayout(new GridBagLayout());

		cst.insets = new Insets(5, 10, 5, 10);
		cst.fill = GridBagConstraints.NONE;
		cst.anchor = GridBagConstraints.WEST;
		cst.gridheight = 2;
		cst.gridx = 0;
		cst.gridy = 0;

		pnl.add(new JLabel(ikono), cst);

		// aldonu la ĉekobutonojn
		cst.gridheight = 1;
		cst.gridx = 1;
		pnl.add(programSkatoleto, cst);
		cst.gridx = 1;
		cst.gridy = 1;
		pnl.add(ligiloSkatoleto, cst);

		return pnl;
	}

	//===============================================================================
	// Okazigu la butonojn
	//===============================================================================
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action commands set in the constructor; both "instalu" and "rezignu"
		// end the JVM, so only "nova dosierujo" returns to the window.
		String actcmd = e.getActionCommand();

		if (actcmd.equals("instalu")) {
			if (programSkatoleto.isSelected()) {
				// The file copy runs before kreuLigilon, because the Windows and Linux shortcut
				// paths point into the Merkuro folder that movuVinLin creates.
				if (mastrumaSistemo == MACOSX) movuMak(instalDosierujo);
				else movuVinLin(instalDosierujo);
			}
			if (ligiloSkatoleto.isSelected()) kreuLigilon();
			setVisible(false);

			System.out.println("Fino");
			System.exit(0);
		} else if (actcmd.equals("rezignu")) {
			setVisible(false);
			System.exit(0);
		} else if (actcmd.equals("nova dosierujo")) {
			try {
				dosierodialogo.setCurrentDirectory(new File(instalDosierujo));
				dosierodialogo.setDialogTitle(msgElektuDos);
				dosierodialogo.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				int rezulto = dosierodialogo.showOpenDialog(this);
				if (rezulto == JFileChooser.APPROVE_OPTION) {
					// Only an approved choice replaces instalDosierujo; cancelling keeps the old
					// folder.
					instalDosierujo =
							dosierodialogo.getSelectedFile().getCanonicalPath();
					String temp = instalDosierujo;
					int len = temp.length();
					// The label shows only the last 24 characters; for a 30-character path,
					// substring(6, 30) keeps its tail.
					if (len > 24) temp = temp.substring(len - 24, len);
					etkDosierujo.setText(temp);
				}
			} catch (IOException iox) {
			}
		}
	}

	//================================================================
	// Legu cxion al tablo.
	//================================================================
	int akiruDatumojnElArkivo() {
		// Reads every entry of instalListo and returns the total byte count; unreadable entries
		// add nothing to the sum.
		datumojElArkivo = new byte[instalListo.length][];
		int grande = 0;
		for (int i = 0; i < instalListo.length; i++) {
			datumojElArkivo[i] = elJAR(instalListo[i]);
			if (datumojElArkivo[i] != null) grande += datumojElArkivo[i].length;
		}
		return grande;
	}

	//================================================================
	// Legu dosieron el la JAR-arkivo; null ĉe eraro.
	//================================================================
	byte[] elJAR(String dosiero) {
		int legeblaj;
		byte[] buf;

		try (BufferedInputStream bis = new BufferedInputStream(getClass().getResourceAsStream(dosiero))) {
			// The size of the resource is taken from available(), and the single read must return
			// exactly that many bytes; an empty resource, a short read or an IOException all give
			// null.
			legeblaj = bis.available();
			if (legeblaj == 0) {
				System.err.println("elJAR, 0 legeblaj: " + dosiero);
				return null;
			}
			buf = new byte[legeblaj];
			int legitaj = bis.read(buf, 0, legeblaj);

			if (legeblaj != legitaj) {
				System.err.println("elJAR, legeblaj <> legitaj: " + dosiero);
				return null;
			}
		} catch (IOException e) {
			System.err.println("elJAR - iox: " + dosiero);
			return null;
		}
		return buf;
	}

	//============================================================
	// Legu gifan bildon el la dosierujo Jar.
	//============================================================
	ImageIcon akiruIkonon(String dosiero) {
		byte[] img = null;
		try (InputStream st = getClass().getResourceAsStream(dosiero)) {
			// readAllBytes reads the whole GIF, whatever its size, into one array for ImageIcon.
			img = st.readAllBytes();
		} catch (IOException e) {
			System.err.println("Problemo dum legado de: " + dosiero);
		}
		// If reading fails, img stays null and new ImageIcon throws a NullPointerException.
		return new ImageIcon(img);
	}

	//===================================================================
	// Skribu al dosiero
	//===================================================================
	int alDosiero(String vojo, byte[] buf) {
		// Writes buf to vojo one byte at a time and returns how many bytes were written, so a
		// failing write returns fewer than buf.length.
		File fil;
		FileOutputStream fos;
		int n = 0, i;
		try {
			fil = new File(vojo);
			fos = new FileOutputStream(fil);
			for (i = 0; i < buf.length; i++) {
				fos.write(buf[i]);
				++n;
				// The counter is shared across files, so the bar advances over the whole install;
				// redrawing every 2000 bytes keeps the painting cheap.
				++statusNombrilo;
				if (statusNombrilo % 2000 == 0) {
					statusoDesegnu(statusNombrilo, grandecoDeInstalilo);
				}
			}
			fos.close();
		} catch (IOException e) {
			System.err.println("alDosiero, Ne povas skribi al " + vojo + " .");
		}
		return n;
	}

	/**
	 * Deletes vojo if it exists; any exception is ignored, so a file that cannot be deleted stays
	 * silently.
	 */
	void foriguDosieron(String vojo) {
		try {
			File dfob = new File(vojo);
			if (dfob.exists()) dfob.delete();
		} catch (Exception e) {
		}
	}

	//===========================================================================
	// Montru la kadron
	//===========================================================================
	void montru() {
		// Places the frame at 150,180 with the current width and height before making it visible.
		setBounds(new Rectangle(150, 180, largxeco, alteco));
		setVisible(true);
		validate();
	}

	/**
	 * Proposes the start folder: on Windows "c:\Program Files" if it exists as a directory, else
	 * "c:"; on every other OS the user's home folder.
	 */
	String proponuDosierujon() {
		String ret = "c:";
		String prog = "c:\\Program Files";
		if (mastrumaSistemo == WIN) {
			File fil = new File(prog);
			if (fil.exists() && fil.isDirectory()) ret = prog;
			else ret = "c:";
		} else ret = hejmaDosierujo;
		return ret;
	}

	//===================================================================
	// Movu la dosierojn al Linux aŭ Windows
	//===================================================================
	void movuVinLin(String dd) {
		String d;
		try {
			// Files go into a Merkuro subfolder of dd, created with any missing parents; any
			// failure prints a message and returns before anything is written.
			File fil = new File(dd, nomoDeProgramo);
			if (!fil.exists()) {
				if (!fil.mkdirs()) {
					System.err.println("Ne povas krei subdosierujon " + nomoDeProgramo + ". a");
					return;
				}
			}
			d = fil.getCanonicalPath();
		} catch (IOException iox) {
			System.err.println("Ne povas krei subdosierujon " + nomoDeProgramo + ". b");
			return;
		} catch (SecurityException se) {
			System.err.println("Ne povas krei subdosierujon " + nomoDeProgramo + ". c");
			return;
		}

		// Reads all six resources, even though only the first four are written here.
		grandecoDeInstalilo = akiruDatumojnElArkivo();
		System.out.println("Grandeco: " + grandecoDeInstalilo);
		// preparu la statusindikilon
		grandecoDeProgramo = datumojElArkivo[0].length;
		// Sets up the bar before writing; it must run first, because alDosiero draws through
		// progresindikilo_g.
		statusoKomencu();
		foriguDosieron(d + apartigilo + "lingvo.txt");
		// Writes the jar, the icon and the two smack jars.
		for (int i = 0; i < 4; i++) {
			alDosiero(d + apartigilo + instalListo[i], datumojElArkivo[i]);
		}
		statusoVisxu();
	}

	//===================================================================
	// Movu la dosierojn al Mac
	//===================================================================
	void movuMak(String dd) {

		// Builds the bundle tree Merkuro.app/Contents with MacOS and Resources/Java inside; each
		// kreuDosierujon returns null on failure, and the method then stops.
		String dosDUnua = nomoDeMakProgramo; // Merkuro.app
		String dosierujoApp = kreuDosierujon(dd, dosDUnua);

		if (dosierujoApp == null) return;
		String dosDDua = "Contents";
		String dosierujoContents = kreuDosierujon(dosierujoApp, dosDDua);
		if (dosierujoContents == null) return;
		String dosDExe = "MacOS";
		String dosDTrid = "Resources";
		String dosierujoMacOS = kreuDosierujon(dosierujoContents, dosDExe);
		if (dosierujoMacOS == null) return;
		// dosDTrid is reused to hold the full path of the Resources folder.
		dosDTrid = kreuDosierujon(dosierujoContents, dosDTrid);
		if (dosDTrid == null) return;

		String dosDJava = "Java";
		String dosierujoJava = kreuDosierujon(dosDTrid, dosDJava);
		if (dosierujoJava == null) return;
		foriguDosieron(dosierujoJava + apartigilo + "lingvo.txt");

		// Kopiu JavaApplicationStub al Contents/MacOS. One argument a path, so that spaces stay in it.
		String[] komando = { "cp", "/System/Library/Frameworks/JavaVM.framework/Versions/Current/Resources/MacOS/" + "JavaApplicationStub", dosierujoMacOS };

		msKomando(komando);

		grandecoDeInstalilo = akiruDatumojnElArkivo();
		System.out.println("Grandeco: " + grandecoDeInstalilo);
		// preparu la statusindikilon
		grandecoDeProgramo = datumojElArkivo[0].length;
		statusoKomencu();

		// All six resources go into Contents/Resources/Java, unlike the four written by
		// movuVinLin.
		String s2 = dosierujoJava + apartigilo;
		for (int i = 0; i < instalListo.length; i++) {
			alDosiero(s2 + instalListo[i], datumojElArkivo[i]);
		}

		// Info.plist and the icns icon are optional and are written only when elJAR could read
		// them.
		byte[] inf = elJAR("Info.plist");

		if (inf != null) {
			alDosiero(dosierujoContents + apartigilo + "Info.plist", inf);
		}
		// PkgInfo always gets the literal eight bytes shown, written through the same byte counter
		// as the other files.
		alDosiero(dosierujoContents + apartigilo + "PkgInfo", "APPL????".getBytes());

		byte[] icns = elJAR(nomoDeIcnsDosiero);

		if (icns != null) {
			alDosiero(dosDTrid + apartigilo + nomoDeIcnsDosiero, icns);
		}
		statusoVisxu();
	}

	void malfermuDosierujon(String d) {
		// Opens folder d in the Windows file explorer, through the array form of msKomando.
		msKomando(new String[] { "explorer", d });
	}

	/**
	 * Runs a command line and waits for it, then returns the first line the process wrote to
	 * standard output. The result is null if the process printed nothing, and an empty string if
	 * exec or waitFor threw first. Runtime.exec(String) splits s on whitespace.
	 */
	String msKomando(String s) {
		boolean err = false;
		int i = 0;
		String ret = "";

		try {
			if (rt == null) rt = Runtime.getRuntime();
			Process p = rt.exec(s);
			// Waiting before reading means a process that fills its output pipe can block waitFor;
			// only the first output line is read afterwards.
			i = p.waitFor();
			if (i != 0) err = true;
			BufferedReader br =
					new BufferedReader(
							new InputStreamReader(
									new BufferedInputStream(p.getInputStream())));
			ret = br.readLine();
			p.destroy();
		} catch (IOException |
				InterruptedException |
				IllegalThreadStateException e) {
			err = true;
		}

		if (err) {
			System.err.println("msKomando: malsukceso");
			System.err.println(s);
			if (i != 0) System.err.println("Erarkodo: " + i);
		}
		return ret;
	}

	// La versio kiu akceptas tabelon da parametroj
	String msKomando(String[] t) {
		boolean err = false;
		int i = 0;
		String ret = "";

		try {
			if (rt == null) rt = Runtime.getRuntime();
			Process p = rt.exec(t);
			i = p.waitFor();
			if (i != 0) err = true;
			BufferedReader br =
					new BufferedReader(
							new InputStreamReader(
									new BufferedInputStream(p.getInputStream())));
			ret = br.readLine();
			p.destroy();
		} catch (IOException |
				InterruptedException |
				IllegalThreadStateException e) {
			err = true;
		}

		if (err) {
			System.err.println("msKomando: malsukceso");
			for (int k = 0; k < t.length; k++) {
				if (t[k] != null) System.err.println(t[k]);
			}
			if (i != 0) System.err.println("Erarkodo: " + i);
		}
		return ret;
	}

	//===================================================================
	// Kreu ligilon al la aplikprogramo sur la labortablo.
	//===================================================================
	void kreuLigilon() {

		// Windows and Linux point at instalDosierujo/Merkuro, which movuVinLin creates; Mac points
		// at the Merkuro.app bundle built by movuMak, the same name as nomoDeMakProgramo.
		if (mastrumaSistemo == WIN) {
			kreuVindozanLigilon(instalDosierujo + apartigilo + nomoDeProgramo);
		} else if (mastrumaSistemo == LINUX) {
			kreuLinuksanLigilon(instalDosierujo + apartigilo + nomoDeProgramo);
		} else if (mastrumaSistemo == MACOSX) {
			String makProgramo = instalDosierujo + apartigilo + nomoDeProgramo + ".app";
			kreuMakLigilon(makProgramo);
			registruCheLaunchServices(makProgramo);
		}
	}

	//==============================================================
	// Kreu ligilon sur Linukso.
	//==============================================================
	void kreuLinuksanLigilon(String d) {

		// akiruNomonDeLabortablo returns a suffix such as "/Desktop" or an empty string, and in
		// the empty case the entry is written straight into the home folder.
		String tkslab = hejmaDosierujo + akiruNomonDeLabortablo(hejmaDosierujo);
		try {
			String vojo = tkslab + apartigilo + nomoDeLinuksLigilo;
			// Writes a desktop entry whose Path is the install folder, whose icon is the copied
			// .ico file, and whose Exec runs the jar.
			PrintStream ps = new PrintStream(new FileOutputStream(vojo));
			ps.println("[Desktop Entry]");
			ps.println("Path=" + d);
			// The install folder is passed to the jar as its only argument. Quoted, as the desktop
			// entry format asks, so that a folder with spaces stays one argument.
			ps.println("Exec=java -jar \"" + d + apartigilo + nomoDeJarDosiero + "\" \"" + d + "\"");
			ps.println("Icon=" + d + apartigilo + nomoDeIcoDosiero);
			ps.println("Name[C]=" + nomoDeProgramo);
			ps.println("SwallowTitle=" + nomoDeProgramo);
			ps.println("Type=Application");
			ps.close();
		} catch (IOException e) {
			System.err.println("Ne povis krei ligilon sur la labortablo.");
		}
	}

	/**
	 * Finds the desktop folder name as a suffix of hejmo, first from the XDG_DESKTOP_DIR line of
	 * ~/.config/user-dirs.dirs, then from an existing ~/Desktop folder, else an empty string.
	 */
	String akiruNomonDeLabortablo(String hejmo) {
		String nomo = "";
		String tks;
		int i;

		File fil = new File(hejmo + "/.config/user-dirs.dirs");
		if (fil.exists()) {
			try {
				InputStreamReader rd =
						new InputStreamReader(new FileInputStream(fil));
				BufferedReader brd = new BufferedReader(rd);
				tks = brd.readLine();
				while (tks != null) {
					i = tks.indexOf("XDG_DESKTOP_DIR");
					if (i >= 0) {
						// For the line XDG_DESKTOP_DIR="$HOME/Desktop", lastIndexOf("/") finds the
						// last slash, and cutting before the final character drops the closing
						// quote, which gives "/Desktop".
						i = tks.lastIndexOf("/");
						if (i >= 0) {
							brd.close();
							return tks.substring(i, tks.length() - 1);
						}
					}
					tks = brd.readLine();
				}
				brd.close();
			} catch (IOException iox) {
			}
		}
		// Reached when the config file is missing, unreadable, or has no matching line with a
		// slash.
		fil = new File(hejmo + "/Desktop");
		if (fil.exists() && fil.isDirectory()) nomo = "/Desktop";
		return nomo;
	}

	//===================================================================
	// Kreu ligilon sur Vindozo.
	//===================================================================
	void kreuVindozanLigilon(String d) {
		PrintStream ps;
		File fil;
		String tmpv = "merkskript.vbs";
		String erar = "1. Ne povas krei skripton: " + tmpv;

		try {
			// A single script file in the home folder is written, run and deleted twice: first for
			// the desktop shortcut, then for the Programs menu entry.
			fil = new File(hejmaDosierujo, tmpv);
			if (fil == null) {
				System.err.println(erar);
				return;
			}

			if (fil.exists()) fil.delete();
			ps = new PrintStream(new FileOutputStream(fil));
			elskribuSkriptonPorLigilo(ps, d, nomoDeJarDosiero, nomoDeLnkDosiero, nomoDeIcoDosiero, komento);
			ps.close();

			String s1 = "cscript";
			// The script path is quoted, so a home folder with spaces stays one cscript argument.
			String s2 = cit(hejmaDosierujo + "\\" + tmpv);
			String[] t = { s1, s2 };

			// Status text is painted just before each script runs.
			statusoTeksto(msgKreasLigilon1);
			msKomando(t);
			if (fil.exists()) fil.delete();
			ps = new PrintStream(new FileOutputStream(fil));
			elskribuSkriptonPorMenuo(ps, d, nomoDeProgramo, nomoDeJarDosiero, nomoDeLnkDosiero, nomoDeIcoDosiero, komento);
			ps.close();

			statusoTeksto(msgKreasLigilon2);
			msKomando(t);
			if (fil.exists()) fil.delete();
		} catch (Exception e) {
			erar = "2. Ne povas krei skripton: " + tmpv;
			System.err.println(erar);
		}
	}

	void kreuMakLigilon(String d) {
		// AppleScript for Finder that makes an alias on the desktop pointing at the POSIX path d;
		// osascript gets it as one -e argument.
		String s =
				"tell application " + "\"Finder\"" + "\n" +
						"make new alias file at desktop to " + "\"" + d + "\"" + " as Posix file" + "\n" +
						"end tell" + "\n";

		msKomando(new String[] { "osascript", "-e", s });
	}

	void registruCheLaunchServices(String d) {
		// Trovu lsregister
		String s = msKomando(new String[] { "locate", "lsregister" });
		if (s == null) return;
		s = msKomando(new String[] { s, "-f", d });  // registru
	}

	//=============================================================
	// Kreu subdosierujon; null ĉe eraro.
	//=============================================================
	String kreuDosierujon(String sup, String bas) {
		// Creates sup/bas with any missing parents and returns its canonical path, also when it
		// already existed; on failure it shows the reason in both explanation labels and returns
		// null.
		File fil;
		try {
			fil = new File(sup, bas);
			if (!fil.exists()) {
				if (!fil.mkdirs()) {
					System.err.println("mkdirs: Ne povas krei subdosierujon " + bas);
					etkKlarigo1.setText("mkdirs: Ne povas krei subdosierujon.");
					etkKlarigo2.setText(bas);
					return null;
				}
			}
			return fil.getCanonicalPath();
		} catch (IOException iox) {
			System.err.println("IOException: Ne povas krei subdosierujon " + bas);
			etkKlarigo1.setText("IOX: Ne povas krei subdosierujon.");
			etkKlarigo2.setText(bas);
			return null;
		} catch (SecurityException ex) {
			System.err.println("SecurityException: Ne povas krei subdosierujon " + bas);
			etkKlarigo1.setText("SecurityX: Ne povas krei subdosierujon.");
			etkKlarigo2.setText(bas);
			return null;
		}
	}

	private String cit(String s) {return "\"" + s + "\"";}

	/**
	 * Emits VBScript that makes a desktop shortcut named lnkDosiero, aimed at the jar in d, with
	 * the .ico from d as its icon and d as its working folder; each path is quoted with cit.
	 */
	private void elskribuSkriptonPorLigilo(
			PrintStream ps1, String d, String jarDosiero, String lnkDosiero, String icoDosiero, String priskribo) {
		ps1.println("Set oShell = CreateObject(" + cit("Wscript.Shell") + ")");
		ps1.println("strDesktop = oShell.SpecialFolders(" + cit("Desktop") + ")");
		ps1.print("Set oLigilo = oShell.CreateShortcut(strDesktop & ");
		String s = apartigilo + lnkDosiero;
		ps1.println(cit(s) + ")");

		ps1.print("oLigilo.TargetPath = ");
		ps1.println(cit(d + apartigilo + jarDosiero));
		ps1.println("oLigilo.Arguments = " + cit(""));

		ps1.print("oLigilo.IconLocation = ");
		ps1.println(cit(d + apartigilo + icoDosiero));

		ps1.print("oLigilo.Description = ");
		ps1.println(cit(priskribo));

		ps1.print("oLigilo.WorkingDirectory = ");
		ps1.println(cit(d));

		ps1.println("oLigilo.Save");
	}

	private void elskribuSkriptonPorMenuo(
			PrintStream ps1, String d, String menuo, String jarDosiero, String lnkDosiero, String icoDosiero, String priskribo) {
		// Like the desktop script, but it places the shortcut in a menu subfolder of the Programs
		// special folder and creates that folder first if it is missing.
		ps1.println("Set oDosSis = CreateObject(" + cit("Scripting.FileSystemObject") + ")");
		ps1.println("Set oShell = CreateObject(" + cit("Wscript.Shell") + ")");
		ps1.println("strProgramsMenu = oShell.SpecialFolders(" + cit("Programs") + ")");
		ps1.print("strMenuero = strProgramsMenu & ");
		ps1.println(cit(apartigilo + menuo));

		ps1.println("If NOT oDosSis.FolderExists(strMenuero) then");
		ps1.println("   oDosSis.CreateFolder strMenuero");
		ps1.println("End if");

		ps1.print("Set oLigilo = oShell.CreateShortcut(strMenuero & ");
		String s = apartigilo + lnkDosiero;
		ps1.println(cit(s) + ")");
		ps1.print("oLigilo.TargetPath = ");
		ps1.println(cit(d + apartigilo + jarDosiero));
		ps1.println("oLigilo.Arguments = " + cit(""));

		ps1.print("oLigilo.IconLocation = ");
		ps1.println(cit(d + apartigilo + icoDosiero));

		ps1.print("oLigilo.Description = ");
		ps1.println(cit(priskribo));

		ps1.print("oLigilo.WorkingDirectory = ");
		ps1.println(cit(d));
		ps1.println("oLigilo.Save");
	}

	//================================================================
	// Preparu la statusindikilon.
	//================================================================
	private void statusoKomencu() {
		// Takes a fresh Graphics and the current panel width, so the bar scales to the window size
		// at the moment the install starts.
		progresindikilo_g = progresindikilo.getGraphics();
		longecoDeIndikilo = progresindikilo.getWidth();
		// Clears before resetting the counter and setting the bar color; the order leaves an empty
		// bar painted in the new color.
		statusoVisxu();
		statusNombrilo = 0;
		progresindikilo_g.setColor(new Color(0, 30, 150));
	}

	//================================================================
	// Forigu la indikilon.
	//================================================================
	private void statusoVisxu() {
		// Clears only the top DIKECOdePROG pixels across the width recorded when the bar was set
		// up.
		progresindikilo_g.clearRect(0, 0, longecoDeIndikilo, DIKECOdePROG);
		progresindikilo.repaint();
	}

	//================================================================
	// Desegnu la statusindikilon.
	//================================================================
	private void statusoDesegnu(int kvanto, int sumo) {
		float gvf = kvanto;
		float grandMal = sumo;
		// Bar length is the written fraction of the total times the width; with 4000 of 100000
		// bytes and a width of 380, 0.04 × 380 = 15.2, which is cut to 15 pixels.
		int gr = (int) ((gvf / grandMal) * longecoDeIndikilo);
		progresindikilo_g.fillRect(0, 0, gr, DIKECOdePROG);
	}

	//================================================================
	// Skribu teksteton.
	//================================================================
	private void statusoTeksto(String msg) {
		// Takes its own Graphics and width, then clears the bar, so it works even if
		// statusoKomencu never ran.
		progresindikilo_g = progresindikilo.getGraphics();
		longecoDeIndikilo = progresindikilo.getWidth();
		statusoVisxu();
		progresindikilo_g.setColor(Color.black);
		// The baseline at 12 keeps the text inside the 16-pixel bar area.
		progresindikilo_g.drawString(msg, 0, 12); //X=0, Y=12
	}

	// Tenu la fenestron ne pli malgranda ol la minimumaj dimensioj.
	public void componentResized(ComponentEvent e) {
		// Clamps each dimension separately and calls setBounds only if one was too small; a
		// 300×500 frame becomes 400×500 at the same position.
		boolean troMalgranda = false;
		largxeco = this.getSize().width;
		alteco = this.getSize().height;
		if (largxeco < MIN_LARGXECO) {
			largxeco = MIN_LARGXECO;
			troMalgranda = true;
		}
		if (alteco < MIN_ALTECO) {
			alteco = MIN_ALTECO;
			troMalgranda = true;
		}

		if (troMalgranda) {
			int x = getBounds().getLocation().x;
			int y = getBounds().getLocation().y;
			setBounds(new Rectangle(x, y, largxeco, alteco));
		}
	}

	public void componentMoved(ComponentEvent e) {}

	public void componentShown(ComponentEvent e) {}

	public void componentHidden(ComponentEvent e) {}

	//===========================================================
	// Okazigu la elektojn de la falmenuo.
	// Kiam selektas nova lingvo, sxangxu la tekstojn, laux la
	// rimedo.
	//===========================================================
	public void itemStateChanged(ItemEvent e) {
		// A combo box fires both DESELECTED and SELECTED on each change; only SELECTED is handled,
		// so the texts are loaded once.
		if (e.getStateChange() != ItemEvent.SELECTED) return;
		if (e.getItemSelectable() instanceof JComboBox) {
			// The chosen language name itself is the bundle key, so every entry under "languages"
			// needs a matching key.
			tekstoj = akiruRimedojn((String) menuLingvo.getSelectedItem());
			sxangxuTekstojn(tekstoj);
		}
	}

	//============================================================
	// Sxangxu la aktualajn tekstojn.
	//============================================================
	private void sxangxuTekstojn(String t[]) {
		// Expects at least twelve entries in the order described at akiruRimedojn; the last three
		// are kept for the folder dialog and the shortcut status messages.
		setTitle(t[0]);
		etkLingvo.setText(t[1] + " ");
		etkKlarigo1.setText(t[2]);
		etkKlarigo2.setText(t[3]);
		btnElektu.setText(t[4]);
		programSkatoleto.setText(" " + t[5]);
		ligiloSkatoleto.setText(" " + t[6]);
		btnInstalu.setText(t[7]);
		btnRezignu.setText(t[8]);
		msgElektuDos = t[9];
		msgKreasLigilon1 = t[10];
		msgKreasLigilon2 = t[11];
	}

	//=============================================================
	// Legu rimedon el "InstaluMer.properties" kaj dividu ĝin
	// ĉe la signo '|'.
	// Por lingvo la tekstoj estas, laŭorde:
	// fenestrotitolo, lingvo-etikedo, du klarigoj, butono por
	// la dosierujo, du ĉekobutonoj, butonoj "Faru" kaj "Rezignu",
	// kaj tri mesaĝoj.
	//=============================================================
	private static String[] akiruRimedojn(String sxlosilo) {
		// split takes a regex, so the bar is escaped; trailing empty pieces are dropped, so a text
		// ending in empty fields gives fewer than twelve entries.
		return rimedoj.getString(sxlosilo).split("\\|");
	}

	//=============================================================
	// La ĉefa metodo
	//=============================================================
	public static void main(String args[]) {
		try {
			// The bundle must load before anything else, because lingvoj, tekstoj and the
			// constructor all depend on it; without it the program exits with status 1.
			rimedoj = ResourceBundle.getBundle(nomoDeInstalilo, Locale.getDefault());
		} catch (MissingResourceException mre) {
			System.err.println("Can't find " + nomoDeInstalilo + ".properties");
			System.err.println("Ne povas trovi " + nomoDeInstalilo + ".properties");
			System.exit(1);
		}

		lingvoj = akiruRimedojn("languages");
		// English is the starting language, whatever the default locale is.
		tekstoj = akiruRimedojn("English");

		System.out.println(komencaMesagho);
		new InstaluMer();
	}

}
