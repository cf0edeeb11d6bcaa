/*
 * Shows the occupants of one multi-user chat room as clickable, coloured nicknames wrapped into
 * lines, and keeps that list current. The window listens to every packet on the connection. A
 * presence packet from the room's own bare address starts a Prokrasto thread, which waits and then
 * rebuilds the list on the Swing event thread through afisxuCxeestantojn. Pressing a nickname asks
 * patrino to open a private conversation with it, and mouse motion switches the cursor to a hand
 * over nicknames.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class CxeestoFenestro
  extends InformoFenestro
  implements MouseListener, MouseMotionListener, PacketListener
{
  Konferenco patrino;

  String sTitolo;
  String sNeniu;
  String sNePovas;

  MultiUserChat grupKanalo;
  XMPPConnection xmppKonekto;

  Cursor sagKursoro = new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor manKursoro = new Cursor(Cursor.HAND_CURSOR);

  Prokrasto prokrasto;

  public CxeestoFenestro(JFrame kadro, Konferenco patrino, int fonokoloro,
              XMPPConnection xmppKonekto, MultiUserChat grupKanalo)
  {
    super(kadro, patrino);

    this.patrino = patrino;

    String[] tabloTeksto  = Tekstoj.akiru("Participants");
    sTitolo = tabloTeksto[0];
    sNeniu = tabloTeksto[1];
    sNePovas = tabloTeksto[2];

    fonokoloro( fonokoloro );

    this.xmppKonekto = xmppKonekto;
    this.grupKanalo = grupKanalo;

    informtabulo.addMouseListener( this );
    informtabulo.addMouseMotionListener( this );

    // Konferenco.fermu removes it again.
    xmppKonekto.addPacketListener( this, null );

    if (Merkuro.estasMakintosxo) {
      dikecoDeTrabo = 40;
    } else {
      dikecoDeTrabo = 55;
    }
    MAKS_LARGXECO = 680;
    MAKS_ALTECO = 160;
    MIN_ALTECO = dikecoDeTrabo + 25;
  }

  /*
   *  XMPP, PacketListener
   */

  @Override
  public void processPacket( Packet p )
  {
    // Only Presence packets go on; chat messages and any other packet type are dropped here.
    if (! (p instanceof Message)) {
      if (p instanceof Presence) {
        traktuInfPriCxeesto( (Presence) p );
      }
    }
  }

  /**
   * Occupant presences come from addresses such as room@host/nick, so the resource is stripped
   * before the comparison with the room address. A presence from elsewhere on the connection
   * changes nothing, and each matching one starts its own delayed rebuild.
   */
  void traktuInfPriCxeesto( Presence cxeesto ) {
    String de  = cxeesto.getFrom();
    if (de == null)  de = "";
    de = StringUtils.parseBareAddress(de);

    String grupNomo = grupKanalo.getRoom();
    if (grupNomo == null)  grupNomo = "";

    if (! de.equals(grupNomo)) return;

    // Jen ia cxeesto, jen foriro
    prokrasto = new Prokrasto();
    prokrasto.start();
  }

  boolean kontaktebla( final Presence presence  ) {
    if (! presence.isAvailable())  return false;
    if (presence.isAway())         return false;
    return true;
  }

  /*
   *  Publikaj metodoj
   */

  public void montru(String grupTitolo)  {
    // afisxuCxeestantojn sets plejLongaLinio and noDaLinioj before the sizing call that follows
    // it.
    setTitle("  " + sTitolo + " " + grupTitolo);
    if (unuafoje) { komencaPozicio(); unuafoje = false; }

    if (! isVisible()) setVisible( true );

    afisxuCxeestantojn(grupKanalo);
    grandecoKajPozicio();
  }

  @Override
  public void novaTiparo(String aspekto, int grando) {
    // Line breaks depend on measured text width, so a new font means wrapping the names again and
    // resizing.
    informtabulo.novaTiparo(aspekto, grando);
    tiparo = new Font(aspekto, Font.PLAIN, grando);
    afisxuCxeestantojn(grupKanalo);
    grandeco();
  }

  /*
   *  Sxajnigo de la sercxitaj uzantoj
   */

  public void afisxuCxeestantojn(MultiUserChat grupKanalo) {
    // An empty room and an occupant list that can't be read each end as a one-line message, with
    // the line-size fields set to match.
    if (grupKanalo.getOccupantsCount() == 0) {
      // jes nenio estas cxe Interkonversacio

      informtabulo.visxu();
      informtabulo.afisxu(sNeniu, 170);

      plejLongaLinio = sNeniu;
      noDaLinioj  = 1;

      return;
    }

    Iterator persono = grupKanalo.getOccupants();
    if (persono == null) {
      informtabulo.visxu();
      informtabulo.afisxu(sNePovas, 0xd00000);

      plejLongaLinio = sNePovas;
      noDaLinioj = 1;

      return;
    }


    String linio = "";
    plejLongaLinio = linio;
    noDaLinioj = 1;
    // Names are written into the document from akiruDokumenton2, and intersxangxuDokumentojn runs
    // only after the last name.
    StyledDocument textoDoc = informtabulo.akiruDokumenton2();
    informtabulo.visxu(textoDoc);

    while (persono.hasNext()) {
      String ligilNomo = (String) persono.next();
      // Ekstraktas la parton de la nomo post la '/'
      ligilNomo = StringUtils.parseResource(ligilNomo);

      String sintezo = linio + ligilNomo + " ";
      // Wrapping happens before the name is added, once line plus name would pass MAKS_LARGXECO -
      // 40 = 640. The longest line is chosen by character count, not by measured width.
      if (longecoDeLinio(sintezo,  informtabulo) > MAKS_LARGXECO - 40) {
        informtabulo.afisxu("\n",  0,  textoDoc);
        noDaLinioj++;
        if (linio.length() > plejLongaLinio.length())
          plejLongaLinio = linio;
        linio = "";
      }
      // aldonu la ligilnomon al la linio
      int rgb = Koloroj.akiruKoloron(ligilNomo);
      informtabulo.afisxuLigilon(ligilNomo, rgb, textoDoc);
      // poste insertas spacon
      informtabulo.afisxu(" ",  0,  textoDoc);
      linio +=  ligilNomo + " ";
    }

    // The final line never reaches the wrap branch, so it is compared here.
    if (linio.length() > plejLongaLinio.length())     plejLongaLinio = linio;

    informtabulo.intersxangxuDokumentojn();
  }

  /*
   *  Mus-aferoj
   */

  public void mousePressed( MouseEvent mevo ) {
    // akiruLigilon gives the nickname under the pointer, or null when the press misses every link.
    String kromnomo = informtabulo.akiruLigilon(mevo);
    if (kromnomo == null) return;

    patrino.komencuPrivatanKonversacion(kromnomo, null);
  }

  public void mouseEntered( MouseEvent mevo ) {}
  public void mouseExited( MouseEvent mevo ) {}
  public void mouseClicked( MouseEvent mevo ) {}
  public void mouseReleased( MouseEvent mevo ) {}

  public void mouseMoved( MouseEvent mevo ) {
    // The cursor is set only when its type must change, not on every motion event.
    Cursor kursoro = informtabulo.getCursor();
    String ligilnomo = informtabulo.akiruLigilon( mevo );
    if (ligilnomo != null) {
      if (kursoro.getType() != Cursor.HAND_CURSOR)
        informtabulo.setCursor( manKursoro );
    }
    else {
      if (kursoro.getType() != Cursor.DEFAULT_CURSOR)
        informtabulo.setCursor( sagKursoro );
    }
  }

  public void mouseDragged( MouseEvent mevo ) { }

  /*
   *  Aliaj
   */

  void informojPriCxeesto( Presence cxeesto ) {
    // "?" stands in when the presence has no type or mode.
    String tipo    = "?";
    String modo   = "?";
    String statuso = "";

    String de = cxeesto.getFrom();  if (de == null) de = "";

    Presence.Type tipoVal = cxeesto.getType();
    Presence.Mode modoVal = cxeesto.getMode();

    if (tipoVal != null) tipo  = tipoVal.toString();
    if (modoVal != null) modo = modoVal.toString();

    statuso = cxeesto.getStatus();

    if (statuso == null) statuso = "";

    System.out.println( "Cxeesto: " +  de + " " + tipo + " " + modo + " " + statuso );
  }

  class Prokrasto  extends Thread {
    public Prokrasto() { }

    @Override
    public void run() {
      // The wait runs on its own thread; the list is rebuilt on the Swing event thread, one
      // rebuild at a time. An interrupt just cuts the wait short.
      try {  Thread.sleep( 1500 ); } catch ( InterruptedException exc ) {};
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { afisxuCxeestantojn(grupKanalo); }
      });
      // Clears the field so it no longer points to a finished thread.
      prokrasto = null;
    }
  }
}
