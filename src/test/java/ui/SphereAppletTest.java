/*
 * Runs the applet with a stub whose only parameter is mode=professional. It checks that the button
 * opens a visible desktop with a four-item File menu. It also checks that closing hides that
 * desktop, that the next click shows the same instance again, and that stop halts the button's
 * timer.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JMenu;

import org.junit.Test;

public class SphereAppletTest {

  @Test
  public void clickOpensTheNetworkDesktopAndClosingKeepsItForTheNextClick() {
    SphereApplet applet = new SphereApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      // Every other parameter reads as null; mode=professional is what makes Environment report
      // professional after init.
      public String getParameter(String name) { return name.equals("mode") ? "professional" : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    applet.init();
    assertTrue(Environment.isProfessional());
    applet.button.doClick();
    Desktop desk = applet.desktop;
    assertTrue(desk.isVisible());
    JMenu file = desk.getJMenuBar().getMenu(0);
    String[] items = new String[file.getItemCount()];
    for (int i = 0; i < items.length; i++) items[i] = file.getItem(i).getText();
    assertArrayEquals(new String[] {"New", "PostScript...", "Close", "Exit"}, items);

    // The closing event hides the desktop instead of disposing it, so the next click reuses the
    // same instance.
    desk.dispatchEvent(new WindowEvent(desk, WindowEvent.WINDOW_CLOSING));
    assertFalse(desk.isVisible());
    applet.button.doClick();
    assertSame(desk, applet.desktop);
    assertTrue(desk.isVisible());
    applet.stop();
    assertFalse(applet.button.timer.isRunning());
    // The desktop is disposed here because closing it only hid it.
    desk.dispose();
  }
}
