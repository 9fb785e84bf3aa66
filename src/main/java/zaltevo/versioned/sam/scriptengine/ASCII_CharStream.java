package zaltevo.versioned.sam.scriptengine;

import java.io.IOException;
import java.io.Reader;

/**
 * The characters of a script, read one at a time, with the line and column of the next one.
 * A line ends at '\n'; a '\r' before it is read as an ordinary blank.
 */
class ASCII_CharStream
{
    private final Reader m_Reader;
    private int m_Line;
    private int m_Column;
    /** The next character, read ahead; -2 when none is read yet, -1 at the end. */
    private int m_Next = -2;

    /**
     * @param line the line number of the first character
     * @param column the column number of the first character
     */
    ASCII_CharStream(Reader reader, int line, int column)
    {
        m_Reader = reader;
        m_Line = line;
        m_Column = column;
    }

    /** The next character without taking it, or -1 at the end of the script. */
    int peek() throws IOException
    {
        // At most one character is read ahead; because -2 differs from -1, the end is cached and
        // the reader is not read again after it.
        if (m_Next == -2)
            m_Next = m_Reader.read();
        return m_Next;
    }

    /** Takes the next character, or -1 at the end of the script. */
    int read() throws IOException
    {
        int c = peek();
        // Cleared, so the next peek reads a new character.
        m_Next = -2;
        if (c == '\n')
        {
            m_Line++;
            m_Column = 1;
        }
        else if (c != -1)
            m_Column++;
        return c;
    }

    /** The line of the next character. */
    int getLine()
    {
        return m_Line;
    }

    /** The column of the next character. */
    int getColumn()
    {
        return m_Column;
    }
}
