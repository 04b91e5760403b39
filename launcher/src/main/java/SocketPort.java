/*
 * When the class is initialized, probes local ports 8000 to 9998. The first four ports where a TCP
 * connect fails become the server, HTTP, AJP and redirect ports, in that order. It then logs each
 * choice behind a timestamp.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SocketPort {

	/**
	 * These defaults stay for any field the scan does not reach, such as when fewer than four
	 * ports in the range refuse connections.
	 */
	public static int serverPort = 8005;
	public static int httpConnectorPort = 8080;
	public static int ajpConnectorPort = 8009;
	public static int redirectPort = 8443;

	static {
		String hostname = "127.0.0.0";
		String ip = "localhost";
		System.out.println("检测本机端口号...");
		try {
			// hostname becomes the name resolved for ip. If resolution fails, the initial value is
			// used as the connect target.
			InetAddress address = InetAddress.getByName(ip);
			hostname = address.getHostName();

		} catch (UnknownHostException e) {
			System.out.println("Could not find " + ip);
		}

		int count =0;

		for (int nport = 8000; nport < 9999; nport++) {
			try {
				// A successful connect means something is listening, so the port is skipped. An
				// IOException is taken to mean the port is free.
				Socket socket = new Socket(hostname, nport);
				try { socket.close(); } catch (IOException ignored) { }
				System.out.println("The port " + nport + " is open!");
			} catch (IOException e) {
				// Example: if 8000 and 8001 accept and later ports refuse, 8002 becomes
				// serverPort, 8003 HTTP, 8004 AJP and 8005 redirect, then the loop breaks.
				if(count ==0){
					serverPort = nport;
				}
				if(count ==1){
					httpConnectorPort = nport;
				}
				if(count ==2){
					ajpConnectorPort = nport;
				}
				if(count ==3){
					redirectPort = nport;
					//have found four unused port
					break;
				}
				count++;
			}
		}
		printTime();
		System.out.println("tomcat choosed serverPort is "+serverPort);
		printTime();
		System.out.println("tomcat choosed httpConnectorPort is "+httpConnectorPort);
		printTime();
		System.out.println("tomcat choosed ajpConnectorPort is "+ajpConnectorPort);
		printTime();
		System.out.println("tomcat choosed redirectPort is "+redirectPort);
	}
	/**
	 * Prints without a newline so the following println finishes the same log line.
	 */
	public static void printTime(){
		Date nowTime = new Date(System.currentTimeMillis());
		  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   String todayTime = sDateFormat.format(nowTime);
		   System.out.print(todayTime+" ");
	}

	public static void main(String[] args) {
		System.out.println(serverPort);
		System.out.println(httpConnectorPort);
		System.out.println(ajpConnectorPort);
		System.out.println(redirectPort);
	}

}
