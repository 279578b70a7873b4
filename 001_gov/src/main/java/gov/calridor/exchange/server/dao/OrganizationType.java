/*
 * Six public string constants give three-digit codes, 001 through 006, one for each organization
 * kind the constants name.
 */
package gov.calridor.exchange.server.dao;

public class OrganizationType
{
    public static final String Finance="001";
    public static final String Enterprise="002";
    public static final String ProxyBank="003";
    public static final String ClearBank="004";
    public static final String IncomingBank="005";
    public static final String SubFinance="006";

}
