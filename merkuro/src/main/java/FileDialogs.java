import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Chooses the native AWT FileDialog on macOS and a Swing JFileChooser on other systems.
 */
class FileDialogs {
  private JFrame frame;
  private Component parent;
  private JFileChooser fileChooser;
  private FileDialog fileDialog;

  public FileDialogs(JFrame frame, Component parent) {
      this.frame = frame;
      this.parent = parent;
      os = System.getProperty("os.name").toLowerCase();
  }

  public FileDialogs(JFrame frame, Component parent, String open, String save, String approve) {
      this.frame = frame;
      this.parent = parent;
      this.openText = open;
      this.saveText = save;
      this.approveText = approve;
      os = System.getProperty("os.name").toLowerCase();
  }

  /** Indikas la operaciumon (MacOS, Windows & 'aliaj'). */
  private String os = "";

  /** Nomas la specifajn aldonajn komandojn */
  private String openText = "Open File";
  private String saveText = "Save File";
  private String approveText = "OK";

  /*
   *  Publikaj metodoj.  --  Donas la dosieron el la dialogo
   */

  /** Montras la dosierelektilon.
      'dirKomp': direktorio komplete
      Donas la elektitan dosieron, aû 'null', se la uzanto
      cxesis per 'Abort'/'Cancel'. */
  public File select4Open(String dirKomp) {
      if (os.startsWith("mac")) return select4OpenFD(dirKomp);
      else return select4OpenFC(dirKomp);
  }

  /** Montras la dialogon por donado de la dosiernomo.
      'dirKomp': direktorio komplete.
      Donas nur la elektitan dosieron, aû 'null', se la
      uzanto cxesis per 'Abort'/'Cancel'. */
  public File select4Save(String dirKomp) {
      if (os.startsWith("mac")) {
          return select4SaveFD(dirKomp);
      } else {
          return select4SaveFC(dirKomp);
      }
  }

  /*
   *  Privataj metodoj
   */

  private File select4SaveFD(String dirKomp) {
      createFileDialog(dirKomp, FileDialog.SAVE);
      fileDialog.setResizable(true);
      fileDialog.setVisible(true);

      String direktorio = fileDialog.getDirectory();
      String dosiero = fileDialog.getFile();
      fileDialog.getOwner().dispose(); // the hidden frame of createFileDialog, with its dialog

      if (dosiero != null && direktorio != null) {
          // The directory string returned by FileDialog is concatenated directly with the file
          // name.
          return new File(direktorio + dosiero);
      } else {
          return null;
      }
  }

  private File select4SaveFC(String dirKomp) {
      createFileChooser(dirKomp);
      fileChooser.setDialogTitle(saveText);
      // Set before the text: showSaveDialog changing the type would reset the text to "Save".
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      fileChooser.setApproveButtonText(approveText);
      // Clears the previous selection so a reused name is not offered.
      fileChooser.setSelectedFile(null);

      int retval = fileChooser.showSaveDialog(frame);

      if (retval == JFileChooser.APPROVE_OPTION) {
          return fileChooser.getSelectedFile();
      } else {
          return null;
      }
  }

  private File select4OpenFD(String dirFile) {
      createFileDialog(dirFile, FileDialog.LOAD);
      fileDialog.setResizable(true);
      fileDialog.setVisible(true);

      String direktorio = fileDialog.getDirectory();
      String dosiero = fileDialog.getFile();
      fileDialog.getOwner().dispose(); // the hidden frame of createFileDialog, with its dialog

      if (dosiero != null && direktorio != null) {
          return new File(direktorio + dosiero);
      } else {
          return null;
      }
  }

  private File select4OpenFC(String dirFile) {
      createFileChooser(dirFile);
      fileChooser.setDialogTitle(openText);
      fileChooser.setApproveButtonText(approveText);

      int retval = fileChooser.showOpenDialog(frame);

      if (retval == JFileChooser.APPROVE_OPTION) {
          return fileChooser.getSelectedFile();
      } else {
          return null;
      }
  }

  private void createFileChooser(String dirFile) {
      fileChooser = new JFileChooser();

      if (dirFile != null && dirFile.length() != 0) {
          File curdir = new File(dirFile);
          // A start directory on drive A: is never set, so the chooser does not open on the floppy
          // drive.
          if (! curdir.getAbsolutePath().toLowerCase().startsWith("a:")) {
              fileChooser.setCurrentDirectory(curdir);
          }
      }
  }

  private void createFileDialog(String dirFile, int mode) {
      // A new hidden Frame, placed 20 pixels right and below the parent, owns the dialog so that
      // it appears near the parent.
      Frame framo = new Frame();
      Point posicio = parent.getLocationOnScreen();

      posicio.x = posicio.x + 20;
      posicio.y = posicio.y + 20;
      framo.setLocation( posicio );

      if (mode == FileDialog.LOAD) {
          fileDialog = new FileDialog(framo, openText, mode);
      } else {
          fileDialog = new FileDialog(framo, saveText, mode);
      }

      if (dirFile != null && dirFile.length() != 0) {
          String absPath = new File(dirFile).getAbsolutePath();

          if (! absPath.toLowerCase().startsWith("a:")) {
              fileDialog.setDirectory(absPath);
          }
      }
  }

  /*
   *  Setado de titoloj
   */

  public void setApproveButton(String aprobo) {
      approveText = aprobo;
  }
}
