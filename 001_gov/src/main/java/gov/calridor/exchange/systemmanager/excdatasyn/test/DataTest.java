/*
 * Prints the position of a substring that does not occur in a fixed string, which is -1.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.test;

public class DataTest
{
	public static void main(String[] args)
	{
		String t = "aaaabbbbcccc";
		int key1 = t.indexOf("dddd");
		System.out.println("+++++++++++++"+key1);
		
	}
}
