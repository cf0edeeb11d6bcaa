import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** Stands in for Merkuro.jar: adds a line with its arguments to lancxoj.txt in the working folder. */
class FalsaMerkuro {

  /**
   * APPEND keeps one line per launch, so a test can count how often Merkuro started.
   */
  public static void main(String[] ar) throws Exception {
    Files.writeString(Path.of("lancxoj.txt"), String.join(" ", ar) + "\n",
        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }
}
