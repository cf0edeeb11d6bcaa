/**
 * Starts AmikoDeMak as its main() does, in the working folder; with an argument, 100 ms later
 * through the macOS stand-in opens that file, or the application again ("-remalfermu"), or
 * chooses Quit ("-finu": unless that ends the process, it ends with 3 after two seconds). Prints
 * after how many ms the first child process (Merkuro) appeared, waits a second more and ends.
 */
class AmikoDeMakPelilo {

  public static void main(String[] ar) throws Exception {
    long komenco = System.nanoTime();
    AmikoDeMak amiko = new AmikoDeMak();
    amiko.registru();
    if (ar.length > 0) {
      Thread.sleep(100);
      if (ar[0].equals("-finu")) {
        amiko.finu();
        Thread.sleep(2000);
        System.exit(3);
      }
      if (ar[0].equals("-remalfermu")) amiko.remalfermu();
      else amiko.malfermuDosieron(ar[0]);
    }
    // This polls every 5 ms until a child process exists, giving up after 5 seconds. The printed
    // number is then about 5000 if none appeared.
    while (ProcessHandle.current().children().count() == 0
        && System.nanoTime() - komenco < 5_000_000_000L)
      Thread.sleep(5);
    System.out.println((System.nanoTime() - komenco) / 1_000_000);
    // The extra second lets the child finish writing lancxoj.txt.
    Thread.sleep(1000);
    System.exit(0);
  }
}
