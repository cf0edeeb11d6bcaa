// Stand-in for macOS (com.apple.eawt): lets AmikoDeMak run off a Mac. Not the real host.
package com.apple.eawt;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ApplicationEvent extends EventObject {
  private final String dosiernomo;
  private boolean traktita;

  public ApplicationEvent(Object fonto, String dosiernomo) {
    super(fonto);
    this.dosiernomo = dosiernomo;
  }

  public String getFilename() {
    return dosiernomo;
  }

  public void setHandled(boolean traktita) {
    this.traktita = traktita;
  }

  public boolean isHandled() {
    return traktita;
  }
}
