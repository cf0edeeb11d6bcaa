// Stand-in for macOS (com.apple.eawt): lets AmikoDeMak run off a Mac. Not the real host.
// As macOS does when an application is launched, a listener added here receives
// handleOpenApplication on the event thread.
package com.apple.eawt;

import java.awt.EventQueue;

public class Application {
  private ApplicationListener auxskultanto;

  public Application() {
  }

  public void addApplicationListener(ApplicationListener auxskultanto) {
    // Keeps only the last listener; the macOS class notifies every one added.
    this.auxskultanto = auxskultanto;
    EventQueue.invokeLater(() -> auxskultanto.handleOpenApplication(new ApplicationEvent(this, null)));
  }

  /** As macOS does when a file is opened with the application: handleOpenFile on the event thread. */
  public void malfermuDosieron(String dosiernomo) {
    EventQueue.invokeLater(() -> auxskultanto.handleOpenFile(new ApplicationEvent(this, dosiernomo)));
  }

  /** As macOS does when the running application is opened again: handleReOpenApplication. */
  public void remalfermu() {
    EventQueue.invokeLater(() -> auxskultanto.handleReOpenApplication(new ApplicationEvent(this, null)));
  }

  /** As macOS does when the user chooses Quit: the application ends only if handleQuit handled it. */
  public void finu() {
    EventQueue.invokeLater(() -> {
      ApplicationEvent evento = new ApplicationEvent(this, null);
      auxskultanto.handleQuit(evento);
      if (evento.isHandled()) System.exit(0);
    });
  }
}
