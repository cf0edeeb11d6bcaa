import java.util.Calendar;

// Tempo kaj dato por la konversacioj, en la lingvo de la interfaco.

public class Tempo {

  static String[] tagoj, monatoj;

  // Vokenda post la elekto de la lingvo.
  public static void pretigu() {
    tagoj = Tekstoj.akiru("Days");
    monatoj = Tekstoj.akiru("Months");
  }

  // Ekz. "14:05"
  public static String horoMinuto() {
    Calendar nun = Calendar.getInstance();
    return EnEl.duCiferoj(nun.get(Calendar.HOUR_OF_DAY)) + ":" + EnEl.duCiferoj(nun.get(Calendar.MINUTE));
  }

  // Ekz. "sabato, 12 decembro 2026"
  public static String plenaDato() {
    Calendar nun = Calendar.getInstance();
    // DAY_OF_WEEK counts from 1 for Sunday and MONTH from 0, so Days must start with Sunday and
    // Months with January.
    return tagoj[nun.get(Calendar.DAY_OF_WEEK) - 1] + ", " + nun.get(Calendar.DAY_OF_MONTH) + " "
      + monatoj[nun.get(Calendar.MONTH)] + " " + nun.get(Calendar.YEAR);
  }
} // fino de Tempo
