/**
 * Starts the program: the console goes into logs/eformConsole.&lt;date&gt;.log, then Tomcat
 * serves webapps/ from the working directory until SHUTDOWN arrives on its shutdown port.
 */
public class StartTomcat {

	public static void main(String[] args) {
		new SystemOut();
		new RunTomcat().run();
	}

}
