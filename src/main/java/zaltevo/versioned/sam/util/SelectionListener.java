/*
 * Callback interface through which a SelectionEvent reaches a listener.
 */
package zaltevo.versioned.sam.util;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
   public void actionPerformed(SelectionEvent event);
}
