/*
 * Lets an object hand out its PreferenceStore for shared access.
 */
package zaltevo.versioned.sam;

public interface PreferenceStoreProvider
{
	public PreferenceStore getPreferenceStore ();
}
