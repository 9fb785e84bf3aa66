package zaltevo.versioned.sam.mapping;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the choices of the mapping dialogs' lists: strings by their natural order, other objects
 * with a CompareInterface.
 */
class StringSorter
{
    private StringSorter()
    {
    }

    static void sortStringArray(String[] strings)
    {
        // Arrays.sort on a String array uses natural order and throws NullPointerException on a
        // null element.
        Arrays.sort(strings);
    }

    static void sortArray(Object[] objects, CompareInterface compare)
    {
        sortArraySubset(objects, 0, objects.length, compare);
    }

    /**
     * Sorts the elements from index from (inclusive) to index to (exclusive).
     */
    static void sortArraySubset(Object[] objects, int from, int to, final CompareInterface compare)
    {
        // The object sort is stable, so elements that compareObjects calls equal keep their order.
        // It throws IllegalArgumentException if from exceeds to.
        Arrays.sort(objects, from, to, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return compare.compareObjects(o1, o2);
            }
        });
    }
}
