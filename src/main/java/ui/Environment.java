package ui;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The settings every part of the program reads: the texts in the chosen language, and whether
 * the professional edition's menu items are offered.
 */
public class Environment {

  /**
   * Loaded for the default locale when the class loads; setLanguage replaces it.
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("ui.messages");

  /**
   * Off until setProfessional; nothing here turns it off again.
   */
  static boolean professional = false;

  /**
   * Takes effect for the texts looked up afterwards, so it belongs before the first Desktop.
   */
  public static void setLanguage(String language) {
    messages = ResourceBundle.getBundle("ui.messages", Locale.forLanguageTag(language));
  }

  public static void setProfessional() {
    professional = true;
  }

  public static boolean isProfessional() {
    return professional;
  }
}
