/*
 * Opens a classpath resource relative to this class's package, or from the root if the path starts
 * with a slash, and returns null when it is not found.
 */
package gov.calridor.exchange.client.util;

import java.io.InputStream;

public class InputStreamRead 
{
	public InputStream read(String filePath)
	{
		InputStream is = null;
		try
		{
			Class className = this.getClass();
			is = className.getResourceAsStream(filePath);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.err.println("不能读取属性文件");
		}		
		return is;
	}
}
