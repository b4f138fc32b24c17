package norvora.ieg.migration.impl;

import norvora.datastore.impl.Message;
import norvora.intelligentevidencegathering.message.IEGMIGRATION;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 
 * Formats the log messages - prepended by the start time in the head and the number of warnings and errors in the tail.
 * 
 * 
 */
public class IEGMigrationFormatter extends Formatter{
  
  private static final int kBufferSize = 1000;
  private int warnings;
  private int severes;

  /**
   * every line logged looks like this:
   * LEVEL message\n
   * or, if an exception was logged:
   * LEVEL exception\n
   * <stack trace>
   * 
   */
  public String format(LogRecord rec) {
    // Counts exact WARNING and SEVERE levels only. The counters are never reset, so the tail
    // totals cover this formatter's lifetime.
    if (rec.getLevel().intValue() == Level.WARNING.intValue()) warnings++;
    if (rec.getLevel().intValue() == Level.SEVERE.intValue()) severes++;
    StringBuffer buf = new StringBuffer(kBufferSize);
    buf.append(rec.getLevel());
    buf.append(' ');
    Throwable t = rec.getThrown();
    // When an exception is attached, the record's message text is not written, only the exception
    // and its stack trace.
    if (t ==null) {
      buf.append(formatMessage(rec));
      buf.append('\n');
    } else {
      buf.append(t.toString());
      buf.append('\n');
      for (StackTraceElement elem: t.getStackTrace()){
        buf.append('\t');
        buf.append(elem.toString());
        buf.append('\n');
      }
    }
    return buf.toString();
  }
  
  public String getHead(Handler h) {
    return new Date().toString() + "\n";
  }
  public String getTail(Handler h) {
    String returnStr = "";
    // The tail is empty when nothing was counted.
    if (warnings > 0 || severes > 0){
      returnStr = new Message(IEGMIGRATION.ID_WARNINGS_AND_ERRORS, warnings, severes).getMessage();
    }
    return returnStr;
    
  }

}
