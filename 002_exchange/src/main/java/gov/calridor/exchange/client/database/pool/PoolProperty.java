/*
 * Holds one pool's settings as public fields. ConnectionPool's constructor reads the driver, URL,
 * user, password and the minimum and maximum connection counts; the type name and name are only
 * stored.
 */
package gov.calridor.exchange.client.database.pool;

public class PoolProperty {
	public String m_sTypeName; // dbpool value

	// property optional
	public String m_sName;

	// property necessary
	public String m_sDriver;

	public String m_sUrl;

	public String m_sUser;

	public String m_sPassword;

	public int m_nMinConn;

	public int m_nMaxConn;

	public PoolProperty(String aTypeName, String aName, String aDriver, String aUrl, String aUser, String aPassword,
			int aMinConn, int aMaxConn) {
		m_sTypeName = aTypeName;
		m_sName = aName;
		m_sDriver = aDriver;
		m_sUrl = aUrl;
		m_sUser = aUser;
		m_sPassword = aPassword;
		m_nMinConn = aMinConn;
		m_nMaxConn = aMaxConn;
	}
}
