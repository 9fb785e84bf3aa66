package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * What a snapshot repository does when it is full: 0 fail the snapshot, 1 fail writes to the base volume.
 */
public class RepositoryFullPolicy implements Serializable
{
    private int value;

    public RepositoryFullPolicy()
    {
    }

    public RepositoryFullPolicy(int value)
    {
        this.value = value;
    }

    public RepositoryFullPolicy(RepositoryFullPolicy other)
    {
        value = other.value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
