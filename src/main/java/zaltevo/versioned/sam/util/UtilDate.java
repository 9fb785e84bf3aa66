package zaltevo.versioned.sam.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wraps a time given in seconds; a negative time leaves the date null, and toString then returns
 * an empty string.
 */
public class UtilDate implements Comparable
{
   private static final int MILLISECOND_MULTIPLIER  = 1000;

   private Date m_Date                           = null;

   public UtilDate()
   {
      m_Date = new Date();
   }

   public UtilDate(long time)
   {
      if (time >= 0)
      {
         // Converts seconds to milliseconds, for example 90 becomes 90000 ms. The product is a
         // long, so very large inputs would overflow.
         m_Date = new Date(time * MILLISECOND_MULTIPLIER);
      }
   }

   public String toString()
   {
      if (m_Date == null)
      {
         return "";
      }

      DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

      // Use the time zone of the user's machine.
      formatter.setTimeZone(TimeZone.getDefault());

      return formatter.format(m_Date);
   }

   public Date getDate()
   {
      return m_Date;
   }

   /**
    * @param other
    * @return an int < 0 if this is less than the specified object,
    * 0 if this is equal to the specified object, and > 0 if  this is greater than
    * the specified object.
    */
   public int compareTo(Object other)
   {
      Date otherDate = ((UtilDate)other).getDate();
      if (m_Date == null)
      {
         return (otherDate == null) ? 0 : -1;
      }
      else
      {
         return (otherDate == null) ? 1 : m_Date.compareTo(otherDate);
      }
   }
}
