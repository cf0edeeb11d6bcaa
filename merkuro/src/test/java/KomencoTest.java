/*
 * Starts the program in Esperanto and checks that its main window holds a menu bar whose konektu
 * item carries that action command.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class KomencoTest {

  @Test
  void cxefaFenestroKunMenuo() throws Exception {
    Iloj.komencuMerkuron("esperanto");
    JFrame kadro = Iloj.fenestro(JFrame.class);
    MenuTrabo menuo = Iloj.trovu(kadro.getContentPane(), MenuTrabo.class);
    assertNotNull(menuo);
    assertEquals("konektu", Iloj.butono(menuo, "konektu").getActionCommand());
  }
}
