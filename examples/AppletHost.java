/*
 * Runs ui.SphereApplet outside a browser by turning the arguments into a parameter map and giving
 * the applet an AppletStub that answers from it. The stub gives the current directory as both code
 * base and document base. Everything Swing is built on the event dispatch thread. Closing the
 * frame stops and destroys the applet, then ends the process.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ui.SphereApplet;

/**
 * Does a browser's part for the applet ui.SphereApplet: each argument name=value is one of its
 * parameters (language=en, mode=professional). Run it with the built classes on the class path:
 * java -cp target/classes examples/AppletHost.java mode=professional
 */
public class AppletHost {

  public static void main(String[] args) throws Exception {
    // A name given twice keeps the value of its last argument, since put replaces the earlier
    // entry.
    Map<String, String> parameters = new HashMap<>();
    for (String arg : args) {
      int eq = arg.indexOf('=');
      // Splits at the first '=', so mode=a=b gives the parameter mode the value a=b.
      parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
    }
    // invokeAndWait blocks main until the applet has been started and the frame shown.
    SwingUtilities.invokeAndWait(() -> {
      SphereApplet applet = new SphereApplet();
      applet.setStub(new AppletStub() {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return getCodeBase(); }
        public URL getCodeBase() {
          try {
            return new File(".").toURI().toURL();
          } catch (MalformedURLException e) {
            return null;
          }
        }
        // A parameter named by no argument comes back as null from the map.
        public String getParameter(String name) { return parameters.get(name); }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) {}
      });
      // init and then start are called in a browser's order, before the applet is placed in the
      // frame.
      applet.init();
      applet.start();
      JFrame frame = new JFrame("Applet");
      frame.getContentPane().add(applet);
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          applet.stop();
          applet.destroy();
          System.exit(0);
        }
      });
      frame.pack();
      frame.setVisible(true);
    });
  }
}
