/*
 * Comparison callback that compares two arbitrary objects and returns an int.
 */
package zaltevo.versioned.sam.mapping;

public interface CompareInterface
{
	public int compareObjects(Object first, Object second);
}
