/*
 * Generic carrier: lists holds query results and is null until an action creates it, while ids
 * starts as an empty Vector.
 */
package gov.calridor.exchange.core.model;

import gov.calridor.exchange.core.base.Model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class CoreModel extends Model implements Serializable
{
  private static final long serialVersionUID = 1L;
  public List lists;
  public List ids = new Vector();
  public Object item;
  public Object tempObj;
}
