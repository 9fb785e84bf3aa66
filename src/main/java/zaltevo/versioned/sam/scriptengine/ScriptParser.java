package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.jal.StorageArrayFacade;

import zaltevo.versioned.sam.advanced.gathersupportdata.GatherSupportDataCLI;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Reads a script and runs its commands one after the other through the executors. The syntax
 * (keywords in any case; a command ends with ';'; "//" starts a comment up to the end of the line;
 * N is a whole number, "..." a text without escapes):
 * <pre>
 * show volumeGroup N;
 * set volumeGroup N owner=(a|b);              set volumeGroup N online=(TRUE|FALSE);
 * set volumeGroup N optimal=TRUE;             set volumeGroup N raidLevel=(0|1|3|5);
 *     (several of these in one command: only the first of owner, online, optimal, raidLevel runs)
 * set volumeGroup N addDrives=(T,S T,S ...);  (drives by tray ID and slot)
 * revive volumeGroup N;
 * start volumeGroup N defragment;
 * delete volumeGroup N;
 * start tray N locate;
 * set tray serialNumber="S" id=N;
 * set supportCRU (left|right) readyToRemove=(TRUE|FALSE);
 * set interconnectCRU readyToRemove=(TRUE|FALSE);
 * download tray N firmware file="F";           download allTrays firmware file="F";
 * save storageArray configuration file="F" [allConfig];
 * save allEvents file="F";
 * save storageArray RLSCounts file="F";
 * save storageArray supportData file="F";
 * </pre>
 * A command that does not fit is a syntax error (level 4, with its line and column), reported
 * by the error rules of ExecutorUtils; when the script goes on, it goes on after the next ';'.
 */
class ScriptParser
{
    /**
     * Token kinds. A WORD starts with a letter; a NUMBER is digits only, so never signed; a SYMBOL
     * is any other single character.
     */
    private static final int WORD = 0;
    private static final int NUMBER = 1;
    private static final int STRING = 2;
    private static final int SYMBOL = 3;
    private static final int END = 4;
    /** The end of a line where a text in quotes is not closed. */
    private static final int LINE_END = 5;

    /** One word, number, text or sign of the script, and where it starts. */
    private static class Token
    {
        int kind;
        String text;
        int line;
        int column;
    }

    /** A command that parsed, waiting to run. */
    private interface Command
    {
        void run() throws ScriptException;
    }

    private ASCII_CharStream m_Stream;
    private final StorageArrayFacade m_Facade;
    private final ExecutorUtils m_ExecutorUtils;
    /**
     * One token of lookahead; null means the next token is not scanned yet.
     */
    private Token m_Token = null;
    private int m_Line = 0;
    /** Set when a text in quotes took the rest of its line: the command that failed ends there. */
    private boolean m_LineEnded = false;
    /**
     * Volatile because cancel() may come from another thread. It is checked only between commands,
     * so a running command finishes.
     */
    private volatile boolean m_Cancelled = false;

    private final SnapshotExecutor m_SnapshotExecutor;
    private final VolumeGroupExecutor m_VolumeGroupExecutor;
    private final DriveExecutor m_DriveExecutor;
    private final TrayExecutor m_TrayExecutor;
    private final VolumeExecutor m_VolumeExecutor;
    private final ControllerExecutor m_ControllerExecutor;
    private final SArrayExecutor m_SArrayExecutor;
    private final HostTopologyExecutor m_HostTopologyExecutor;
    private final RVMExecutor m_RVMExecutor;

    ScriptParser(ASCII_CharStream stream, StorageArrayFacade facade, Writer output, ExecutorUtils executorUtils)
    {
        m_Stream = stream;
        m_Facade = facade;
        m_ExecutorUtils = executorUtils;
        // Every executor writes to the same output as ExecutorUtils.
        m_ExecutorUtils.setWriter(output);
        m_SnapshotExecutor = new SnapshotExecutor(output);
        m_VolumeGroupExecutor = new VolumeGroupExecutor(facade, this, output, executorUtils);
        m_DriveExecutor = new DriveExecutor(output);
        m_TrayExecutor = new TrayExecutor(facade, this, output, executorUtils);
        m_VolumeExecutor = new VolumeExecutor(output);
        m_ControllerExecutor = new ControllerExecutor(output);
        m_SArrayExecutor = new SArrayExecutor(facade, output, executorUtils);
        m_HostTopologyExecutor = new HostTopologyExecutor(output);
        m_RVMExecutor = new RVMExecutor(output);
    }

    /** Reads the next script from the stream, from its first character. */
    void initialize(ASCII_CharStream stream)
    {
        m_Stream = stream;
        m_Token = null;
        // The lookahead of the old stream is dropped; otherwise its token would start the new
        // script.
        m_Cancelled = false;
    }

    /** Ends the script before its next command. */
    void cancel()
    {
        m_Cancelled = true;
    }

    /** The line of the command being run. */
    int getLine()
    {
        return m_Line;
    }

    /**
     * Runs the commands of the script up to its end (or a cancel).
     * @param verbose true: each command is written to the output before it runs
     * @return the highest error level met, 0 when every command ran without error
     * @throws ScriptException at the first error when stop-on-error is set
     */
    int execute(boolean verbose) throws ScriptException
    {
        // The error level is per run, so levels from an earlier script do not carry over.
        m_ExecutorUtils.resetErrorLevel();
        while (!m_Cancelled)
        {
            Command command;
            StringBuffer text = new StringBuffer();
            try
            {
                Token first = peek();
                if (first.kind == END)
                    break;
                // Set before parsing, so errors met while parsing or running this command carry
                // its line.
                m_Line = first.line;
                m_ExecutorUtils.setLine(m_Line);
                // A command runs only once it parsed up to its ';', so a bad command never half
                // runs.
                command = parseCommand(text);
            }
            catch (ScriptException syntax)
            {
                // The rest of the command is skipped before the report, so when the report does
                // not throw, parsing restarts after the ';'.
                skipCommand();
                m_ExecutorUtils.report(syntax);
                // Level 6 here is a failed read of the script itself, so there is no next command
                // to go on with.
                if (syntax.getType() == 6)
                    throw syntax;
                continue;
            }
            // The text is rebuilt from the tokens, so it shows one spacing and no comments,
            // whatever the script had.
            if (verbose)
                m_ExecutorUtils.println(MessageFormat.format(Resource.getString("SE_COMMAND_LINE"),
                                                             new Object[] {String.valueOf(m_Line), text}));
            // A ScriptException from a running command leaves execute at once.
            command.run();
        }
        return m_ExecutorUtils.getErrorLevel();
    }

    // ---- the commands ----

    private Command parseCommand(StringBuffer text) throws ScriptException
    {
        Token verb = expectWord(new String[] {"show", "set", "revive", "start", "delete", "download", "save"}, text);
        String v = verb.text.toLowerCase();
        if (v.equals("save"))
            return parseSave(text);
        if (v.equals("download"))
            return parseDownload(text);
        if (v.equals("set"))
        {
            Token object = expectWord(new String[] {"volumeGroup", "tray", "supportCRU", "interconnectCRU"}, text);
            String o = object.text.toLowerCase();
            if (o.equals("volumegroup"))
                return parseSetVolumeGroup(text);
            if (o.equals("tray"))
            {
                expectWord(new String[] {"serialNumber"}, text);
                expectSymbol("=", text);
                final String serial = expect(STRING, Resource.getString("SE_EXPECTED_SERIAL_NUMBER"), text).text;
                expectWord(new String[] {"id"}, text);
                expectSymbol("=", text);
                final int id = number(text);
                end(text);
                // Each command keeps its parsed values in final locals; the array is touched only
                // when it runs.
                return new Command() { public void run() throws ScriptException {
                    refreshTrays();
                    m_TrayExecutor.setTrayId(serial, id);
                } };
            }
            final int slot;
            if (o.equals("supportcru"))
                slot = expectWord(new String[] {"left", "right"}, text).text.equalsIgnoreCase("left")
                    ? TrayExecutor.SUPPORT_CRU_LEFT : TrayExecutor.SUPPORT_CRU_RIGHT;
            else
                slot = TrayExecutor.INTERCONNECT_CRU;
            expectWord(new String[] {"readyToRemove"}, text);
            expectSymbol("=", text);
            final boolean on = bool(text);
            end(text);
            return new Command() { public void run() throws ScriptException {
                refreshTrays();
                m_TrayExecutor.setComponentRTRIndicator(slot, on);
            } };
        }
        if (v.equals("start"))
        {
            Token object = expectWord(new String[] {"volumeGroup", "tray"}, text);
            // The number comes before the closing word for both objects: "start tray N locate",
            // "start volumeGroup N defragment".
            final int n = number(text);
            if (object.text.equalsIgnoreCase("tray"))
            {
                expectWord(new String[] {"locate"}, text);
                end(text);
                return new Command() { public void run() throws ScriptException {
                    refreshTrays();
                    m_TrayExecutor.trayLocate(n);
                } };
            }
            expectWord(new String[] {"defragment"}, text);
            end(text);
            return new Command() { public void run() throws ScriptException {
                m_VolumeGroupExecutor.volumeGroupDefragment(n);
            } };
        }
        // Only show, revive and delete are left, and they share "volumeGroup N;", so delete is the
        // fall-through.
        expectWord(new String[] {"volumeGroup"}, text);
        final int n = number(text);
        end(text);
        if (v.equals("show"))
            return new Command() { public void run() throws ScriptException {
                m_VolumeGroupExecutor.showVolumeGroup(n);
            } };
        if (v.equals("revive"))
            return new Command() { public void run() throws ScriptException {
                m_VolumeGroupExecutor.reviveVolumeGroup(n);
            } };
        return new Command() { public void run() throws ScriptException {
            m_VolumeGroupExecutor.deleteVolumeGroup(n);
        } };
    }

    private Command parseSetVolumeGroup(StringBuffer text) throws ScriptException
    {
        final int n = number(text);
        // addDrives is seen by lookahead before anything is taken, so otherwise the attribute list
        // below still starts at its first word.
        if (peek().kind == WORD && peek().text.equalsIgnoreCase("addDrives"))
        {
            next(text);
            expectSymbol("=", text);
            expectSymbol("(", text);
            final Vector drives = new Vector();
            do
            {
                int tray = number(text);
                expectSymbol(",", text);
                drives.addElement(new int[] {tray, number(text)});
            }
            while (peek().kind == NUMBER);
            expectSymbol(")", text);
            end(text);
            return new Command() { public void run() throws ScriptException {
                m_VolumeGroupExecutor.addDrives(n, drives);
            } };
        }
        // Attributes go on while a word follows, split by spaces; repeats are all kept, in order.
        final Vector attributes = new Vector();
        do
        {
            Token name = expectWord(new String[] {"owner", "online", "optimal", "raidLevel"}, text);
            expectSymbol("=", text);
            String a = name.text.toLowerCase();
            if (a.equals("owner"))
                attributes.addElement(new StringAttributeValuePair(Attribute.OWNER,
                    expectWord(new String[] {"a", "b"}, text).text));
            else if (a.equals("online"))
                attributes.addElement(new BooleanAttributeValuePair(Attribute.ONLINE, bool(text)));
            else if (a.equals("optimal"))
            {
                expectWord(new String[] {"TRUE"}, text);
                attributes.addElement(new Attribute(Attribute.OPTIMAL));
            }
            else
            {
                Token level = expect(NUMBER, Resource.getString("SE_EXPECTED_RAID_LEVEL"), text);
                // One digit only: "10" or "05" is a number token but not a level.
                if (!level.text.matches("[0135]"))
                    throw syntaxError(level, Resource.getString("SE_EXPECTED_RAID_LEVEL"));
                attributes.addElement(new IntegerAttributeValuePair(Attribute.RAID_LEVEL, Integer.parseInt(level.text)));
            }
        }
        while (peek().kind == WORD);
        end(text);
        return new Command() { public void run() throws ScriptException {
            m_VolumeGroupExecutor.setVolumeGroup(n, attributes);
        } };
    }

    private Command parseDownload(StringBuffer text) throws ScriptException
    {
        Token object = expectWord(new String[] {"tray", "allTrays"}, text);
        Token id = peek();
        // allTrays gives 0 and "tray 0" is refused, so 0 stands only for all trays. The ID token
        // was peeked first so that error points at it.
        final int n = object.text.equalsIgnoreCase("tray") ? number(text) : 0;
        if (n == 0 && object.text.equalsIgnoreCase("tray"))
            throw syntaxError(id, Resource.getString("SE_EXPECTED_TRAY_ID"));
        expectWord(new String[] {"firmware"}, text);
        final String file = file(text);
        end(text);
        return new Command() { public void run() throws ScriptException {
            refreshTrays();
            m_TrayExecutor.downloadESMFirmware(n, file);
        } };
    }

    private Command parseSave(StringBuffer text) throws ScriptException
    {
        Token object = expectWord(new String[] {"storageArray", "allEvents"}, text);
        if (object.text.equalsIgnoreCase("allEvents"))
        {
            final String file = file(text);
            end(text);
            return new Command() { public void run() throws ScriptException {
                m_SArrayExecutor.saveAllEvents(file);
            } };
        }
        Token what = expectWord(new String[] {"configuration", "RLSCounts", "supportData"}, text);
        final String file = file(text);
        if (what.text.equalsIgnoreCase("supportData"))
        {
            end(text);
            return new Command() { public void run() {
                new GatherSupportDataCLI(m_Facade, file, m_ExecutorUtils).run();
            } };
        }
        if (what.text.equalsIgnoreCase("configuration"))
        {
            // allConfig is optional and comes after the file name; any other word there is a
            // syntax error.
            if (peek().kind == WORD)
                expectWord(new String[] {"allConfig"}, text);
            end(text);
            return new Command() { public void run() throws ScriptException {
                m_SArrayExecutor.saveConfiguration(file);
            } };
        }
        end(text);
        return new Command() { public void run() throws ScriptException {
            m_SArrayExecutor.saveRLSCounts(file);
        } };
    }

    /** The tray commands work on the array as it is now, e.g. after a tray ID was set. */
    private void refreshTrays()
    {
        m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
        // The executor's array info is replaced directly, so its next call sees the refreshed
        // state.
        m_TrayExecutor.m_SArrayInfo = m_ExecutorUtils.getSArrayInfo();
    }

    // ---- the pieces of a command ----

    private String file(StringBuffer text) throws ScriptException
    {
        expectWord(new String[] {"file"}, text);
        expectSymbol("=", text);
        return expect(STRING, Resource.getString("SE_EXPECTED_FILE_NAME"), text).text;
    }

    private int number(StringBuffer text) throws ScriptException
    {
        Token t = expect(NUMBER, Resource.getString("SE_EXPECTED_NUMBER"), text);
        try
        {
            // Only digits reach here, so parseInt fails only above 2147483647, e.g. 3000000000.
            return Integer.parseInt(t.text);
        }
        catch (NumberFormatException e)
        {
            throw syntaxError(t, Resource.getString("SE_EXPECTED_SMALLER_NUMBER"));
        }
    }

    private boolean bool(StringBuffer text) throws ScriptException
    {
        return expectWord(new String[] {"TRUE", "FALSE"}, text).text.equalsIgnoreCase("TRUE");
    }

    private void end(StringBuffer text) throws ScriptException
    {
        expectSymbol(";", text);
    }

    private Token expectWord(String[] words, StringBuffer text) throws ScriptException
    {
        Token t = peek();
        // Matching ignores case. The token is returned as written, so callers compare with
        // equalsIgnoreCase or lowercase it.
        for (int i = 0; t.kind == WORD && i < words.length; i++)
        {
            if (t.text.equalsIgnoreCase(words[i]))
                return next(text);
        }
        // All but the last word are listed, and the last goes in separately: {show, set, save}
        // gives "show, set" and "save".
        StringBuffer expected = new StringBuffer(words[0]);
        for (int i = 1; i < words.length - 1; i++)
            expected.append(", ").append(words[i]);
        throw syntaxError(t, words.length == 1 ? words[0]
            : MessageFormat.format(Resource.getString("SE_EXPECTED_CHOICE"), new Object[] {expected, words[words.length - 1]}));
    }

    private void expectSymbol(String symbol, StringBuffer text) throws ScriptException
    {
        Token t = peek();
        // Symbols are one character each, so symbol must be one character to ever match.
        if (t.kind != SYMBOL || !t.text.equals(symbol))
            throw syntaxError(t, "\"" + symbol + "\"");
        next(text);
    }

    private Token expect(int kind, String what, StringBuffer text) throws ScriptException
    {
        if (peek().kind != kind)
            throw syntaxError(peek(), what);
        return next(text);
    }

    private ScriptException syntaxError(Token found, String expected)
    {
        // The end of the script or line is named in words, as their tokens have empty text.
        String foundText = found.kind == END ? Resource.getString("SE_FOUND_END_OF_SCRIPT")
            : found.kind == LINE_END ? Resource.getString("SE_FOUND_END_OF_LINE") : "\"" + found.text + "\"";
        // Every syntax error is level 4, with the position of the token found.
        ScriptException e = new ScriptException(4, MessageFormat.format(Resource.getString("SE_SYNTAX_ERROR"),
                                                                        new Object[] {expected, foundText}));
        e.setLine(found.line);
        e.setColumn(found.column);
        return e;
    }

    /** Skips the rest of a command that does not parse, up to and with its ';'. */
    private void skipCommand() throws ScriptException
    {
        // An unclosed quote, met while parsing or here, ends the command at its line without
        // looking for ';'. Other scan errors while skipping are dropped; only a failed read (6)
        // stops the skip.
        while (!m_LineEnded)
        {
            Token t;
            try
            {
                // next(null) keeps skipped tokens out of the command text. The token that caused
                // the error is still the lookahead, so it is taken first: in "show volumeGroup;"
                // the ';' ends the skip at once.
                t = next(null);
            }
            catch (ScriptException e)
            {
                if (e.getType() == 6)
                    return;
                continue;
            }
            if (t.kind == END || (t.kind == SYMBOL && t.text.equals(";")))
                return;
        }
        // Cleared here so the next command is read normally.
        m_LineEnded = false;
    }

    // ---- the tokens ----

    private Token peek() throws ScriptException
    {
        // Scanned lazily: a scan error is thrown to whichever call first asks for the token, and
        // no token is kept.
        if (m_Token == null)
            m_Token = scan();
        return m_Token;
    }

    private Token next(StringBuffer text) throws ScriptException
    {
        Token t = peek();
        m_Token = null;
        if (text != null)
        {
            // A space goes between tokens, but not before ; = , ) nor after = ( , so "set
            // volumeGroup 1 addDrives=(1,2 1,3);" comes back as written.
            if (text.length() > 0 && !t.text.equals(";") && !t.text.equals("=") && !t.text.equals(",")
                && !t.text.equals(")") && !text.toString().endsWith("=") && !text.toString().endsWith("(")
                && !text.toString().endsWith(","))
                text.append(' ');
            // A text token lost its quotes when scanned; they are put back here.
            text.append(t.kind == STRING ? "\"" + t.text + "\"" : t.text);
        }
        return t;
    }

    private Token scan() throws ScriptException
    {
        try
        {
            int c = m_Stream.peek();
            while (true)
            {
                while (c != -1 && Character.isWhitespace((char) c))
                {
                    m_Stream.read();
                    c = m_Stream.peek();
                }
                // Whitespace and // comments are skipped in a loop, as comments and blank lines
                // may follow one another.
                if (c != '/')
                    break;
                int line = m_Stream.getLine();
                int column = m_Stream.getColumn();
                m_Stream.read();
                if (m_Stream.peek() != '/')
                {
                    Token slash = new Token();
                    slash.kind = SYMBOL;
                    slash.text = "/";
                    slash.line = line;
                    slash.column = column;
                    // A lone '/' starts no comment and no token; it is an error at its own place,
                    // already read.
                    throw syntaxError(slash, Resource.getString("SE_EXPECTED_COMMAND"));
                }
                // c still holds the first '/', so reading starts at the second and stops after the
                // '\n' or at the end.
                while (c != -1 && c != '\n')
                    c = m_Stream.read();
                c = m_Stream.peek();
            }
            Token t = new Token();
            // The position is taken after the skipping, so errors point at the token's first
            // character.
            t.line = m_Stream.getLine();
            t.column = m_Stream.getColumn();
            StringBuffer b = new StringBuffer();
            if (c == -1)
            {
                t.kind = END;
                t.text = "";
            }
            else if (Character.isLetter((char) c))
            {
                t.kind = WORD;
                while (c != -1 && (Character.isLetterOrDigit((char) c) || c == '_'))
                {
                    b.append((char) m_Stream.read());
                    c = m_Stream.peek();
                }
                t.text = b.toString();
            }
            else if (Character.isDigit((char) c))
            {
                t.kind = NUMBER;
                // Digits only: "12ab" gives the number 12, then the word ab.
                while (c != -1 && Character.isDigit((char) c))
                {
                    b.append((char) m_Stream.read());
                    c = m_Stream.peek();
                }
                t.text = b.toString();
            }
            else if (c == '"')
            {
                t.kind = STRING;
                m_Stream.read();
                c = m_Stream.peek();
                // No escapes: the first '"' closes the text.
                while (c != '"')
                {
                    if (c == -1 || c == '\n')
                    {
                        // The rest of the line is taken by the text: the command ends with the line.
                        t.kind = LINE_END;
                        t.text = "";
                        m_LineEnded = true;
                        // The error keeps the opening quote's position, set before the text was
                        // read. The '\n' is left unread; skipCommand stops on the flag instead of
                        // looking for ';'.
                        throw syntaxError(t, Resource.getString("SE_EXPECTED_CLOSING_QUOTE"));
                    }
                    b.append((char) m_Stream.read());
                    c = m_Stream.peek();
                }
                m_Stream.read();
                t.text = b.toString();
            }
            else
            {
                t.kind = SYMBOL;
                t.text = String.valueOf((char) m_Stream.read());
            }
            return t;
        }
        catch (IOException e)
        {
            // A failed read is level 6 and carries only the line; execute and skipCommand stop on
            // it.
            ScriptException se = new ScriptException(6, MessageFormat.format(Resource.getString("SE_SCRIPT_READ_ERROR"),
                                                                             new Object[] {e.getMessage()}));
            se.setLine(m_Stream.getLine());
            throw se;
        }
    }

    // ---- the executors ----

    SnapshotExecutor getSnapshotExecutor()
    {
        return m_SnapshotExecutor;
    }

    VolumeGroupExecutor getVolumeGroupExecutor()
    {
        return m_VolumeGroupExecutor;
    }

    DriveExecutor getDriveExecutor()
    {
        return m_DriveExecutor;
    }

    TrayExecutor getTrayExecutor()
    {
        return m_TrayExecutor;
    }

    VolumeExecutor getVolumeExecutor()
    {
        return m_VolumeExecutor;
    }

    ControllerExecutor getControllerExecutor()
    {
        return m_ControllerExecutor;
    }

    SArrayExecutor getSArrayExecutor()
    {
        return m_SArrayExecutor;
    }

    HostTopologyExecutor getHostTopologyExecutor()
    {
        return m_HostTopologyExecutor;
    }

    RVMExecutor getRVMExecutor()
    {
        return m_RVMExecutor;
    }
}
