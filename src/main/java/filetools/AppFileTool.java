/*
 * The desktop application's File menu: addMenuItems builds the items and their shortcuts,
 * actionPerformed maps a clicked item back to its index, and takeAction runs the action for that
 * index. Most actions work on the frame and canvas fields set by setSphereFrame, so that call must
 * come before the menu is used on a frame. save records success in fileSaved, which close and exit
 * read after calling takeAction(SAVE) to decide whether to go on. exit sets shutdown so that close
 * skips its save prompt. setPS is where PSDialog sends finished PostScript, which is then written
 * to a file the user picks.
 */
package filetools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import tools.State;

import ui.Desktop;
import ui.Environment;
import ui.SphereFrame;

/**
 *
 * The document level functions of the Spherical Easel File menu
 * for use by the Java application.
 */
public class AppFileTool extends FileTool implements ActionListener {

  /**
   * Each constant is both an index into labels and items and a case of takeAction, so the eight
   * values must stay 0 to 7 without gaps to fit options = 8.
   */
  static final int NEW = 0;
  static final int OPEN = 1;
  static final int SAVE = 2;
  static final int SAVEAS = 3;
  static final int PRINT = 4;
  static final int PRINTPS = 5;
  static final int CLOSE = 6;
  static final int EXIT = 7;

  /**
   * Set by exit just before frames are disposed in the discard and save-all paths; while it is
   * true, close returns true without asking, and close clears it again.
   */
  boolean shutdown = false;
  /**
   * True only after save has written a whole file; save and saveAs clear it first, so a cancelled
   * chooser, a refused file or a failed write all read as not saved to close and exit.
   */
  boolean fileSaved = false;

   
  static {
    // Fills the static options and labels fields of FileTool; each label is looked up by key in
    // Environment.messages, so the menu text follows that message set.
    options = 8;
    labels = new String[options];
    labels[NEW] = Environment.messages.getString("new");
    labels[OPEN] = Environment.messages.getString("open");
    labels[SAVE] = Environment.messages.getString("save");
    labels[SAVEAS] =Environment.messages.getString("saveAs");
    labels[PRINT] = Environment.messages.getString("print");
    labels[PRINTPS] = Environment.messages.getString("printPS");
    labels[CLOSE] = Environment.messages.getString("close");
    labels[EXIT] = Environment.messages.getString("exit");
  }

  public AppFileTool(Desktop desk) {
    this.desk = desk;
  }

  public void addMenuItems(JMenu menu) {
    // Items are made in index order so items[i] matches labels[i] and actionPerformed can find the
    // index by identity; the menu order below only groups them between separators.
    items = new JMenuItem[options];
    for (int i = 0; i < options; ++i) {
      items[i] = new JMenuItem(labels[i]);
      items[i].addActionListener(this);
    }
    menu.add(items[NEW]);
    menu.add(items[OPEN]);
    menu.add(items[SAVE]);
    menu.add(items[SAVEAS]);
    menu.add(new JSeparator());
    menu.add(items[PRINT]);
    menu.add(items[PRINTPS]);
    menu.add(new JSeparator());
    menu.add(items[CLOSE]);
    menu.add(items[EXIT]);

    // Shortcuts are Ctrl with N, O, S, A, P, W and X; PostScript output has none.
    items[NEW].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));

    items[OPEN].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, false));

    items[SAVE].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));

    items[SAVEAS].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, false));

    items[PRINT].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));

    items[CLOSE].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));

    items[EXIT].setAccelerator
      (KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false));

  }

  public void actionPerformed(ActionEvent event) {
    // The source is compared by identity with each item; a source that is none of them leaves
    // index at -1 and the event is ignored.
    int index = -1;
    for (int i = 0; i < options; ++i) {
      if (event.getSource() == items[i]) {
        index = i;
      }
    }
    if (index == -1) {
      return;
    }
    takeAction (index);
  }

  /**
   * Performs the File menu action with the given index.
   *
   * @param i int
   */
  @SuppressWarnings("deprecation")
  public void takeAction (int i) {
    // Dispatches on the constants above; an index outside 0 to 7 matches no case and does nothing.
    switch (i) {
    case NEW:
      desk.addNewFrame();
      break;
    case OPEN:
      // The chooser starts in the directory and at the file this frame last opened; a failure
      // while preselecting the file is ignored so the dialog still opens.
      JFileChooser fc = new JFileChooser();
      if (frame.getOpenDir()!=null)
        fc.setCurrentDirectory(frame.getOpenDir());
      try {
        if (frame.getOpenFile()!=null)
          fc.setSelectedFile(frame.getOpenFile());
      } catch (Exception e) {}
      fc.setFileFilter(new SphereFileFilter(this));
      int result = fc.showOpenDialog(desk);
      // Cancelling or closing the chooser returns before anything is read.
      if (result != JFileChooser.APPROVE_OPTION)
        return;
      File file = fc.getSelectedFile();
      // A missing or unreadable file shows the read error and leaves every frame unchanged.
      if (!(file.exists() && file.canRead())) {
        String readErrorAlertText = Environment.messages.getString("errorReading");
        String readError = Environment.messages.getString("readError");
        JOptionPane.showMessageDialog(desk,
                                      readErrorAlertText + " " + file,
                                      readError,
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      FileInputStream inTemp;
      try {
        inTemp = new FileInputStream(file);
      }
      catch (Exception e) {
        String readErrorAlertText = Environment.messages.getString("errorReading");
        String readError = Environment.messages.getString("readError");
        JOptionPane.showMessageDialog(desk,
                                      readErrorAlertText + " " + file,
                                      readError,
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      DataInputStream in = new DataInputStream(inTemp);
      // The stream declared above is closed when this block ends, whether the state loads or an
      // exception is thrown.
      try (in) {
        // A frame that is still new and unused gets the loaded state; otherwise a new frame is
        // added first, and the open directory, file and state are then set on the current frame.
        // The file is read first, so one that is no drawing leaves the frames as they were.
        State state = new State (in);
        if (frame.getStateManager().isNew()) {
          frame.setOpenDir(fc.getCurrentDirectory());
          frame.setOpenFile(fc.getSelectedFile());
          frame.getStateManager().setState(state);
          frame.setSave();
        }
        else {
          desk.addNewFrame ();
          frame.setOpenDir(fc.getCurrentDirectory());
          frame.setOpenFile(fc.getSelectedFile());
          frame.getStateManager().setState(state);
          frame.setSave();
        }
      }
      catch (Exception e) {
        String readErrorAlertText = Environment.messages.getString("errorReading");
        String readError = Environment.messages.getString("readError");
        JOptionPane.showMessageDialog(desk,
                                      readErrorAlertText + " " + file,
                                      readError,
                                      JOptionPane.ERROR_MESSAGE);
        e.printStackTrace(System.err);
        return;
      }
      break;
    case SAVE:
      // A frame that already has a save file is written there at once; otherwise saveAs asks for
      // one first, so fileSaved reflects the outcome on either path.
      if (frame.getSaveFile()!=null)
        save(frame.getSaveFile());
      else
        saveAs();
      break;
    case SAVEAS:
      saveAs();
      break;
    case PRINT:
      // A PrintTool is built on the current canvas and not kept.
      new PrintTool (canvas);
      break;
    case PRINTPS: {
      Object[] widgets = new Object[4];
      widgets[0] = Environment.messages.getString("radiusOfSphere");
        
      widgets[1] = new JTextField (10);
        
      widgets[2] = new JCheckBox ("PostScript (.ps)");
        
      widgets[3] = new JCheckBox ("Encapsulated PostScript (.eps)");
        
      // PSDialog is owned by the desktop, renders this frame's canvas and calls back this tool's
      // setPS when OK is pressed with a valid radius.
      PSDialog box = new PSDialog(desk, canvas, this);
        
      box.pack();
        
      // show is the deprecated form of setVisible(true); the SuppressWarnings on takeAction covers
      // it.
      box.show();
      break;
    }
    case CLOSE:
      try {
        // setClosed(true) can be vetoed; a veto or any other exception is swallowed and the frame
        // stays open.
        frame.setClosed(true);
      }
      catch (Exception e) {}
      break;
    case EXIT:
      // The boolean from exit is dropped; a cancelled exit simply leaves the application running.
      exit();
    }
  }

  public void saveAs() {
    // Works like the Open chooser but uses the frame's save directory and file and sets no file
    // filter.
    JFileChooser fc = new JFileChooser();
    if (frame.getSaveDir()!=null)
      fc.setCurrentDirectory(frame.getSaveDir());
    try {
      if (frame.getSaveFile()!=null)
        fc.setSelectedFile(frame.getSaveFile());
    } catch (Exception e) {}
    int result = fc.showSaveDialog(desk);
    // Cleared before the result is checked, so a cancelled chooser reports not saved.
    fileSaved = false;
    if (result != JFileChooser.APPROVE_OPTION)
      return;
    else {
      // The chosen directory and file are stored on the frame before writing, so they stay even if
      // the write then fails, and later Saves go to the same file.
      frame.setSaveDir(fc.getCurrentDirectory());
      frame.setSaveFile(fc.getSelectedFile());
    }
    save(frame.getSaveFile());
  }

  /**
   * Writes the current state of the frame to the given file.
   *
   * @param f File
   */
  public void save(File f) {
    // fileSaved is set only once the file is written, so a refused or failed save leaves it false.
    fileSaved = false;
    // Only an existing file that cannot be written is caught here; a new file passes, and any
    // failure to create it comes from FileOutputStream below.
    if (f.exists() && !f.canWrite()) {
      String cannotWriteText = Environment.messages.getString("cannotWrite");
      String error = Environment.messages.getString("writeError");
      JOptionPane.showMessageDialog(desk,
                                    cannotWriteText + " " + f,
                                    error,
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    FileOutputStream out;
    try {
      // Creates the file or truncates an existing one.
      out = new FileOutputStream(f);
    }
    catch (IOException e) {
      String errorWritingText = Environment.messages.getString("errorWriting");
      String error = Environment.messages.getString("writeError");
      JOptionPane.showMessageDialog(desk,
                                    errorWritingText + " " + f,
                                    error,
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    PrintStream p = new PrintStream (out);
        
    // The state writes itself as text through the PrintStream; PrintStream records IO errors
    // instead of throwing, hence the check below.
    frame.getStateManager().currentState().write (p);
    // checkError flushes the stream: a write that failed, such as on a full disk, leaves the
    // drawing changed.
    if (p.checkError()) {
      p.close();
      JOptionPane.showMessageDialog(desk,
                                    Environment.messages.getString("errorWriting") + " " + f,
                                    Environment.messages.getString("writeError"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Only after a clean write is the state manager reset and the frame retitled after f.
    frame.getStateManager().reset();
    frame.setTitle (f);
    p.close();
    fileSaved = true;
  }

  /**
   * Asks whether to save a changed frame before it is closed.
   *
   * @param frame SphereFrame
   */
  public boolean close(SphereFrame frame) {
    // Unless exit has set shutdown, a changed frame gets a yes/no/cancel prompt; an unchanged
    // frame, an answer of No, or a set shutdown flag each return true and let the frame close.
    if (!shutdown) {
      if (frame.getStateManager().isChanged()) {
        int choice;
        String saveText = Environment.messages.getString("save");
        // Any answer other than Cancel or No, including closing the prompt, goes on to save.
        choice = JOptionPane.showConfirmDialog(
            desk,
            saveText + " " + frame.getTitle() + "?");

        if (choice==JOptionPane.CANCEL_OPTION)
          return false;
        if (choice==JOptionPane.NO_OPTION) {
          return true;
        }
        // takeAction saves this.frame, so the field is pointed at the frame being closed for the
        // call and restored afterwards.
        SphereFrame temp = this.frame;
        this.frame = frame;
        takeAction(SAVE);
        this.frame = temp;
        // A cancelled Save As or a failed write returns false, keeping the frame open.
        if (!fileSaved)
          return false;
      }
    }
    // Every call made while shutdown was true reaches this line, so the flag lasts only until the
    // next close.
    shutdown = false;
    return true;
  }

  public boolean exit() {
    //Does any frame contain an unsaved document?
    JInternalFrame[] frames = desk.getInternalFrames();
    // The first pass only looks for a changed frame; if there is none, the application is torn
    // down without any prompt.
    boolean notSaved = false;
    for (int i = 0; i < frames.length; ++i) {
      // Every internal frame on the desktop is cast to SphereFrame, so all of them must be
      // SphereFrames.
      if (((SphereFrame)frames[i]).getStateManager().isChanged()) {
        notSaved = true;
        break;
      }
    }
    if (!notSaved) {
      //Shut down the animation thread.
      canvas.stopSelectionThread();

      //No unsaved documents!
      for (int i = 0; i < frames.length; ++i) {
        frames[i].setVisible(false);
        frames[i].dispose();
      }

      desk.setVisible(false);
      desk.dispose();
      // System.exit(0) ends the JVM, so the code below runs only when some frame is changed.
      System.exit(0);
    }

    //There was at least one unsaved document.
    int choice;
    // One yes/no/cancel prompt covers all changed frames together.
    String saveModified = Environment.messages.getString("saveModified");
    choice = JOptionPane.showConfirmDialog(
                 desk,
                 saveModified);

    // Cancel returns false with nothing closed or saved.
    if (choice==JOptionPane.CANCEL_OPTION) {
      return false;
    }
    if (choice==JOptionPane.NO_OPTION) {
      //Shut down the animation thread.
      canvas.stopSelectionThread();

      for (int i = 0; i < frames.length; ++i) {
        frames[i].setVisible(false);
        // shutdown is set before each dispose, so any close call made meanwhile returns true
        // without a prompt; close also clears it, so it is set again on every pass.
        shutdown = true;
        frames[i].dispose();
      }
      desk.setVisible(false);
      desk.dispose();
      System.exit(0);
    }
    if (choice == JOptionPane.YES_OPTION) {
      // Yes asks about each changed frame in turn, making it the tool's frame so SAVE writes that
      // one; the field is not restored, because the method either exits or returns.
      for (int i = 0; i < frames.length; ++i) {
        if (((SphereFrame)frames[i]).getStateManager().isChanged()) {
          frame =(SphereFrame)frames[i];
          int frameChoice;
          String saveText = Environment.messages.getString("save");
          frameChoice = JOptionPane.showConfirmDialog(desk, saveText + " " + frame.getTitle() + "?");

          // Cancel here stops the exit, but frames already saved earlier in this loop stay saved.
          if (frameChoice==JOptionPane.CANCEL_OPTION)
            return false;
          // Closing this prompt counts as Yes, since only No skips the save.
          if (frameChoice !=JOptionPane.NO_OPTION) {
            takeAction(SAVE);
            // A cancelled Save As stops the exit, as it stops close().
            if (!fileSaved)
              return false;
          }
        }
      }
            
      //Shut down the animation thread.
      canvas.stopSelectionThread();

      for (int i = 0; i < frames.length; ++i) {
        frames[i].setVisible(false);
        shutdown = true;
        frames[i].dispose();
      }
      desk.setVisible(false);
      desk.dispose();
      System.exit(0);
      return true;
    }
    // Reached when the first prompt is closed without an answer, which gives neither Yes, No nor
    // Cancel; nothing is closed.
    return false;
  }

  /**
   * Stops the canvas selection thread, then hides and disposes the current frame with no save
   * prompt.
   */
  public void closeWindow() {
    //Shut down the animation thread.
    canvas.stopSelectionThread();

    frame.setVisible(false);
    frame.dispose();
  }

  /**
   * Asks for a file and writes the PostScript output to it.
   *
   * @param ps StringBuffer
   */
  public void setPS(StringBuffer ps) {
    // Chooser state is kept per frame in its PostScript directory and file, separate from open and
    // save, and no filter is set.
    JFileChooser fc = new JFileChooser();
    if (frame.getPSDir()!=null)
      fc.setCurrentDirectory(frame.getPSDir());
    try {
      if (frame.getPSFile()!=null)
        fc.setSelectedFile(frame.getPSFile());
    } catch (Exception e) {}
    int result = fc.showSaveDialog(desk);
    if (result != JFileChooser.APPROVE_OPTION) return;
    else {
      // The choice is stored before writing, so the next export starts from it even if this write
      // fails.
      frame.setPSDir(fc.getCurrentDirectory());
      frame.setPSFile(fc.getSelectedFile());
    }
    File f = frame.getPSFile();
    // Same writability check and open as save; an existing file is truncated.
    if (f.exists() && !f.canWrite()) {
      String cannotWriteText = Environment.messages.getString("cannotWrite");
      String error = Environment.messages.getString("writeError");
      JOptionPane.showMessageDialog(desk, cannotWriteText + " " + f, error, JOptionPane.ERROR_MESSAGE);
      return;
    }
    FileOutputStream out;
    try {
      out = new FileOutputStream(f);
    }
    catch (IOException e) {
      String errorWritingText = Environment.messages.getString("errorWriting");
      String error = Environment.messages.getString("writeError");
      JOptionPane.showMessageDialog(desk, errorWritingText + " " + f, error, JOptionPane.ERROR_MESSAGE);
      return;
    }
    PrintStream p = new PrintStream (out);
    // println appends a line separator after the buffer's text, and the file is closed right
    // after.
    p.println(ps.toString());
    p.close();
  }
  /**
   * Accepts directories so the chooser can move through them, and any name ending in the letters
   * ssp; the test has no dot, so a name like "xssp" matches too.
   */
  static class SphereFileFilter extends FileFilter {

    private final AppFileTool tool;
    SphereFileFilter(AppFileTool tool) {
      this.tool = tool;
    }
    public boolean accept(File f) {
      return f.getName().endsWith("ssp") || f.isDirectory();
    }
    public String getDescription() {
      return "Spherical Easel files (*.ssp)";
    }
  }
  /**
   * The suffix test on ps admits both .ps and .eps names, along with directories.
   */
  static class PSFileFilter extends FileFilter {

    private final AppFileTool tool;
    PSFileFilter(AppFileTool tool) {
      this.tool = tool;
    }
    public boolean accept(File f) {
      return f.getName().endsWith("ps") || f.isDirectory();
    }
    public String getDescription() {
      return "PostScript files (*.ps, *.eps)";
    }
  }
}
