/*
 * Registers a macOS application listener that starts Merkuro.jar as a separate Java process. When
 * the application opens or reopens, a 300 ms Swing timer starts. If an open-file event arrives
 * before the timer fires, the timer is stopped and Merkuro is started with that file. Otherwise
 * the timer starts Merkuro with no file. Launches go through Runtime.exec without waiting for the
 * child, and launch failures are only printed to standard error.
 */
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/** Lanĉas Merkuron, kun aŭ sen malfermota dosiero. */
public class AmikoDeMak extends Application {
    ApplicationListener auskultanto = new EventoAuskultanto();
    Runtime rt;

    public static void main(String[] args) {
        new AmikoDeMak().registru();
    }

    public void registru() {
        addApplicationListener(auskultanto);
    }
    
    /** Aŭskultas la eventojn de la aplikaĵo. */
    class EventoAuskultanto implements ApplicationListener, ActionListener {
        /** Atendas iom, ĉu sekvos malfermo de dosiero. */
        Timer horlogho; 
    
        public void handleAbout(ApplicationEvent apev) { }
        
        public void handlePreferences(ApplicationEvent apev) { }
        
        public void handlePrint(ApplicationEvent apev) { }
        
        // Only a handled event lets the application quit.
        public void handleQuit(ApplicationEvent apev) { apev.setHandled(true); }
        
        public void handlePrintFile(ApplicationEvent apev) { }
        
        public void handleOpenApplication(ApplicationEvent apev) { 
            // The 300 ms delay gives a following open-file event time to cancel the bare launch.
            horlogho = new Timer(300, this);
            horlogho.start();
        }
    
        public void handleOpenFile(ApplicationEvent apev) { 
            haltiguHorloghon();
            // La dosiernomo restas unu argumento, eĉ kun spacetoj.
            faruNeAtendu(new String[] {"java", "-jar", "Merkuro.jar", String.valueOf(apev.getFilename())});
        }
        
        public void handleReOpenApplication(ApplicationEvent apev) {
            // Stopping any earlier timer first keeps two timers from each launching Merkuro.
            haltiguHorloghon();
            horlogho = new Timer(300, this);
            horlogho.start();
        }
    
        public void actionPerformed(ActionEvent e) {
            // Swing timers repeat by default, so stopping here makes the bare launch happen once.
            haltiguHorloghon();
            faruNeAtendu("java -jar Merkuro.jar");
        }

        /** Haltigas la horloghon. */
        void haltiguHorloghon() {
            // Setting the field to null marks that no launch is pending, so later calls do
            // nothing.
            if (horlogho != null) {
                horlogho.stop();
                horlogho = null;
            }
        
        }
    } // Aŭskultanto.
    
    /** Lanĉas komandon sen atendi. */
    void faruNeAtendu(String[] komando) {
        try {
            // The runtime is looked up on the first launch and cached for later ones.
            if(rt == null) rt = Runtime.getRuntime();
            
            rt.exec(komando);
        } catch(IOException | IllegalThreadStateException e) {
            System.err.println("AmikoDeMak: ne povis lanĉi " + String.join(" ", komando) + ": " + e);
        }
    }
    
    /** Lanĉas komandon sen atendi. */
    void faruNeAtendu(String s) {
        // Splits on runs of whitespace, so "java -jar Merkuro.jar" becomes three arguments.
        faruNeAtendu(s.split("\\s+"));
    }

}
