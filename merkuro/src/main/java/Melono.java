import java.awt.Shape;
import java.awt.geom.Arc2D;

// Melono (elipso) el du duonoj, desegnata de MDesegnoKampo.
// (x, y) estas la maldekstra rando kaj la mezlinio de la melono.

public class Melono {
  float largxeco, x, y;

  public Melono(float largxeco) {
    this.largxeco = largxeco;
  }

  public float largxeco() {
    return largxeco;
  }

  public float alteco() {
    // The height is the width times 2/1.75; for example, a width of 35 gives a height of 40.
    return largxeco / 1.75f * 2f;
  }

  public float duonalteco() {
    return alteco() / 2f;
  }

  public void xy(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public Shape maldekstra() {
    // The arc starts at 90° and sweeps 180° counter-clockwise, giving the left half; CHORD closes
    // it along the vertical middle line.
    return new Arc2D.Float(x, y - duonalteco(), largxeco, alteco(), 90f, 180f, Arc2D.CHORD);
  }

  // La dekstra duono staras iom for de la maldekstra.
  public Shape dekstra() {
    // The right half is shifted by a twentieth of the width; for example, a width of 35 gives
    // 1.75.
    return new Arc2D.Float(x + largxeco / 20f, y - duonalteco(), largxeco, alteco(), -90f, 180f, Arc2D.CHORD);
  }

  /**
   * Only the width changes; x and y stay, so the next maldekstra or dekstra uses the new size at
   * the old place.
   */
  public void grandeco(float largxeco) {
    this.largxeco = largxeco;
  }
} // fino de Melono
