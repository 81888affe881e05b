package quabevik;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The window of a drawing that ends the program when closed and saves what it shows as a JPEG
 * file.
 */
public class JPEGDrawFrame extends JFrame implements ActionListener {

  public JPEGDrawFrame(String title) {
    super(title);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    JMenu menu = new JMenu("File");
    JMenuItem save = new JMenuItem("Save as JPEG...");
    save.addActionListener(this);
    menu.add(save);
    JMenuBar bar = new JMenuBar();
    bar.add(menu);
    setJMenuBar(bar);
  }

  public void actionPerformed(ActionEvent e) {
    // The chooser opens in the working directory.
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    // Cancel or a dialog error returns with nothing written.
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    try {
      writeJPEG(chooser.getSelectedFile());
    } catch (IOException ex) {
      // An IOException is shown in a dialog and not thrown further.
      JOptionPane.showMessageDialog(this, ex.getMessage(), "JPEG", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Paints the content pane into an RGB image, since JPEG has no alpha, and writes it to f.
   */
  public void writeJPEG(File f) throws IOException {
    // Only the content pane is drawn, so the menu bar is left out of the image. The pane must be
    // laid out: a zero width or height makes BufferedImage throw IllegalArgumentException.
    Component c = getContentPane();
    BufferedImage image =
      new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    c.paint(g);
    g.dispose();
    ImageIO.write(image, "jpg", f);
  }
}
