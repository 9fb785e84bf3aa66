/*
 * Callbacks that BackgroundTask invokes on the Swing event thread.
 */
package zaltevo.versioned.shared;

public interface BackgroundTaskComplete
{
	public void handleException(Exception ex);
	public void done();
}
