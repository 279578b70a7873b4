/*
 * Serializable value holder for one sync table's two names, type code and name, last version
 * number and last-time string, exposed through plain getters and setters.
 */
package gov.calridor.exchange.systemmanager.sync.model;

import java.io.Serializable;

public class SyncTableItem implements Serializable {

  /**
   * Fixed at 1 so serialized instances stay readable across rebuilds while the field layout is
   * compatible.
   */
  private static final long serialVersionUID = 1L;

  private String tableEnName;


  private String tableCnName;


  private String tableTypeCode;


  private String tableTypeName;


  /**
   * Defaults to 0 when never set, whereas the String fields default to null.
   */
  private long lastVer;


  private String lastTime;

  public SyncTableItem() {
  }

  public void setTableEnName(String tableEnName) {
    this.tableEnName = tableEnName;
  }

  public void setTableCnName(String tableCnName) {
    this.tableCnName = tableCnName;
  }

  public void setTableTypeCode(String tableTypeCode) {
    this.tableTypeCode = tableTypeCode;
  }

  public void setTableTypeName(String tableTypeName) {
    this.tableTypeName = tableTypeName;
  }

  public void setLastVer(long lastVer) {
    this.lastVer = lastVer;
  }

  public void setLastTime(String lastTime) {
    this.lastTime = lastTime;
  }

  public String getTableEnName() {
    return this.tableEnName;
  }

  public String getTableCnName() {
    return this.tableCnName;
  }

  public String getTableTypeCode() {
    return this.tableTypeCode;
  }

  public String getTableTypeName() {
    return this.tableTypeName;
  }

  public long getLastVer() {
    return this.lastVer;
  }

  public String getLastTime() {
    return this.lastTime;
  }
}
