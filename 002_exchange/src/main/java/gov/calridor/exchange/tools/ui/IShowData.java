/*
 * Lets a content panel switch to the view for a function code.
 */
package gov.calridor.exchange.tools.ui;

/**
 * 公共接口，用于数据展示主界面不同内容面板的切换
 */
public interface IShowData {
   
    public void showData(int function);
}
