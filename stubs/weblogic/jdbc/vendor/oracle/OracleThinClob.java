package weblogic.jdbc.vendor.oracle;

import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Stand-in for WebLogic's type of the Oracle CLOBs its connection pools hand out (WebLogic is a host program,
 * not rebuilt here): only the member JDBCTemplateRegInfoDAOforWeblogic calls, so that the DAO compiles.
 */
public interface OracleThinClob {
	OutputStream getAsciiOutputStream() throws SQLException;
}
