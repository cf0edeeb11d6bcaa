import java.awt.Font;

// La komuna tiparo de la dialogoj: "Dialog", ordinara, grandeco kiu tauxgas
// por butonoj altaj je 22 bilderoj.

@SuppressWarnings("serial")
class KomunaTiparo extends Font {

  public KomunaTiparo() {
    // "Dialog" is a Java logical font name, which the platform maps to a real font.
    super("Dialog", Font.PLAIN, 14);
  }

} // fino de KomunaTiparo
