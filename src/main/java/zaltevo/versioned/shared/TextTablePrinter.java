package zaltevo.versioned.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out rows of text cells as a plain text table for a monospaced font: each column as wide
 * as its widest cell (at most its maximum width; longer cells wrap onto further lines), columns
 * separated by spaces. The header and the rows are copied when given, so callers may reuse
 * their arrays.
 */
public class TextTablePrinter
{
    /**
     * The same "\n" on every platform, unlike TextDocumentWrapper.
     */
    private static final String NEWLINE = "\n";

    private final String[] m_Header;
    private final List m_Rows = new ArrayList();
    private int[] m_MaxColWidths;
    private int m_InterColSpaces = 1;

    public TextTablePrinter(String[] header)
    {
        m_Header = header.clone();
    }

    /** The widest each column may be, in characters; a longer cell wraps. */
    public void setMaxColWidths(int[] widths)
    {
        m_MaxColWidths = widths.clone();
    }

    /** The spaces between two columns. */
    public void setInterColSpaces(int spaces)
    {
        m_InterColSpaces = spaces;
    }

    public void addRowData(String[] row)
    {
        m_Rows.add(row.clone());
    }

    /** The header line (and its wrapped lines), ending in a newline. */
    public String getColHeader()
    {
        int[] widths = columnWidths();
        StringBuffer text = new StringBuffer();
        appendRow(text, m_Header, widths);
        return text.toString();
    }

    /** The rows, one line each (more where a cell wraps), each ending in a newline. */
    public String getTableData()
    {
        int[] widths = columnWidths();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_Rows.size(); i++)
            appendRow(text, (String[]) m_Rows.get(i), widths);
        return text.toString();
    }

    private int[] columnWidths()
    {
        // The header sets the column count: cells past it in a row are dropped, and missing cells
        // print as empty.
        int[] widths = new int[m_Header.length];
        measure(m_Header, widths);
        for (int i = 0; i < m_Rows.size(); i++)
            measure((String[]) m_Rows.get(i), widths);
        return widths;
    }

    private void measure(String[] row, int[] widths)
    {
        for (int c = 0; c < widths.length && c < row.length; c++)
            widths[c] = Math.min(Math.max(widths[c], cell(row, c).length()), maxWidth(c));
    }

    private int maxWidth(int column)
    {
        // A maximum of 0 or less, or no entry for the column, means no limit.
        return m_MaxColWidths != null && column < m_MaxColWidths.length && m_MaxColWidths[column] > 0
            ? m_MaxColWidths[column] : Integer.MAX_VALUE;
    }

    private static String cell(String[] row, int column)
    {
        return column < row.length && row[column] != null ? row[column] : "";
    }

    /** Appends one row: as many lines as its longest wrapped cell needs. */
    private void appendRow(StringBuffer text, String[] row, int[] widths)
    {
        List[] lines = new List[widths.length];
        int height = 1;
        for (int c = 0; c < widths.length; c++)
        {
            // At least 1, so wrap always moves forward even for a column whose cells are all
            // empty.
            lines[c] = wrap(cell(row, c), Math.max(widths[c], 1));
            height = Math.max(height, lines[c].size());
        }
        for (int l = 0; l < height; l++)
        {
            StringBuffer line = new StringBuffer();
            for (int c = 0; c < widths.length; c++)
            {
                String part = l < lines[c].size() ? (String) lines[c].get(l) : "";
                line.append(part);
                if (c < widths.length - 1)
                    pad(line, widths[c] - part.length() + m_InterColSpaces);
            }
            int end = line.length();
            // Trailing spaces are trimmed, so empty last cells leave nothing at the end of the
            // line.
            while (end > 0 && line.charAt(end - 1) == ' ')
                end--;
            line.setLength(end);
            text.append(line).append(NEWLINE);
        }
    }

    /** Breaks the text into lines of at most width characters, at spaces where it can. */
    private static List wrap(String text, int width)
    {
        List lines = new ArrayList();
        String rest = text;
        while (rest.length() > width)
        {
            // The search includes index width, so a space right after width characters is a cut
            // point: "abc def" at width 3 gives "abc" and "def".
            int cut = rest.lastIndexOf(' ', width);
            // With no space, or only a leading one, the cut is hard: "abcdefg" at width 3 gives
            // "abc", "def" and "g".
            if (cut <= 0)
                cut = width;
            lines.add(rest.substring(0, cut));
            // trim drops the space at the cut and any spaces that start the next line.
            rest = rest.substring(cut).trim();
        }
        lines.add(rest);
        return lines;
    }

    private static void pad(StringBuffer line, int spaces)
    {
        for (int i = 0; i < spaces; i++)
            line.append(' ');
    }
}
