package zaltevo.versioned.sam.util;

import java.util.EventListener;

/**
 * Listens for a physical object's request to show its popup menu; PhysicalObject keeps a list of
 * them.
 */
public interface LaunchPopupListener extends EventListener
{
}
