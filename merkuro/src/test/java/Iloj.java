import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/** Helpers for the tests: start the program as a person would, find its windows, press buttons. */
class Iloj {

  /** Starts Merkuro as its main() does, in a new home folder that already holds lingvo.txt. */
  static Path komencuMerkuron(String lingvo) throws Exception {
    // Each call makes a new temp folder, so no run sees files that another run left.
    Path hejmo = Files.createTempDirectory("merkuro-test").resolve("Merkuro");
    Files.createDirectories(hejmo);
    // Written before main() runs, so the file is already there when the program starts; the line
    // ends in \r\n.
    Files.writeString(hejmo.resolve("lingvo.txt"), lingvo + "\r\n");
    // main() gets no arguments here, so the home folder reaches it only through user.dir.
    System.setProperty("user.dir", hejmo.toString());
    Merkuro.main(new String[0]);
    return hejmo;
  }

  /** Starts the local XMPP server (xmpp/servilo.sh), unless it runs already. */
  static void servilo() throws Exception {
    // The script path is relative to the working directory, so the tests must run from merkuro/.
    // The script's output is dropped and its errors go to the test log.
    Process p = new ProcessBuilder("bash", "../xmpp/servilo.sh", "start")
      .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // A non-zero exit fails the test before anything tries to log in.
    if (p.waitFor() != 0)
      throw new AssertionError("xmpp/servilo.sh start");
  }

  /** The main window and its Merkuro. */
  static Merkuro merkuro() throws InterruptedException {
    JFrame kadro = fenestro(JFrame.class);
    // The frame can show before Merkuro.preta is set, so wait for both.
    atendu(() -> Merkuro.preta);
    return trovu(kadro.getContentPane(), Merkuro.class);
  }

  /** "konektu" from the menu, SalutoDialogo filled in and its button pressed. */
  static SalutoDialogo konektu(Merkuro merkuro, String konto, String pasvorto, String servo)
      throws Exception {
    premu(merkuro.menutrabo, "konektu");
    SalutoDialogo dlg = fenestro(SalutoDialogo.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.tKonto.setText(konto);
      dlg.tPasvorto.setText(pasvorto);
      dlg.tServo.setText(servo);
    });
    // premu only queues the click, so the dialog may still be open or closing when it is returned.
    premu(dlg, "konektu");
    return dlg;
  }

  /** Logs in from the menu on the local server; waits for the welcome. */
  static Merkuro salutu(String konto, String pasvorto) throws Exception {
    Merkuro merkuro = merkuro();
    konektu(merkuro, konto, pasvorto, "localhost");
    // salutoSukcesis sets the title after the menu.
    atendu(() -> ((JFrame) SwingUtilities.getWindowAncestor(merkuro)).getTitle().startsWith(konto + " "));
    return merkuro;
  }

  /** Waits up to 20 s for the condition. */
  static void atendu(BooleanSupplier kondicxo) throws InterruptedException {
    // 20000 ms at 50 ms per poll is about 400 checks. The condition runs on the test thread, not
    // the event thread.
    long fino = System.currentTimeMillis() + 20000;
    while (!kondicxo.getAsBoolean()) {
      if (System.currentTimeMillis() > fino)
        throw new AssertionError("atendis vane");
      Thread.sleep(50);
    }
  }

  /** Waits for a visible window of the class and returns it. */
  static <T extends Window> T fenestro(Class<T> klaso) throws InterruptedException {
    // A lambda cannot assign a local variable, so the window is passed out in a one-element array.
    Object[] trovita = new Object[1];
    atendu(() -> {
      // If several windows match, the first in Window.getWindows() order wins.
      for (Window w : Window.getWindows())
        if (klaso.isInstance(w) && w.isShowing()) {
          trovita[0] = w;
          return true;
        }
      return false;
    });
    return klaso.cast(trovita[0]);
  }

  /** The first component of the class within c, or null. */
  static <T extends Component> T trovu(Container c, Class<T> klaso) {
    // Depth-first: a match in an earlier child's subtree wins over a later sibling.
    for (Component k : c.getComponents()) {
      if (klaso.isInstance(k))
        return klaso.cast(k);
      if (k instanceof Container) {
        T t = trovu((Container) k, klaso);
        if (t != null)
          return t;
      }
    }
    // A JMenu keeps its items in its popup menu, not among its components, so the popup is
    // searched after the children.
    if (c instanceof javax.swing.JMenu)
      return trovu(((javax.swing.JMenu) c).getPopupMenu(), klaso);
    return null;
  }

  /** The button or menu item within c whose action command or text is komando, or null. */
  static AbstractButton butono(Container c, String komando) {
    // For the same reason, a JMenu's items come from getMenuComponents().
    Component[] eroj = c instanceof javax.swing.JMenu
      ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
    for (Component k : eroj) {
      // Both the action command and the visible text are compared, so a label works as well as a
      // command.
      if (k instanceof AbstractButton && (komando.equals(((AbstractButton) k).getActionCommand())
          || komando.equals(((AbstractButton) k).getText())))
        return (AbstractButton) k;
      if (k instanceof Container) {
        AbstractButton b = butono((Container) k, komando);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  /** Presses the button later on the event thread, as a click would; a modal dialog may open. */
  static void premu(Container c, String komando) {
    AbstractButton b = butono(c, komando);
    if (b == null)
      throw new AssertionError("neniu butono " + komando);
    // doClick on a disabled item does nothing, so fail here instead of timing out later.
    if (b instanceof JMenuItem && !b.isEnabled())
      throw new AssertionError("malelektebla: " + komando);
    // invokeLater, not invokeAndWait: a modal dialog opened by the click would block doClick until
    // it closes and hang the test.
    SwingUtilities.invokeLater(b::doClick);
  }

  static String legu(File f) throws Exception {
    return Files.readString(f.toPath());
  }

  /** The showing windows of the class, in the order they opened. */
  static <T extends Window> List<T> fenestroj(Class<T> klaso) {
    List<T> l = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (klaso.isInstance(w) && w.isShowing())
        l.add(klaso.cast(w));
    return l;
  }

  /** Types the text into the input field and presses Enter there, as a person would. */
  static void tajpuKajEnter(KonBazo k, String teksto) throws Exception {
    // All events go straight to the field on the event thread; requestFocus alone does not deliver
    // them.
    SwingUtilities.invokeAndWait(() -> {
      MLiterumaTekstoKampo e = k.entajpejo;
      e.requestFocus();
      // AWT requires KEY_TYPED events to have keyCode VK_UNDEFINED and carry the character.
      for (char c : teksto.toCharArray())
        e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
          KeyEvent.VK_UNDEFINED, c));
      // The full press, typed and release sequence lets an Enter key binding or an Enter listener
      // see the key.
      e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
        KeyEvent.VK_ENTER, '\n'));
      e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
        KeyEvent.VK_UNDEFINED, '\n'));
      e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
        KeyEvent.VK_ENTER, '\n'));
    });
  }

  /** The text of a conversation's board. */
  static String teksto(KonBazo k) {
    return teksto(k.mesagxtabulo);
  }

  static String teksto(MKoloraTekstoKampo kampo) {
    try {
      StyledDocument d = kampo.akiruDokumenton();
      // The range 0 to getLength() is always valid, so the wrap only turns the checked exception
      // into an unchecked one.
      return d.getText(0, d.getLength());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Start of the link with this target in the text field, or -1. */
  static int ligilo(MKoloraTekstoKampo kampo, String celo) {
    StyledDocument d = kampo.akiruDokumenton();
    // Walks one character run at a time.
    for (int i = 0; i < d.getLength(); i++) {
      Element el = d.getCharacterElement(i);
      if (celo.equals(el.getAttributes().getAttribute(HTML.Attribute.HREF)))
        return el.getStartOffset();
      // Skips to the run's last offset, and i++ then moves to the next run. For a run of 0 to 5, i
      // becomes 4 and then 5.
      i = el.getEndOffset() - 1;
    }
    return -1;
  }

  /**
   * Runs main(argumentoj) of klaso in a child JVM on the test classpath, in dosierujo (null: here),
   * with antauxPado first on PATH when not null. It must end with 0 within 90 s; returns its output.
   */
  static String infano(Path dosierujo, Path antauxPado, String klaso, String... argumentoj)
      throws Exception {
    // The child uses the same java binary and classpath as this JVM.
    List<String> komando = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path"), klaso));
    komando.addAll(List.of(argumentoj));
    // Output goes to a file rather than a pipe, so a child writing a lot cannot block on a full
    // pipe while this side waits.
    File eligo = File.createTempFile("merkuro-infano", ".txt");
    ProcessBuilder pb = new ProcessBuilder(komando).redirectErrorStream(true).redirectOutput(eligo);
    if (dosierujo != null)
      pb.directory(dosierujo.toFile());
    if (antauxPado != null)
      pb.environment().put("PATH", antauxPado + File.pathSeparator + System.getenv("PATH"));
    Process p = pb.start();
    if (!p.waitFor(90, TimeUnit.SECONDS)) {
      // On timeout the child is killed and its output so far goes into the failure.
      p.destroyForcibly();
      throw new AssertionError("la infano ne finis:\n" + legu(eligo));
    }
    if (p.exitValue() != 0)
      throw new AssertionError("la infano finis per " + p.exitValue() + ":\n" + legu(eligo));
    // stdout and stderr are merged into this one file.
    return legu(eligo);
  }
}
