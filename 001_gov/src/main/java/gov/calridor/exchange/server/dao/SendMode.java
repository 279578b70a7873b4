/*
 * Integer codes for the two send modes: Point is 0, Group is 1.
 */
package gov.calridor.exchange.server.dao;

public class SendMode
{
  public static final int Point = 0;
  public static final int Group = 1;
}
