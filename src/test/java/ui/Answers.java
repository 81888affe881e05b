package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers, in order, the dialogs that a job opens, as a user would; each answered dialog's
 * title is kept.
 */
public class Answers extends Thread {

  final List<Consumer<Window>> answers = new ArrayList<>();
  public final List<String> titles = new ArrayList<>();
  final Set<Window> seen = new HashSet<>();

  static Answers current;

  @SafeVarargs
  public Answers(Consumer<Window>... answers) {
    // one user at a time: an earlier one still watching would answer these dialogs too
    if (current != null) current.interrupt();
    current = this;
    for (Consumer<Window> a : answers) this.answers.add(a);
    setDaemon(true);
    start();
  }

  public void run() {
    for (Consumer<Window> answer : answers) {
      Window dialog = null;
      // Polls every 50 ms for up to 10 seconds per expected dialog.
      for (int wait = 0; dialog == null && wait < 200; wait++) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
        for (Window w : Window.getWindows())
          if (w instanceof Dialog && w.isShowing() && !seen.contains(w)) dialog = w;
      }
      // Stops early; done() then fails because fewer titles than answers were kept.
      if (dialog == null) return;
      // a user needs a moment too: an option pane resets its value once it has been shown
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return;
      }
      // Marked before answering, so a dialog still closing is not taken for the next one.
      seen.add(dialog);
      titles.add(((Dialog) dialog).getTitle());
      Window d = dialog;
      // later, not and-wait: an answer may open the next dialog from inside the EDT
      SwingUtilities.invokeLater(() -> answer.accept(d));
    }
    // a dialog nobody expected is cancelled, and counted
    for (int wait = 0; wait < 10; wait++) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return;
      }
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && !seen.contains(w)) {
          seen.add(w);
          titles.add(((Dialog) w).getTitle());
          // Cancel is preferred; OK is pressed only where no Cancel exists.
          SwingUtilities.invokeLater(() -> button("Cancel", "OK").accept(w));
        }
    }
  }

  /** Waits until every answer was given; returns the titles of the dialogs answered. */
  public List<String> done() throws InterruptedException {
    // Waits at most 15 seconds. An unexpected dialog adds a title too, so it also makes the counts
    // differ.
    join(15000);
    if (titles.size() != answers.size())
      throw new AssertionError("dialogs: " + titles + ", answers: " + answers.size());
    return titles;
  }

  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      // A non-null text needs a button type, since the child is cast to AbstractButton to read it.
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Clicks the first of the buttons that the dialog has. */
  public static Consumer<Window> button(String... texts) {
    return w -> {
      for (String text : texts) {
        // If no button matches any text, the dialog is left as it is.
        AbstractButton b = find(w, AbstractButton.class, text);
        if (b != null) {
          b.doClick();
          return;
        }
      }
    };
  }

  public static Consumer<Window> file(File f) {
    return w -> {
      JFileChooser chooser = find(w, JFileChooser.class, null);
      chooser.setSelectedFile(f);
      chooser.approveSelection();
    };
  }

  public static Consumer<Window> text(String text) {
    return w -> {
      // Fills the first text field found, depth first in component order.
      find(w, JTextField.class, null).setText(text);
      button("OK").accept(w);
    };
  }
}
