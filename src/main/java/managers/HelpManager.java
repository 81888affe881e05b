/*
 * Builds the help menu with a documentation item and an about item, each opening a modal dialog
 * over the desktop. addMenuItems creates the two items in index order and adds them to the menu as
 * it goes, so the menu order matches the constants. actionPerformed maps the clicked item back to
 * its index, and takeAction shows the matching panel. Both nested panels lay out their labels with
 * GridBagLayout and reuse one constraints object, so each added component inherits any constraint
 * field that was not reset before it.
 */
package managers;

import images.tiles.TileDisplay;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ui.Desktop;
import ui.Environment;

public class HelpManager implements ActionListener
{
   /**
    * Item count. It sizes items and must match the length of labels.
    */
   static final int options = 2;
   
   static final int DOCUMENTATION = 0;
   static final int ABOUT = 1;
   
   static final String[] labels = {
      Environment.messages.getString("documentation"),
      Environment.messages.getString("about")
   };
   
   JMenuItem[] items;
   Desktop desk;
   
   public HelpManager(Desktop desk)
   {
      this.desk = desk;
   }
   
   
   public void addMenuItems(JMenu menu)
   {
      items = new JMenuItem[options];
      for (int i = 0; i < options; i++)
      {
         items[i] = new JMenuItem(labels[i]);
         items[i].addActionListener(this);
         menu.add(items[i]);
      }
   }
   
   public void actionPerformed(ActionEvent e)
   {
      // Identity search over items; events from any other source leave which at -1 and are
      // ignored. addMenuItems must have run first so that items exists.
      int which = -1;
      for (int i = 0; i < items.length; i++)
      {
         if (e.getSource() == items[i])
            which = i;
      }
      if (which == -1)
         return;
      takeAction(which);
   }
   
   public void takeAction(int action)
   {
      switch (action)
      {
         case ABOUT:
         {
            // The dialog's return value is not used; the dialog only displays the panel until it
            // is closed.
            JOptionPane.showConfirmDialog(desk, new AboutPanel(this), 
            Environment.messages.getString("about"), JOptionPane.PLAIN_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
            break;
         }
         case DOCUMENTATION:
         {
            JOptionPane.showConfirmDialog(desk, new DocumentationPanel(this), 
            Environment.messages.getString("documentation"), JOptionPane.PLAIN_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
            break;
         }
         default:
            break;
      }
   }
   
   static class DocumentationPanel extends JPanel
   {
      private final HelpManager owner;
      
      DocumentationPanel(HelpManager h)
      {
         owner = h;
         // A small localized caption sits above the address, which is shown larger and in bold on
         // the second row.
         JLabel first = new JLabel(Environment.messages.getString("documentationAvailableAt"));
         first.setFont(new Font("Sans-Serif", Font.PLAIN, 12));
         JLabel second = new JLabel("http://sphere-docs.example/");
         second.setFont(new Font("Sans-Serif", Font.BOLD, 15));
         this.setLayout(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.gridx = 0;
         constraints.gridy = 0;
         // The caption gets no insets and sits at the left; the address row adds 10-pixel insets
         // on every side and is centred.
         constraints.anchor = GridBagConstraints.WEST;
         this.add(first, constraints);
         constraints.gridx = 0;
         constraints.gridy = 1;
         constraints.insets = new Insets(10, 10, 10, 10);
         constraints.anchor = GridBagConstraints.CENTER;
         this.add(second, constraints);
      }
   }
      
   
   static class AboutPanel extends JPanel
   {
      private final HelpManager owner;
      
      AboutPanel(HelpManager h)
      {
         owner = h;
         
         TileDisplay display = new TileDisplay();
         // Calls spin 18 times on a fresh TileDisplay before taking its image as the logo.
         for (int i = 0; i < 18; i++)
            display.spin();
         BufferedImage image = display.getImage();
         JLabel logoPlace = new JLabel(new ImageIcon(image));
         
         JLabel softwareNamePlace = new JLabel(Environment.messages.getString("programName"));
         softwareNamePlace.setFont(new Font("Sans-Serif", Font.BOLD, 18));
         
         JLabel descriptionPlace = new JLabel(Environment.messages.getString("sphericalDrawingProgram"));
         descriptionPlace.setFont(new Font("Sans-Serif", Font.PLAIN, 14));
         
         // The end year of the credit line is read from the clock each time the panel is built.
         int currentYear = Calendar.getInstance().get(Calendar.YEAR);
         JLabel creatorsPlace = new JLabel("\u00a92002 - " + currentYear + " Alex Example & Sam Sample");
               
         JLabel commentPlace = new JLabel(Environment.messages.getString("sendCommentsTo") + " comments@sphere-docs.example");
         commentPlace.setFont(new Font("Sans-Serif", Font.PLAIN, 12));
         
         this.setLayout(new GridBagLayout());
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.gridx = 0;
         constraints.gridy = 0;
         constraints.insets = new Insets(10, 10, 10, 10);
         constraints.anchor = GridBagConstraints.CENTER;
         // The logo spans rows 0 and 1 in column 0, with the program name and the description
         // stacked beside it in column 1.
         constraints.gridheight = 2;
         this.add(logoPlace, constraints);
         
         constraints.gridx = 1;
         constraints.gridy = 0;
         constraints.insets = new Insets(30, 10, 0, 10);
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridheight = 1;
         this.add(softwareNamePlace, constraints);
         
         constraints.gridx = 1;
         constraints.gridy = 1;
         constraints.insets = new Insets(2, 2, 30, 2);
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridheight = 1;
         this.add(descriptionPlace, constraints);
         
         // The credit line spans both columns on row 2; gridheight stays 1 from the previous
         // component.
         constraints.gridx = 0;
         constraints.gridy = 2;
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.insets = new Insets(4, 4, 4, 4);
         constraints.gridwidth = 2;
         this.add(creatorsPlace, constraints);
         
         constraints.gridx = 0;
         // Row 3 is left empty, and GridBagLayout gives an empty row no height, so the comment
         // line sits directly under the credits. The width of 2 and the centre anchor carry over
         // from the credit line.
         constraints.gridy = 4;
         constraints.insets = new Insets(1, 1, 10, 1);
         constraints.gridwidth = 2;
         this.add(commentPlace, constraints);
         
      }
      
   }
      
}
