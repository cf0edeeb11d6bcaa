/*
 * Paints an opening splash over a text pane: an optional background image, a veil in the
 * background colour that fades in, and the white word "Merkuro" that fades out. The constructor
 * starts a Horlogxo thread that changes the shared alpha fields every 60 ms and calls repaint.
 * paintComponent draws the text pane first and then, through desegnu, the splash on top. When the
 * thread ends it clears horlogxo, after which desegnu draws nothing and only the text pane shows.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class MDesegnoKampo extends MKoloraTekstoKampo
{
Melono melono;
public static final BasicStroke
        linioDikeco = new BasicStroke(1.5f);
GradientPaint
        gradKoloro;
RenderingHints
        kielDesegni;
BufferedImage
        fonobildo;
float
        fkRugxa, fkVerda, fkBlua;
Color
        koloro1, koloro2, bluo;
float
        alfa1, alfa2, alfa3;

Font tiparo = new Font("Serif", Font.PLAIN, 80);
FontRenderContext frc;
int largxeco, alteco;
float largxecoMelono, lar, alt;
Horlogxo horlogxo;

public MDesegnoKampo(int largxeco, int alteco, BufferedImage fonobildo, Color fonkoloro)
  {
  super();
  this.largxeco = largxeco;
  this.alteco = alteco;
  this.fonobildo = fonobildo;
  setBackground(fonkoloro);
  fkRugxa = fonkoloro.getRed()/255f;           //fono-koloroj
  fkVerda = fonkoloro.getGreen()/255f;
  fkBlua  = fonkoloro.getBlue()/255f;
  // After a 20 pixel margin on each side, the melon width is half the smaller of the width and
  // 1.75 times the height: 440 x 340 gives lar 400, alt 525 and a width of 200.
  lar = largxeco - 40f;                        //marĝeno
  alt = (alteco - 40f) * 1.75f;
  if (lar > alt)
     largxecoMelono = alt / 2f;
  else
     largxecoMelono = lar / 2f;
  melono = new Melono(largxecoMelono);
  kielDesegni = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
  kielDesegni.put(RenderingHints.KEY_RENDERING,
                  RenderingHints.VALUE_RENDER_QUALITY);
  // The word starts fully opaque and the veil fully transparent, so the first frames show the
  // image with the word on it.
  alfa1 = 1.0f;
  alfa2 = 0.0f;
  aktiviguHorlogxon();
  }

public void paintComponent(Graphics g) //************************************  paintComponent
  {
  super.paintComponent(g);
  desegnu(g);
  }

/**
 * Clamps the result to 0..1, because the Color constructor with float components throws
 * IllegalArgumentException outside that range.
 */
float krementuAlfa(float alfa, float krementajho)
  {
  alfa += krementajho;
  if (alfa > 1f)
     alfa = 1f;
  if (alfa < 0f)
     alfa = 0f;
  return alfa;
  }

void desegnu(Graphics g)  //********************************************  desegnu
  {
  // With no running thread the splash is over or stopped, so nothing is drawn over the text.
  if (horlogxo == null)
     return;

  Graphics2D g2 = (Graphics2D)g;
  g2.setStroke(linioDikeco);
  g2.setRenderingHints(kielDesegni);               //kvalito
  if (fonobildo != null)                           //fonbildo
     g2.drawImage(fonobildo, 0, 0, null);
  // Order matters: the veil covers the image as alfa2 grows, and the word is drawn last so it
  // stays above the veil.
  kurteno(g2);      //kurteno
  tekstoEnMezo(g2, "Merkuro");
  }

private void melono(Graphics2D g2)
  {
  //algxustigi la melonon en la mezo.
  float x = (largxeco - melono.largxeco()) / 2f;
  // Centres the melon horizontally and vertically, then shifts y down by half its height.
  float y = (alteco - melono.alteco()) / 2f + melono.duonalteco();
  melono.xy(x, y);                               //algxustigas la telerojn

  bluo = new Color(0.3f, 0.3f, 1f, alfa3);
  g2.setPaint(bluo);
  g2.fill(melono.maldekstra());
  g2.fill(melono.dekstra());
  }

private void kurteno(Graphics2D g2)
  {
  //afisxu la fonon (kiel kurtenon)
  koloro2 = new Color(fkRugxa, fkVerda, fkBlua, alfa2);
  g2.setPaint(koloro2);
  g2.fillRect(0, 0, largxeco + 20, alteco + 20);
  }

void tekstoEnMezo(Graphics2D g2, String teksto)
  {
  g2.setFont(tiparo);
  koloro1 = new Color(1f, 1f, 1f, alfa1);
  g2.setPaint(koloro1);
  Rectangle2D gl = grandecoLC(g2, tiparo, teksto);
  float largxo = (float)gl.getWidth(), alto = (float)gl.getHeight();
  // Centres the text horizontally from its measured width. The baseline sits at mid-height plus
  // 0.21 of the bounds height, which lowers the glyphs toward the vertical centre.
  g2.drawString(teksto, (largxeco - largxo)/2f, alteco/2f + alto * 0.21f);
  }

Rectangle2D grandecoLC(Graphics2D g2, Font tiparo, String str)
  {
  // Caches the FontRenderContext of the first Graphics2D and reuses it for every later
  // measurement.
  if (frc == null)
     frc = g2.getFontRenderContext();
  return tiparo.getStringBounds(str, frc);
  }

public void grandeco(int largxeco, int alteco)
  {
  this.largxeco = largxeco;
  this.alteco = alteco;

  lar = largxeco - 40f;                        //marĝeno
  alt = (alteco - 40f) * 1.75f;
  if (lar > alt)
     largxecoMelono = alt / 2f;
  else
     largxecoMelono = lar / 2f;
  // Uses the same margin and 1.75 rule as the constructor, so a resize keeps the melon in
  // proportion.
  melono.grandeco(largxecoMelono);
  }

private void aktiviguHorlogxon()
  {
  horlogxo = new Horlogxo(8, 60);              //nombro, tempokremento en ms
  horlogxo.start();
  }

private void haltiguHorlogxon()
  {
  // Only asks the thread to stop, and it leaves its loop after its current sleep.
  if (horlogxo != null)
     horlogxo.haltu();                         //la horlogxo mem detruos
  horlogxo = null;
  }
//================================================= H_O_R_L_O_G_X_O =
private class Horlogxo extends Thread
{
int vivodauxro, nombro, tempo, kremento = 1000;
boolean kuru;
Horlogxo(int vivodauxro, int kremento)
  {
  this.vivodauxro = vivodauxro;
  this.kremento = kremento;
  }

public void run()
  {
  tempo = 0;
  nombro = 0;
  kuru = true;
  // The loop ends after eight whole seconds (nombro = tempo / 1000) or once the veil is opaque.
  // With 60 ms ticks the word starts fading after 1.5 s and, losing 0.07 per tick, is gone in
  // about 15 ticks. The veil starts after 3 s and gains 0.1 per tick, so it reaches 1 near 3.6 s,
  // which ends the loop first.
  while (kuru && nombro < vivodauxro)
    {
    try
      {
      Thread.sleep(kremento);
      tempo += kremento;
      nombro = tempo / 1000;
      if (tempo > 1500)
         alfa1 = krementuAlfa(alfa1, -0.07f);  //1.5 sekundoj poste
      if (tempo > 3000)
         alfa2 = krementuAlfa(alfa2, 0.1f);    //3 sekundoj poste...
      repaint();                              //redesegni la bildon
      if (alfa2 >= 1f)
         kuru = false;
      }
    catch(InterruptedException e)
       {
       kuru = false;
       }
    }
  // Clearing the outer field makes desegnu stop drawing the splash from the next paint on.
  horlogxo = null;
  }

public void haltu()
  {
  kuru = false;
  }
}
}
