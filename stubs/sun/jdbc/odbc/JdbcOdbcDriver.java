package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC-ODBC bridge, which left Java 8 (DBHandle loads it by this name). An ODBC data source
 * name is a setting here: the URL jdbc:odbc:NAME opens the JDBC URL held by the system property
 * jdbc.odbc.NAME (e.g. a PostgreSQL database) through the driver that serves it.
 */
public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(PREFIX.length());
		String target = System.getProperty("jdbc.odbc." + name);
		if (target == null) {
			throw new SQLException("Data source name not found: " + name, "IM002");
		}
		return DriverManager.getConnection(target, info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
