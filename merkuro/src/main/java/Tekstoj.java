/*
 * Static access to localized interface texts from a ResourceBundle chosen by the default locale.
 * pretigu must run first; until then each getter prints a warning and returns null. akiru and
 * akiruLingvojn split the "|"-separated values into arrays. akiru also prefixes the key with the
 * code set by lingvoISO.
 */
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Tekstoj {
    static ResourceBundle rimedoj; // Por rimedfasonoj
    static String isoKodo = "";
    static String eraro = "Must call 'Tekstoj.pretigu()' first.\nDevas voki" +
            " 'Tekstoj.pretigu()' unue.";

    /**
     * A missing bundle prints a message in two languages and ends the program with status 1.
     */
    public static void pretigu(String rimedovojo) { // pretigu rimedeton
    	try {
            rimedoj = ResourceBundle.getBundle
            (rimedovojo, Locale.getDefault());
        } catch (MissingResourceException e) {
            System.err.println("Can't find " + rimedovojo + ".properties");
            System.err.println("Ne povas trovi " + rimedovojo + ".properties");
            System.exit(1);
        }
    } // pretigu()

    /**
     * With the prefix "X" and the name "NewContact", the key "XNewContact" is looked up, and the
     * value "A|B|C" becomes three strings. A missing key throws MissingResourceException.
     */
    public static String []akiru(String objektonomo) {
        if (rimedoj == null) {
            System.err.println(eraro);
            return null;
        }
        return rimedoj.getString(isoKodo + objektonomo).split("\\|");
    } // akiru()

    public static String []akiruLingvojn() {
        if (rimedoj == null) {
            System.err.println(eraro);
            return null;
        }
        return rimedoj.getString("languages").split("\\|");
    } // akiruLingvojn()

    public static String akiru1(String objektonomo) { 
        if (rimedoj == null) {
            System.err.println(eraro);
            return null;
        }
        return rimedoj.getString(objektonomo);
    } // akiru1()

    /**
     * The value stored under the language name becomes the key prefix for later akiru calls;
     * akiru1 and akiruLingvojn do not use it.
     */
    public static void lingvoISO(String lingvonomo) {
    	if (rimedoj == null) {
             System.err.println(eraro);
             return;
         }
    	 String iso = rimedoj.getString(lingvonomo); 
         if (iso == null)
        	 iso = "";
         isoKodo = iso;
    } // lingvoISO()    
    } //  class Tekstoj
