/*
 * Runs a script read from a Reader against a storage array and writes its output to a Writer,
 * behind the ScriptEngineControl interface. The constructor wraps the input in an ASCII character
 * stream and builds one ExecutorUtils that it shares with a ScriptParser. execute hands all the
 * work to that parser. initialize and reinitialize replace only the character stream, keeping the
 * same parser and its executors. Writer, stop-on-error and password settings are passed on to the
 * shared utils or to the parser's executors.
 */
package zaltevo.versioned.sam.scriptengine;

import zaltevo.shared.ScriptEngineControl;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.Reader;
import java.io.Writer;

public class ScriptEngine implements ScriptEngineControl
{
        //---------------------------------------------------------------
	// Methods
        //---------------------------------------------------------------
        public ScriptEngine (StorageArrayFacade saFacade, Reader input, Writer output)
	{
            m_CharStream = new ASCII_CharStream(input, 1, 1);
            // The same ExecutorUtils instance is given to the parser, so later setWriter and
            // setStopOnError calls on it change how the parser behaves.
            m_ExecutorUtils = new ExecutorUtils();
            m_ScriptParser = new ScriptParser(m_CharStream, saFacade, output, m_ExecutorUtils);
	}
    
        public int execute(boolean verbose) throws ScriptException
	{
            int retVal = 0;
            
            // The parser's return value is passed back unchanged, and any ScriptException it
            // throws reaches the caller.
            retVal = m_ScriptParser.execute(verbose);
            
            return retVal;
	}
    
        public void cancel ()
	{
            m_ScriptParser.cancel();
	}
    
        public void initialize(Reader input)
	{
            m_CharStream = new ASCII_CharStream(input, 1, 1);
            // Only the input is swapped; the parser keeps its executors, writer and settings.
            m_ScriptParser.initialize(m_CharStream);	
	}
    
        public void reinitialize(Reader input, int line, int column)
	{
            m_CharStream = new ASCII_CharStream(input, line, column);
            m_ScriptParser.initialize(m_CharStream);	
	}
    
        public void setWriter(Writer writer)
	{
            m_ExecutorUtils.setWriter(writer);
            // Each executor holds its own writer, so every executor returned by these getters must
            // be updated along with the shared utils.
            m_ScriptParser.getSnapshotExecutor().setWriter(writer);
            m_ScriptParser.getVolumeGroupExecutor().setWriter(writer);
            m_ScriptParser.getDriveExecutor().setWriter(writer);
            m_ScriptParser.getTrayExecutor().setWriter(writer);
            m_ScriptParser.getVolumeExecutor().setWriter(writer);
            m_ScriptParser.getControllerExecutor().setWriter(writer);
            m_ScriptParser.getSArrayExecutor().setWriter(writer);
            m_ScriptParser.getHostTopologyExecutor().setWriter(writer);
            m_ScriptParser.getRVMExecutor().setWriter(writer);
	}
    
        public void setStopOnError (boolean stopOnError)
	{
            m_ExecutorUtils.setStopOnError(stopOnError);
	}
    
        public boolean isStopOnErrorSet ()
	{
            return m_ExecutorUtils.isStopOnErrorSet();		
	}
        
        public void usePassword (String password)
	{
            // The password is stored in the storage array executor, and getPassword reads it back
            // from there.
            m_ScriptParser.getSArrayExecutor().specifyPassword(password);
	}

        public String getPassword ()
	{
            return m_ScriptParser.getSArrayExecutor().getPassword();
	}
    
        //---------------------------------------------------------------
	// Attributes
        //---------------------------------------------------------------
    
        private ScriptParser	        m_ScriptParser = null;
    
        private ASCII_CharStream	m_CharStream = null;
        private ExecutorUtils           m_ExecutorUtils = null;
};
