/*
 * Writes a Tomcat server.xml into conf/ with its four ports taken from SocketPort's static fields,
 * then deletes the work directory tree. The first read of those fields triggers SocketPort's class
 * initialization, so its port scan finishes before any port value is written. delAllFile works
 * depth-first: it removes files, then subdirectories, then the directory itself.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class GenServerXml {

	public void gen(){
		 try{
			    // FileWriter truncates any existing conf/server.xml. If the conf directory is
			    // missing it throws; the catch prints the trace and the work directory is left
			    // alone.
			    PrintWriter fout = new PrintWriter(new FileWriter("conf/server.xml"));
			    // This first access to SocketPort runs its static port scan.
			    fout.println("<Server port=\""+SocketPort.serverPort+"\" shutdown=\"SHUTDOWN\">");
			    fout.println("<Listener className=\"org.apache.catalina.core.AprLifecycleListener\" SSLEngine=\"on\" />");
			    fout.println("<Listener className=\"org.apache.catalina.core.JasperListener\" />");
			    fout.println("<Listener className=\"org.apache.catalina.mbeans.ServerLifecycleListener\" />");
			    fout.println("<Listener className=\"org.apache.catalina.mbeans.GlobalResourcesLifecycleListener\" />");
			    fout.println("<GlobalNamingResources>");
			    fout.println("<Resource name=\"UserDatabase\" auth=\"Container\"");
			    fout.println("type=\"org.apache.catalina.UserDatabase\"");
			    fout.println("description=\"User database that can be updated and saved\"");
			    fout.println("factory=\"org.apache.catalina.users.MemoryUserDatabaseFactory\"");
			    fout.println("pathname=\"conf/tomcat-users.xml\" />");
			    fout.println("</GlobalNamingResources>");
			    fout.println("<Service name=\"Catalina\">");
			    // The HTTP connector and the AJP connector below both use the same scanned
			    // redirectPort.
			    fout.println("<Connector port=\""+SocketPort.httpConnectorPort+"\" protocol=\"HTTP/1.1\" ");
			    fout.println("connectionTimeout=\"20000\" ");
			    fout.println("redirectPort=\""+SocketPort.redirectPort+"\" "); 
			    fout.println("URIEncoding=\"GBK\" disableUploadTimeout=\"true\" />");
			    fout.println("<Connector port=\""+SocketPort.ajpConnectorPort+"\" protocol=\"AJP/1.3\" redirectPort=\""+SocketPort.redirectPort+"\" />");
			    fout.println("<Engine name=\"Catalina\" defaultHost=\"localhost\">");
			    fout.println("<Realm className=\"org.apache.catalina.realm.UserDatabaseRealm\"");
			    fout.println("resourceName=\"UserDatabase\"/>");

			    fout.println("<Host name=\"localhost\"  appBase=\"webapps\"");
			    fout.println("unpackWARs=\"true\" autoDeploy=\"true\"");
			    fout.println("xmlValidation=\"false\" xmlNamespaceAware=\"false\">   ");
			    fout.println("</Host>");
			    fout.println("</Engine>");
			    fout.println("</Service>");
			    fout.println("</Server>");
			    
			    // Close flushes the buffered text. It is reached only after the writer opened
			    // successfully.
			    fout.close();
			    
			    //del work path all file
			    delAllFile("work");
			  }catch(IOException e){e.printStackTrace();
			  }
		 
	}

	  /**
	   * 删除整个目录
	   */
	  public static void delAllFile(String filePath)
	  {
	    File file = new File(filePath);
	    File[] fileList = file.listFiles();
	    String dirPath = null;
	    // listFiles returns null when the path is missing or is not a directory, so the loop is
	    // skipped and only the final delete is tried.
	    if (fileList != null) {
	      for (int i = 0; i < fileList.length; i++) {
	        if (fileList[i].isFile()) {
	          fileList[i].delete();
	        }
	        // Recursing first empties the subdirectory, because File.delete cannot remove a
	        // non-empty directory.
	        if (fileList[i].isDirectory()) {
	          dirPath = fileList[i].getPath();
	          delAllFile(dirPath);
	        }
	      }
	    }
	    // Runs last, so the directory is already empty. The boolean results of every delete are
	    // ignored, so anything left behind goes unreported.
	    file.delete();
	  }
	
	
	public static void main(String[] args) {
		new GenServerXml().gen();
	}

}
