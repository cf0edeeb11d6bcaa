// Stand-in for macOS (com.apple.eawt): lets AmikoDeMak run off a Mac. Not the real host.
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {
  void handleAbout(ApplicationEvent evento);
  void handleOpenApplication(ApplicationEvent evento);
  void handleOpenFile(ApplicationEvent evento);
  void handlePreferences(ApplicationEvent evento);
  void handlePrintFile(ApplicationEvent evento);
  void handleQuit(ApplicationEvent evento);
  void handleReOpenApplication(ApplicationEvent evento);
}
