/*
 * Describes one script failure: an optional numeric type, a description, a line and column, and an
 * error code string, plus a stop-on-error flag and a password. Each constructor sets only the
 * fields it takes, and everything else can be filled in later through setters. Both toString and
 * getMessage return the description.
 */
package zaltevo.versioned.sam.scriptengine;

import zaltevo.shared.ScriptExceptionControl;

public class ScriptException extends ScriptExceptionControl
{
        //---------------------------------------------------------------
	// Methods
        //---------------------------------------------------------------
        public ScriptException ()
	{
            //empty constructor
	}

        /**
         * A null description here makes getMessage and toString return null.
         */
        public ScriptException (String description)
	{
            m_Description = description;
	}

        public ScriptException (int type)
	{
            m_Type = type;
	}

        public ScriptException (int type, String description)
	{
            m_Type = type;
            m_Description = description;
	}

        public int getType ()
	{
            return m_Type;
	}

        public void setType (int type)
	{
            m_Type = type;
	}

        public int getLine()
	
	{
            return m_Line;
	}

        public void setLine(int line)
	
	{
            m_Line = line;
	}

        public int getColumn()
	
	{
            return m_Column;
	}

        public void setColumn(int column)
	
	{
            m_Column = column;
	}

        /**
         * Returns only the description, without the class name.
         */
        public String toString ()
	{
            return m_Description;
	}
    
        public void     setErrorCodeString(String errorString)
	{
            m_ErrorCodeString = errorString;
	}

        public String   getErrorCodeString()
	{
            return m_ErrorCodeString;	
	}

        public String getMessage()
	{
            return m_Description;
	}

        public void setStopOnError (boolean value)
	{
            m_StopOnError = value;
	}
    
        public boolean isStopOnErrorSet ()
	{
            return m_StopOnError;		
	}
    
        public void setPassword (String value)
	{
            m_Password = value;
	}
    
        public String getPassword ()
	{
            return m_Password;
	}
    
        //---------------------------------------------------------------
	// Attributes
        //---------------------------------------------------------------
        private int			m_Line = 0;
        /**
         * Line and column stay 0 until setLine or setColumn is called.
         */
        private int			m_Column = 0;
        private int			m_Type = 0;
        /**
         * Defaults to the empty string, so the no-argument and type-only constructors give an
         * empty message rather than null.
         */
        private String                  m_Description = "";
        private boolean                 m_StopOnError = false;
        private String                  m_Password = "";
        /**
         * Stays null until setErrorCodeString is called.
         */
        private String                  m_ErrorCodeString = null;
};
