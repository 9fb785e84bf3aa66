package zaltevo.versioned.sam.util;

import zaltevo.versioned.symbol.RLSData;

/**
 * Class:  RLSRowData
 * This class is for holding the display data for RLSData objects
 */


public class RLSRowData extends RLSData
{
  /*
   * RLSData can be a Drive, Esm or Controller
   */
  public static final int RLS_NO_TYPE = -1;
  /**
   * Type codes stored in m_Type; RLS_NO_TYPE marks the channel header rows.
   */
  public static final int RLS_DRIVE = 0;
  public static final int RLS_ESM = 1;
  public static final int RLS_CONTROLLER = 2;




  private int m_Type;                 // RLS_DRIVE or RLS_ESM or RLS_CONTROLLER
  /**
   * One string per display column, or null until setDisplayData is called.
   */
  private String[] m_RowData;

  // Constructor

  RLSRowData(RLSData rlsData, int type)
  {
    // The copy constructor carries over the device, counts and times from the RLSData.
    super(rlsData);
    m_Type = type;
  }


  public int getType()
  {
    return m_Type;
  }

  public String[] getDisplayData()
  {
    return m_RowData;
  }

  public void setDisplayData(String[] rowData)
  {
    m_RowData = rowData;
  }


}  // end class RLSRowData
