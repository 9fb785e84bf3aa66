/*
 * Holds enable/disable flags by bit index, read and written through methods that swallow index
 * errors; subclasses compute the bits for a given object in getBitSet.
 */
package zaltevo.shared;

import zaltevo.trace.Trace;

import java.util.BitSet;

public abstract class AbstractEnableDisableLogic
{
    /**
     * BitSet rounds 250 bits up to whole 64-bit words, so size() is 256 and clear and setAll walk
     * 256 positions.
     */
    protected BitSet m_BitSet = new BitSet(250);

    public abstract BitSet getBitSet(Object object);

    public boolean getBit(int i)
    {
        boolean ret_val = false;

        try
        {
            // A negative index throws, is traced and gives false; an index past the end just reads
            // false.
            ret_val = m_BitSet.get(i);
        } catch (IndexOutOfBoundsException ioob) {
            Trace.println(81, "AbstractEnableDisableLogic: illegal bit position " + ioob);
        }

        return ret_val;
    }

    public void clear()
    {
        try
        {
            for (int i = 0; i < m_BitSet.size(); i++)
            {
                 m_BitSet.clear(i);
            }
        }
        catch (Exception e) {}
    }

    public void set(int ndx, boolean value)
    {
        try
        {
            if (value == true)
                m_BitSet.set(ndx);
            else
                m_BitSet.clear(ndx);
        }
        catch (Exception e) {}
    }

    public void setAll()
    {
        try
        {
            for (int i = 0; i < m_BitSet.size(); i++)
                m_BitSet.set(i);
        }
        catch (Exception e) {}
    }
}
