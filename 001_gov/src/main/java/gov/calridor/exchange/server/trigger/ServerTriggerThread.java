/*
 * A thread that keeps the task map given to its constructor and returns it unchanged from
 * getTaskList; run() is empty, so a started thread ends at once.
 */
package gov.calridor.exchange.server.trigger;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * 监听器对象
 * </p>
 *
 */
public class ServerTriggerThread extends Thread {
    private Map runableTaskList = null;
    /**
     * 记录日志
     */
    private static Logger log =
            Logger.getLogger(ServerTriggerThread.class);

    public ServerTriggerThread(Map runableTaskList) {
        this.runableTaskList = runableTaskList;
    }

    public void run() {
    }

    public Map getTaskList() {
        return runableTaskList;
    }

}
