/*
 * Redirects System.out and System.err to logs/eformConsole.<yyyy-MM-dd>.log when the class is
 * initialized. The class has no members, so the redirect happens only as a side effect of loading
 * it.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemOut {

	 static
	  {
	    Date nowTime = new Date(System.currentTimeMillis());
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    String todayTime = sDateFormat.format(nowTime);
	  File outputFile = new File("logs/eformConsole." + todayTime + ".log");
	  try
	    {
	      // Opens without append, so a second start on the same day overwrites that day's file. A
	      // missing logs directory leaves the streams unchanged.
	      FileOutputStream fileOut = new FileOutputStream(outputFile);

	      PrintStream printStreamOut = new PrintStream(fileOut, true);

	      System.setOut(printStreamOut);
	      System.setErr(printStreamOut);
	    }
	  catch (FileNotFoundException e)
	    {
	      e.printStackTrace();
	  }
	 
	  }

	
	
}
