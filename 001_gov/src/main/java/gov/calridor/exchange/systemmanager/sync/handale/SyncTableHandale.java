/*
 * Client-side handler for managing sync tables: callers stage selections in a shared
 * SyncTableModel through the setters, then each do-method sends that model to a named
 * SyncTableAction operation through ClientBase.call. A String result is treated as an error, so
 * query methods return null, while the three write methods show the text in a message box and
 * return false. On success, query methods replace the held model with the returned one, so later
 * calls carry that state, and return one of its lists. doGetAppSystem follows the same pattern
 * with a separate CoreModel and AppSystemAction.
 */
package gov.calridor.exchange.systemmanager.sync.handale;

import gov.calridor.exchange.core.ClientBase;
import gov.calridor.exchange.core.action.AppSystemAction;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.CoreModel;
import gov.calridor.exchange.core.model.EnumItem;
import gov.calridor.exchange.systemmanager.base.MisTable;
import gov.calridor.exchange.systemmanager.sync.action.SyncTableAction;
import gov.calridor.exchange.systemmanager.sync.model.SyncTableModel;
import gov.calridor.exchange.util.MessageBox;

import java.util.List;

public class SyncTableHandale {

  /**
   * Used only by doGetAppSystem, which replaces it with the returned CoreModel.
   */
  CoreModel coreModel = new CoreModel();
  /**
   * Replaced wholesale by every successful query, so a reference to an earlier model no longer
   * sees later changes; setters write into whichever model is current.
   */
  SyncTableModel model = new SyncTableModel();

  public SyncTableHandale() {

  }

  /**
   * The model starts this value at 1 until it is set here.
   */
  public void setOverStep(int iOverStep) {
    model.iOverStep = iOverStep;
  }

  public void setSynMisTable(MisTable item) {
    model.itemSynMisTable = item;
  }

  /**
   * The field is typed Object, so this cast relies on setSynMisTable or a returned model having
   * stored a MisTable; anything else throws ClassCastException.
   */
  public MisTable getSynMisTable() {
    return (MisTable) model.itemSynMisTable;
  }

  public EnumItem getSynTableType() {
    return (EnumItem) model.itemSynTableType;
  }

  public void setSynTableType(EnumItem item) {
    model.itemSynTableType = item;
  }

  public List getPkMisField() {
    return model.lPkMisField;
  }

  public void setPkMisField(List l) {
    model.lPkMisField = l;
  }

  public List getAppSystem() {
    return model.lSetAppSystem;
  }

  public void setSetAppSystem(List l) {
    model.lSetAppSystem = l;
  }

  public void setChoiceAppSystem(AppSystemItem item) {
    model.itemChoiceAppSystem = item;
  }

  public Object getChoiceAppSystem() {
    return model.itemChoiceAppSystem;
  }

  public void setChoiceMisField(List l) {
    model.lChoiceMisField = l;
  }

  /**
   * Resets all staged selections and lists, returning iOverStep to 1 and aSqlParameter to "".
   */
  public void clearSyncTableModel() {
    model = new SyncTableModel();
  }

  public List doGetAppSystem() {
    Object aObject = ClientBase.call(coreModel, AppSystemAction.class, "queryAll");

    if (aObject instanceof String) {
      return null;
    }
    else {
      coreModel = (CoreModel) aObject;
      return coreModel.lists;
    }

  }

  public List doGetTableType() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getMisTableType");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lTableType;
    }
  }

  public List doGetNotMisTable() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getNotMisTable");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lNotMisTable;
    }
  }

  /**
   * The type is stored before the call so the action receives it in the model; a failed call still
   * leaves it set.
   */
  public List doGetYesMisTable(EnumItem item) {

    model.itemSynTableType = item;

    Object aObject = ClientBase.call(model, SyncTableAction.class, "getYesMisTable");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lYesMisTable;
    }
  }

  /**
   * Reads lYesMisTable, the same list doGetYesMisTable fills, but sends whatever table type is
   * already staged.
   */
  public List doGetMisTable() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getMisTable");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lYesMisTable;
    }

  }

  /**
   * On success the returned model is discarded, and the message reads getSynMisTable().getCode(),
   * so setSynMisTable must have been called or this throws NullPointerException after the delete.
   */
  public boolean doDelMisTable() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "delMisTable");

    if (aObject instanceof String) {
      MessageBox.msgBox(this,
                        "删除同步数据表失败：" + aObject,
                        0);
      return false;
    }
    else {
      MessageBox.msgBox(this,
                        "删除" + getSynMisTable().getCode() + "同步数据表成功！", 0);
      return true;
    }

  }

  public List doGetDbField() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getDbField");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lMisField;
    }
  }

  public List doGetMisField() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getMisField");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lMisField;
    }
  }

  /**
   * Like doDelMisTable, the current model is kept rather than the returned one, and
   * itemSynMisTable must be set before calling.
   */
  public boolean doSetOver() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "setOver");

    if (aObject instanceof String) {
      MessageBox.msgBox(this,
                        "设置同步数据表失败，错误信息为：" + aObject,
                        0);
      return false;
    }
    else {
      MessageBox.msgBox(this,
                        "设置" + getSynMisTable().getCode() + "为同步数据表成功！", 0);
      return true;
    }
  }

  public List doGetSyncAppSystem() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getSyncAppSystem");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lSetAppSystem;
    }
  }

  /**
   * Fills lChoiceMisField, the same list setChoiceMisField stages for doSetAppMisField.
   */
  public List doGetAppMisField() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "getAppMisField");

    if (aObject instanceof String) {
      return null;
    }
    else {
      model = (SyncTableModel) aObject;
      return model.lChoiceMisField;
    }
  }

  /**
   * Sends the staged field list and choices; itemSynMisTable must be set for the success message.
   */
  public boolean doSetAppMisField() {
    Object aObject = ClientBase.call(model, SyncTableAction.class, "setAppMisField");

    if (aObject instanceof String) {
      MessageBox.msgBox(this,
                        "设置同步数据表字段失败，错误信息为：" + aObject,
                        0);
      return false;
    }
    else {
      MessageBox.msgBox(this,
                        "设置" + getSynMisTable().getCode() + "同步数据表字段成功！", 0);
      return true;
    }
  }
}
