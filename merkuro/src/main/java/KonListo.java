/*
 * Keeps a static registry of open conversation dialogs and passes font, colour, spelling and
 * disconnect changes on to each of them. A KonBazo constructor takes its number from numero and
 * adds itself here, and its fermuRapide later removes it by that number through forigu.
 */
import java.util.Vector;

public class KonListo {

	private static Vector vekKonversacioj = new Vector(10);

	/**
	 * Next identifying number for a new conversation; the KonBazo constructor reads it and then
	 * increments it.
	 */
	public static int numero;

	public static void aldonu(KonBazo konversacio) {
		vekKonversacioj.add(konversacio);
	}

	/**
	 * Removes and disposes only the first entry whose number matches; an unknown number leaves the
	 * list unchanged.
	 */
	public static void forigu(int nombro) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			if (konversacio.akiruNumeron() == nombro) {
				vekKonversacioj.remove(i);
				konversacio.dispose();
				break;
			}
		}
	}

	public static void novaTiparo(String tiparo, int grandeco) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.novaTiparo(tiparo, grandeco);
		}
	}

	public static void sxangxuFonokoloron(int fonokoloro) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.sxangxuFonokoloron(fonokoloro);
		}
	}

	public static void sxangxuLiterumado(boolean b) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.sxangxuLiterumado(b);
		}
	}

	public static void sxangxuAuxtomata(boolean b) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.sxangxuAuxtomata(b);
		}
	}

	public static void malkonektis(String mesagxo) {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.malkonektis(mesagxo);
		}
	}

	public static void fermuRapide() {
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			konversacio.fermuRapide();
		}
	}

	/**
	 * Count of open conversations; KonBazo.montru moves each new dialog 30 pixels lower for every
	 * open conversation.
	 */
	public static int akiruNombron() {
		return vekKonversacioj.size();
	}

	/** Detektas cxu jam ekzistas konversacio kun identa adreso
	 */
	public static boolean estasKonversacio(String adreso) {
		// adreso must not be null, since equals is called on it; the loop stops at the first
		// match.
		boolean rezulto = false;
		KonBazo konversacio;
		for (int i = 0; i < vekKonversacioj.size(); i++) {
			konversacio = (KonBazo) vekKonversacioj.elementAt(i);
			if (adreso.equals(konversacio.akiruAdreson())) {
				rezulto = true;
				break;
			}
		}
		return rezulto;
	}

}
