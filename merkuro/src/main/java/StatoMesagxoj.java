/*
 * Static store of the last presence mode and status message, plus a history of up to 12 distinct
 * messages from which the oldest is dropped first. elskribu always writes exactly 12 lines,
 * padding with blank lines, and legu reads exactly 12 lines and skips empty ones. The saved block
 * therefore has a fixed length, and data written after it in the same stream stays aligned.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.jivesoftware.smack.packet.Presence;

public class StatoMesagxoj { // Statusmesagxoj

    public static final int MAKSMESAGXOJ = 12;
    public static Vector vListo = new Vector(MAKSMESAGXOJ, MAKSMESAGXOJ);
    static Presence.Mode lastaModo = Presence.Mode.available;
    static String lastaMesagxo = "";

    /**
     * The mode and message are always updated, but a message already in the history keeps its old
     * position. When the history is full, index 0 is removed first: with 12 entries, the oldest
     * goes and the new one lands at index 11.
     */
    public static void metuLastanModon(Presence.Mode modo, String mesagxo) {
        lastaModo = modo;
        lastaMesagxo = mesagxo;
        if (vListo.contains(mesagxo))
        	return;
        if (vListo.size() >= MAKSMESAGXOJ)
        	vListo.remove(0);
        vListo.add(mesagxo);
    } // metuLastanModon()

    public static Presence.Mode akiruLastanModon() {
        return lastaModo;
    }

    public static String akiruLastanMesagxon() {
        return lastaMesagxo;
    }

    public static String []akiruMesagxojn() {
        int kvante = vListo.size();
        String []listo = new String[kvante];
        for (int i = 0; i < kvante; i++) {
            listo[i] = (String)vListo.get(i);
        }
        return listo;
    } // akiruMesagxojn()

    /**
     * Blank padding lines keep the block at 12 lines so the reader consumes exactly what was
     * written; write errors are ignored.
     */
    public static void elskribu(OutputStreamWriter os) {
        int kvante = vListo.size();
        try {
            int i;
            for (i = 0; i < kvante; i++) {
                os.write(vListo.get(i) + "\r\n");
            }
            for (; i < MAKSMESAGXOJ; i++) {
                os.write("\r\n");
            }
        } catch (IOException e) {}
    } // elskribu()

    /**
     * Read lines are appended to the current history, and end of input (null) counts as one of the
     * 12 reads.
     */
    public static void legu(BufferedReader br) {
        try {
            for (int i = 0; i < MAKSMESAGXOJ; i++) {
                String linio = br.readLine();
                if (linio != null && linio.length() > 0)
                	vListo.add(linio);
            }
        } catch (IOException e) {}
    } // legu()
} // class StatoMesagxoj
