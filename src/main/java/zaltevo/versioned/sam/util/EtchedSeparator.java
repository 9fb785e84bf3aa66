package zaltevo.versioned.sam.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/****************************************************************************
 * EtchedSeparator
 *
 * Draws dark and light lines in a JComponent 4 pixels high, with a
 * minimum width of 15 pixels and a maximum width of Short.MAX_VALUE pixels.
 */
public class EtchedSeparator
   extends JComponent
{

/**
*  Constructor -- sets sizes to explicit values
**/
   public EtchedSeparator()
   {
      super();
      // Only the height is fixed, so layouts can stretch the separator horizontally.
      setMinimumSize(new Dimension(15, 4));
      setMaximumSize(new Dimension(Short.MAX_VALUE, 4));
      return;
   }

/**
*  Paints the component
**/
   public void paint(Graphics g)
   {
      Dimension d;

      d = getSize();
      // The dark line sits at y=1 and the light line at y=2, each inset one pixel from both ends,
      // which produces the etched look within the 4-pixel height.
      g.setColor(getBackground().darker());
      g.drawLine(1, 1, d.width - 2, 1);
      g.setColor(getBackground().brighter());
      g.drawLine(1, 2, d.width - 2, 2);
   }

}
