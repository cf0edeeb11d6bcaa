/**
 * Starts AmikoDeMak as its main() does, in the working folder; with an argument, opens that file
 * through the macOS stand-in 100 ms later. Prints after how many ms the first child process
 * (Merkuro) appeared, waits a second more and ends.
 */
class AmikoDeMakPelilo {

  public static void main(String[] ar) throws Exception {
    long komenco = System.nanoTime();
    AmikoDeMak amiko = new AmikoDeMak();
    amiko.registru();
    if (ar.length > 0) {
      Thread.sleep(100);
      amiko.malfermuDosieron(ar[0]);
    }
    while (ProcessHandle.current().children().count() == 0
        && System.nanoTime() - komenco < 5_000_000_000L)
      Thread.sleep(5);
    System.out.println((System.nanoTime() - komenco) / 1_000_000);
    Thread.sleep(1000);
    System.exit(0);
  }
}
