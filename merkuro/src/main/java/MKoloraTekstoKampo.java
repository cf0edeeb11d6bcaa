import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.rtf.RTFEditorKit;

public class MKoloraTekstoKampo extends BazaTekstoKampo
{
RTFEditorKit      redaktilo;
StyledDocument    dokumento, dokumento2;
StyledDocument    intersxangxo;
SimpleAttributeSet atrBazaj, atrKoloro;

static int ligiloNumero;

public MKoloraTekstoKampo()
  {
  setSelectionColor(new Color(70, 40, 40));
  // atrBazaj must exist before any append, since every insert applies it to the paragraphs it
  // touches.
  kreuAtribuojn("Dialog", 18);             //minimuma tiparo
  atrKoloro = new SimpleAttributeSet();    //tiu sxangxigas la koloron

  dokumento = getStyledDocument();         //nur por akiri eblon skribi
  redaktilo = new RTFEditorKit();
  setEditorKit(redaktilo);
  // A second document from the RTF kit, empty and not shown until it is swapped in.
  dokumento2 = (StyledDocument)redaktilo.createDefaultDocument();
  }

protected void processKeyEvent(KeyEvent e)
  {
  e.getKeyCode();
  e.getKeyChar();
  e.getID();

  super.processKeyEvent(e);
  }

void kreuAtribuojn(String nomo, int grandeco)
  {
  atrBazaj = new SimpleAttributeSet();
  StyleConstants.setFontFamily(atrBazaj, nomo);
  StyleConstants.setFontSize(atrBazaj, grandeco);
  StyleConstants.setBold(atrBazaj, false);
  StyleConstants.setItalic(atrBazaj, false);
  StyleConstants.setUnderline(atrBazaj, false);
  }

public synchronized void afisxu(String teksto, int koloro, StyledDocument doc)
  {
  int i = 0, fin = 0;
  // Lowered one character at a time, so that its indexes stay those of teksto.
  char[] minuskloj = teksto.toCharArray();
  for (int k = 0; k < minuskloj.length; k++) minuskloj[k] = Character.toLowerCase(minuskloj[k]);
  String minusklaKopio = new String(minuskloj);
  while (i < teksto.length())
  	{
    fin = sercxuFinanIndekson(minusklaKopio, i);  //fin neniam estas pli malgranda ol i
    if (minusklaKopio.startsWith("http://", i))
      {
      afisxuLigilon(teksto.substring(i, fin), doc);
      i = fin;
      }
    else
      {
      afisxuTekston(teksto.substring(i, fin), koloro, doc);
      i = fin;
      }
    }
  }

public synchronized void afisxu(String teksto, int koloro)
  {
  afisxu(teksto, koloro, getStyledDocument());
  }

int sercxuFinanIndekson(String minuskla, int i)
  {
  if (minuskla.startsWith("http://", i))        //ligilo
    {
    int k;
    for (k=i+5; k < minuskla.length(); k++)
      {
      if (minuskla.charAt(k) <= ' ')            //fino de la ligilo
         return k;
      }
    return k;
    }
  int k = minuskla.indexOf("http://", i);
  if (k >= 0)
     return k;
  else
     return minuskla.length();
  }

void afisxuTekston(String teksto, int koloro, StyledDocument doc)
  {
  // atrKoloro is shared, so each call overwrites its colour before inserting.
  StyleConstants.setForeground(atrKoloro, new Color(koloro));
  // A failed insert is dropped without a message, and later runs are still appended.
  try
    {
    int len = doc.getLength();
    doc.insertString(len, teksto, atrKoloro);
    int len2 = teksto.length();
    // Replacing the paragraph attributes over the new run gives its paragraphs the base family and
    // size. The caret then moves to the end of the inserted text.
    doc.setParagraphAttributes(len, len2, atrBazaj, true);   //metas korektan amplekson
    setCaretPosition(len + len2);
    }
  catch(BadLocationException e) { }
  catch(NullPointerException e) { }
  catch(IllegalArgumentException  e) { }
  }

public synchronized void afisxuTekston(String teksto, int koloro)
  {
  afisxuTekston(teksto, koloro, getStyledDocument());
  }

void afisxuLigilon(String teksto, StyledDocument doc)
  {
  SimpleAttributeSet av = new SimpleAttributeSet();
  StyleConstants.setUnderline(av, true);
  StyleConstants.setForeground(av, Color.blue);

  // Ids come from a static counter shared by every pane. The counter is pre-incremented, so the
  // first link gets 1. The href is the link text itself.
  av.addAttribute("id", new Integer(++ligiloNumero));
  av.addAttribute(HTML.Attribute.HREF, teksto);
  try
    {
    int len = doc.getLength();
    doc.insertString(len, teksto, av);
    int len2 = teksto.length();
    doc.setParagraphAttributes(len, len2, atrBazaj, true);   //metas korektan amplekson
    setCaretPosition(len + len2);
    }
  catch(BadLocationException e) { }
  catch(NullPointerException e) { }
  catch(IllegalArgumentException  e) { }
  }

public synchronized void afisxuLigilon(String teksto)
  {
  afisxuLigilon(teksto, getStyledDocument());
  }

/**
 * Works like the link insertion above, but uses the given colour and no underline.
 */
void afisxuLigilon(String teksto, int koloro, StyledDocument doc)
  {
  SimpleAttributeSet av = new SimpleAttributeSet();
  StyleConstants.setForeground(av, new Color(koloro));

  av.addAttribute("id", new Integer(++ligiloNumero));
  av.addAttribute(HTML.Attribute.HREF, teksto);
  try
    {
    int len = doc.getLength();
    doc.insertString(len, teksto, av);
    int len2 = teksto.length();
    doc.setParagraphAttributes(len, len2, atrBazaj, true);   //metas korektan amplekson
    setCaretPosition(len + len2);
    }
  catch(BadLocationException e) { }
  catch(NullPointerException e) { }
  catch(IllegalArgumentException  e) { }
  }

public synchronized void afisxuLigilon(String teksto, int koloro)
  {
  afisxuLigilon(teksto, koloro, getStyledDocument());
  }

public String akiruLigilon(MouseEvent e)
  {
  StyledDocument doc = getStyledDocument();
  // viewToModel gives a negative result when the point maps to no position. A character without
  // HREF, such as plain text, also yields null.
  int n = viewToModel(new Point(e.getX(), e.getY()));
  if (n >= 0)
    {
    AttributeSet av = doc.getCharacterElement(n).getAttributes();
    return (String)av.getAttribute(HTML.Attribute.HREF);
    }
  else
    {
    return null;
    }
  }

public void afisxuBildeton(ImageIcon  bildeto, String id, StyledDocument doc)  //ad-hoc
  {
  try
    {
    if (doc != null)
      {
      // The named style carries the icon, and the id string is inserted with it to hold the icon's
      // place in the text. A null doc inserts nothing, and errors are only printed.
      Style stilo = doc.addStyle(id, null);
      StyleConstants.setIcon(stilo, bildeto);
      doc.insertString(doc.getLength(), id, stilo);
      }
    }
  catch(BadLocationException e)
    {
    System.err.println("afisxuBildeton: BadLocationException"); }
  catch(NullPointerException e)
    {
    System.err.println("afisxuBildeton: NullPointerException"); }
  }

public void afisxuBildeton(ImageIcon  bildeto, String id)  //ad-hoc
  {
  afisxuBildeton(bildeto, id, getStyledDocument());
  }

public void novaTiparo(String nomo, int grandeco, StyledDocument doc)
  {
  kreuAtribuojn(nomo, grandeco);
  // Because atrBazaj is rebuilt, later appends use the new font too, and here it is reapplied to
  // every paragraph already present.
  doc.setParagraphAttributes(0, doc.getLength(), atrBazaj, true);
  }

public void novaTiparo(String nomo, int grandeco)
  {
  novaTiparo(nomo, grandeco, getStyledDocument());
  }

public StyledDocument akiruDokumenton()
  {
  return (StyledDocument)getDocument();
  }

public StyledDocument akiruDokumenton2()
  {
  return dokumento2;
  }

/**
 * Swaps the shown document with dokumento2. A second call restores the first, and the hidden
 * document keeps its content in the meantime.
 */
public void intersxangxuDokumentojn()
  {
  intersxangxo = (StyledDocument)getDocument();
  setDocument(dokumento2);
  dokumento2 = intersxangxo;
  }

public RTFEditorKit akiruRedaktilon()
  {
  return redaktilo;
  }
}
