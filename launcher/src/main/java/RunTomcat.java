/*
 * Regenerates server.xml with scanned ports, then starts Tomcat through Bootstrap with the start
 * command.
 */
import org.apache.catalina.startup.Bootstrap;

public class RunTomcat implements Runnable {

	@Override
	public void run() {
		new GenServerXml().gen();
		
		String[] args = { "start" };
		System.out.println("tomcat Starting...");
		Bootstrap.main(args);
	}

}
