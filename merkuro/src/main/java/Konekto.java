import java.security.AccessControlException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

/** Chi tiu klaso respondecas pri konekto kaj saluto.
 */
public class Konekto {

	KonektoAtendanto atendanto;

	Tabulo tabulo;   // por infomesagxoj

	String kontnomo;
	String pasvorto;
	String unika;
	String servo;
	String informo;

	String konektantaAl = "Konektanta al";
	String konektisAl = "Sukcese konektis al";
	String neKonektita = "Ne konektita al servo.";
	String bonvenonAl = "Bonvenon al";
	String salutisAl = "Salutis al";
	String bvAtendi = "Bonvolu atendi 30 sekundojn.";
	String nePovasAkiriKL = "Ne povas akiri kontaktoliston.";

  /** La XMPP-konekto; null se ne konektita.
   */
	XMPPConnection xmppKonekto;

	SalutoFadeno salutoFadeno;
	KonektoFadeno konektoFadeno;

	public Konekto (KonektoAtendanto atendanto, Tabulo tabulo) {
		this.atendanto = atendanto;
		this.tabulo = tabulo;
		String[] tekstoj = Tekstoj.akiru("ConnectionMessages");
		konektantaAl = tekstoj[0];
		konektisAl = tekstoj[1];
		neKonektita = tekstoj[2];
		salutisAl = tekstoj[3];
		bvAtendi = tekstoj[4];
		bonvenonAl = tekstoj[5];
		nePovasAkiriKL = tekstoj[6];
	}

	/** Nur kontaktas la Xmpp-servon, ne salutas.
	 * 
	 * @param servo La nomo de la servo.
	 * 
	 * @return Chu sukcesis konekti al servo.
	 */
	boolean konektu(String servo) {
		this.servo = servo;
		boolean sukceso = false;
		// Compression and SASL are switched on before connecting, as the configuration is read
		// when the connection is made.
		ConnectionConfiguration conConf = new ConnectionConfiguration(servo);
		conConf.setCompressionEnabled(true);
		conConf.setSASLAuthenticationEnabled(true);
		xmppKonekto = new XMPPConnection(conConf);
		try {
			xmppKonekto.connect();
			sukceso = true;
		} catch (XMPPException e) {
			informo = TradukuEraron.priKonektado(e.toString(), servo);
		} catch (NullPointerException e2) {
			informo = "Konekto: NullPointerException\n"
						+ e2.toString() + "\n";
		}
		if (sukceso) {
			// Permesas la SASL-mekanismon 'PLAIN'.
			SASLAuthentication.supportSASLMechanism("PLAIN",0);
			informo = konektisAl + " " + servo + "\n";
			atendanto.konektoSukcesis(informo);
		} else {
			// On failure the field is cleared, so konektita and salutu see that no connection
			// exists.
			xmppKonekto = null;
			atendanto.malsukcesis(informo);
		}
		return sukceso;
	}  // konektu()

	/** Malkonektas de la servo.
	 * 
	 */
	public boolean malkonektu() {
		if (xmppKonekto == null)  {
			// 13631488 is the RGB value 0xD00000, a dark red, used for error notes.
			tabulo.afisxu(neKonektita + "\n", 13631488);
			return false;
		}
		xmppKonekto.disconnect();
		xmppKonekto = null;
		return true;
	}

  /** Salutas al la servo, post kio oni povas sendi mesagxojn.
   * 
   * @param nomo Kiel ni identigu la uzanton.
   * @param pasvo La pasvorto por la uzanto.
   * @param unik  La risurco.
   * @return  Chu sukcesis saluti.
   */
	private boolean salutu(String nomo, String pasvo, String unik) {
		kontnomo = nomo;
		pasvorto = pasvo;
		unika = unik;
		if (xmppKonekto == null) {
			atendanto.malsukcesis(neKonektita + "\n");
			return false;
		}
		try {
			xmppKonekto.login(nomo, pasvo, unik);
			informo = bonvenonAl + " " + servo + "\n";
			atendanto.salutoSukcesis(informo);
			return true;
		} catch (XMPPException e) {
			informo = TradukuEraron.priKonektado(e.toString(), servo);
			atendanto.malsukcesis(informo);
			return false;
		}
	}

	public XMPPConnection akiruXMPPKonekton() {
		return xmppKonekto;
	}

	/** 
	 * @return Plena XMPP uzanto-nomo, kun servo; "?" se ne konektita.
	 */
	public String akiruUzanton() {
		if (!konektita()) {
			return "?";
		} else {
			return xmppKonekto.getUser();
		}
	}

	public Roster akiruKontaktoliston() {
		if (!konektita()) {
			return null;
		}
		Roster kontaktolisto = xmppKonekto.getRoster();
		if (kontaktolisto == null) {
			tabulo.afisxu(nePovasAkiriKL + "\n", 13631488);
			System.err.println(nePovasAkiriKL);
		}
		return kontaktolisto;
	}

	public String akiruServon() {
		return servo;
	}

	public boolean konektita() {
		if (xmppKonekto == null || !xmppKonekto.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	/** Sendas pajketon al la servo.
	 *  Por uzi:
	 *  <pre>
	 *  Message msg = new Message();
	 *  msg.setTo(rcv);
	 *  msg.setBody(text);
	 *  konekto.sendu(msg);
	 *  </pre>
	 * 
	 * @param pako  Ekz. 'Message', 'IQ', 'Presence'
	 * @return  Chu la pako estis sendita.
	 */
	public boolean sendu(Packet pako) {
		if (!konektita()) {
			return false;
		}
		xmppKonekto.sendPacket(pako);
		return true;
	}

	/** Vokas 'konektu' en aparta fadeno, KonektoFadeno.
	 * 
	 * @param servo  La servo.
	 */
	public void aktiviguKonektoFadenon(String servo) {
		informo = konektantaAl + " " + servo + "\n";
		// The notice is shown before the thread starts; the outcome comes later through the
		// KonektoAtendanto callbacks.
		tabulo.afisxu(informo, 170);
		konektoFadeno = new KonektoFadeno(servo);
		konektoFadeno.start();
	}

	private void haltiguKonektoFadenon() {
		konektoFadeno = null;
	}

	class KonektoFadeno extends Thread
	{
		String servo;

		public KonektoFadeno (String servo) {
			this.servo = servo;
		}

		public void run() {
			try {
				// konektu already reports its own failures; this catch covers a security manager
				// refusing the network access.
				konektu(servo);
			} catch (AccessControlException e2) {
				informo = "Konekto: AccessControlException\n"
							+ e2.toString() + "\n";
				atendanto.malsukcesis(informo);
				xmppKonekto = null;
			}
			haltiguKonektoFadenon();
		}
	}  // KonektoFadeno


	/** Vokas 'salutu' en aparta fadeno, SalutoFadeno.
	 * 
	 * @param kontnomo
	 * @param pasvorto
	 * @param unika
	 */
	public void aktiviguSalutoFadenon(String kontnomo, String pasvorto, String unika) {
		// The login thread starts before the wait notice is printed, so the notice may appear
		// after the thread's own message. The notice has a variable of its own: the thread writes
		// informo.
		salutoFadeno = new SalutoFadeno(kontnomo, pasvorto, unika);
		salutoFadeno.start();
		String atendu = salutisAl + " " + servo + "\n" + bvAtendi + "\n";
		tabulo.afisxu(atendu, 170);
	}

	private void haltiguSalutoFadenon() {
		salutoFadeno = null;
	}

	/** Salutas en aparta fadeno.
	 */
	class SalutoFadeno extends Thread
	{
		String kontnomo;
		String pasvorto;
		String unika;

		public SalutoFadeno (String kontnomo, String pasvorto, String unika) {
			this.kontnomo = kontnomo;
			this.pasvorto = pasvorto;
			this.unika = unika;
		}

		public void run() {
			salutu(kontnomo, pasvorto, unika);
			haltiguSalutoFadenon();
		}
	}  // SalutoFadeno

}
