/*
 * Serializable carrier that SyncTableHandale sends to SyncTableAction and receives back, holding
 * table lists, staged selections and field lists as public fields.
 */
package gov.calridor.exchange.systemmanager.sync.model;

import gov.calridor.exchange.core.base.Model;

import java.io.Serializable;
import java.util.List;

public class SyncTableModel
    extends Model
    implements Serializable {

  private static final long serialVersionUID = 1L;
  public List lNotMisTable;
  public List lYesMisTable;
  /**
   * Selections are typed Object, so readers cast them, as SyncTableHandale does.
   */
  public Object itemSynMisTable;
  public List lTableType;
  public Object itemSynTableType;
  public List lMisField;
  public List lPkMisField; // 本地同步数据表的主键
  public List lAppSystem;
  public List lSetAppSystem; //同步数据表所属设置的应用系统
  public Object itemChoiceAppSystem;
  public List lChoiceMisField; //同步数据表分配字段所对应的字段
  /**
   * A fresh model starts with 1 and "" here rather than 0 and null.
   */
  public int iOverStep = 1;
  public String aSqlParameter="";

  public SyncTableModel() {
    super();
  }
}
