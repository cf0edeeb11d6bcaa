import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Runs the installer and drives its window from this thread as a person would: chooses Esperanto,
 * then with "Loko" the folder ar[0], ticks the link box and presses the button named ar[1]
 * ("Faru" or "Rezignu"). The installer ends the process itself; the exit code 3 means a step
 * failed.
 */
class InstaluMerPelilo {

  public static void main(String[] ar) {
    try {
      InstaluMer.main(new String[0]);
      Window kadro = fenestro(InstaluMer.class);
      JComboBox<?> lingvoj = trovu(kadro, JComboBox.class, null);
      EventQueue.invokeAndWait(() -> lingvoj.setSelectedItem("Esperanto"));
      // The Esperanto texts are found only if the combo changed them.
      AbstractButton loko = trovu(kadro, AbstractButton.class, "Loko");
      // invokeLater, not invokeAndWait, so this thread can go on to find the dialog the click
      // opens. Waiting on the click could hold this thread until that dialog closes.
      EventQueue.invokeLater(loko::doClick);
      JDialog dialogo = fenestro(JDialog.class);
      JFileChooser elektilo = trovu(dialogo, JFileChooser.class, null);
      EventQueue.invokeAndWait(() -> {
        elektilo.setSelectedFile(new File(ar[0]));
        elektilo.approveSelection();
      });
      AbstractButton ligilo = trovu(kadro, AbstractButton.class, "Faru simbolan ligilon.");
      AbstractButton fino = trovu(kadro, AbstractButton.class, ar[1]);
      EventQueue.invokeAndWait(() -> ligilo.setSelected(true));
      EventQueue.invokeLater(fino::doClick);
      // The installer should end the process during this pause. Reaching the next line means it
      // did not do so within 30 s.
      Thread.sleep(30000);
      System.err.println("La instalilo ne finis.");
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // Reached only after a failure or a timeout, so an exit code of 0 can only come from the
    // installer itself.
    System.exit(3);
  }

  /** Waits up to 20 s for a showing window of the class. */
  static <T extends Window> T fenestro(Class<T> klaso) throws InterruptedException {
    // 400 tries of 50 ms each give the 20 s limit.
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows())
        if (klaso.isInstance(w) && w.isShowing()) return klaso.cast(w);
      Thread.sleep(50);
    }
    throw new AssertionError("Neniu fenestro " + klaso.getName());
  }

  /** The first component of the class within c whose trimmed text is teksto (any, if null). */
  static <T extends Component> T trovu(Container c, Class<T> klaso, String teksto) {
    for (Component k : c.getComponents()) {
      // With a non-null teksto, every match is cast to AbstractButton, so klaso must be a button
      // type.
      if (klaso.isInstance(k) && (teksto == null
          || teksto.equals(((AbstractButton) k).getText().trim())))
        return klaso.cast(k);
      if (k instanceof Container) {
        T t = trovu((Container) k, klaso, teksto);
        if (t != null) return t;
      }
    }
    // Only the outermost call, on a Window, throws. Nested containers return null so the search
    // goes on among their siblings.
    if (c instanceof Window) throw new AssertionError("Ne trovita: " + teksto);
    return null;
  }
}
