/*
 * Holds the client settings in ClientConfig static fields, loads them from client.properties,
 * writes them back, and runs four background polling threads. On class initialization the static
 * block loads the configuration before starting the threads, so their first pass sees the loaded
 * flags and intervals. Each thread loops forever: if its flag is on it creates an ExchangeHandle
 * and runs one download, upload, table update or commit, then sleeps for its interval in minutes.
 * Flags and intervals are reread on every pass, so changes made to ClientConfig take effect after
 * the current sleep. A copy of client.properties in user.dir is preferred, and it is seeded from
 * the classpath resource on first run.
 */
package gov.calridor.exchange.tools.common;

import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.bs.PoolManager;
import gov.calridor.exchange.tools.operation.ExchangeHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ClientConfigTool {

    /**
     * The interval is in minutes; 5 gives 5*60*1000 = 300000 ms. The product is int arithmetic:
     * 35792 minutes or more overflow to a negative value, and Thread.sleep then throws
     * IllegalArgumentException, which ends the loop.
     */
    public static Thread DownloadThread = new Thread(new Runnable() {
        public void run() {
            while (true) {
                if (ClientConfig.AutoDownloadEnabled) {
                    ExchangeHandle oHandle = new ExchangeHandle();
                    oHandle.downloadFiles();
                }
                try {

                    // The thread sleeps even while disabled, so enabling the flag takes effect
                    // only after the current sleep ends.
                    Thread.sleep(ClientConfig.AutoDownloadInteval * 60 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    });

    /**
     * Same cycle as DownloadThread, driven by AutoUploadEnabled and AutoUploadInteval.
     */
    public static Thread UploadThread = new Thread(new Runnable() {
        public void run() {
            while (true) {
                if (ClientConfig.AutoUploadEnabled) {
                    ExchangeHandle oHandle = new ExchangeHandle();
                    oHandle.uploadFiles();
                }
                try {
                    Thread.sleep(ClientConfig.AutoUploadInteval * 60 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    });

    /**
     * Same cycle, driven by AutoUpdateEnabled and AutoUpdateInteval.
     */
    public static Thread UpdateThread = new Thread(new Runnable() {
        public void run() {
            while (true) {
                if (ClientConfig.AutoUpdateEnabled) {
                    ExchangeHandle oHandle = new ExchangeHandle();
                    oHandle.updateTables();
                }
                try {
                    Thread.sleep(ClientConfig.AutoUpdateInteval * 60 * 1000);
                } catch (InterruptedException ex) {
                }
            }
        }

    });

    /**
     * Same cycle, driven by AutoCommitEnabled and AutoCommitInteval, which loadUserType can switch
     * off.
     */
    public static Thread CommitThread = new Thread(new Runnable() {
        public void run() {
            while (true) {
                if (ClientConfig.AutoCommitEnabled) {
                    ExchangeHandle oHandle = new ExchangeHandle();
                    oHandle.commitTables();
                }
                try {
                    Thread.sleep(ClientConfig.AutoCommitInteval * 60 * 1000);
                } catch (InterruptedException ex) {
                }
            }
        }
    });

    static {
        // The load must come before the starts, or the threads would run on ClientConfig's initial
        // values.
        ClientConfigTool.loadConfig();
        DownloadThread.start();
        UploadThread.start();
        UpdateThread.start();
        CommitThread.start();

    }

    /**
     * copy properties配置文件
     *
     * @return boolean
     */
    public static boolean copyFileToUserDir() {
        // Returns true when the file already exists or was copied; returns false only on
        // IOException.
        InputStream in = null;
        OutputStream out = null;
        try {
            String userDir = System.getProperty("user.dir");
            System.out.println(userDir);
            File file = new File(new StringBuffer(userDir).append("/").append("client.properties").toString());
            // Copies only when the file is absent, so an existing user file is never overwritten.
            // A copy that fails midway leaves a partial file, which later calls treat as existing.
            if (!file.exists()) {
                file.createNewFile();
                out = new FileOutputStream(file);
                in = PoolManager.class.getClassLoader().getResourceAsStream("client.properties");
                int nReadCount = -1;
                byte[] byteArray = new byte[2048];
                // Streams the resource in 2048-byte chunks until read returns -1.
                while ((nReadCount = in.read(byteArray)) != -1) {
                    out.write(byteArray, 0, nReadCount);
                }
                out.flush();
                return true;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * 加载配置文件（客户端参数）
     */
    public static void loadConfig() {

        InputStream in = null;
        OutputStream out = null;
        java.util.Properties props = new java.util.Properties();
        try {
            // A false result means the copy failed, so the bundled resource is read directly
            // instead.
            if (!copyFileToUserDir()) {
                in = PoolManager.class.getClassLoader().getResourceAsStream("client.properties");
            } else {
                String userDir = System.getProperty("user.dir");
                File file = new File(new StringBuffer(userDir).append("/").append("client.properties").toString());
                in = new FileInputStream(file);
            }
            // Only AUTO_UPDATE_INTEVAL has a default (the current value) and is trimmed. Any other
            // missing or non-numeric integer key throws NumberFormatException, which is not
            // caught. In the static block that failure stops initialization before the threads
            // start.
            props.load(in);
            ClientConfig.AppCode = props.getProperty("APP_CODE");
            // new Boolean(String) is true only for "true" in any case, so a missing key reads as
            // false.
            ClientConfig.AutoCommitEnabled = new Boolean(props.getProperty("AUTO_COMMIT")).booleanValue();
            ClientConfig.AutoCommitInteval = Integer.parseInt(props.getProperty("AUTO_COMMIT_INTEVAL"));
            ClientConfig.AutoDownloadEnabled = new Boolean(props.getProperty("AUTO_DOWNLOAD")).booleanValue();
            ClientConfig.AutoDownloadInteval = Integer.parseInt(props.getProperty("AUTO_DOWNLOAD_INTEVAL"));
            ClientConfig.AutoUpdateEnabled = new Boolean(props.getProperty("AUTO_UPDATE")).booleanValue();
            // Prints the same expression that the next line parses.
            System.out.println(new StringBuffer("AUTO_UPDATE_INTEVAL:").append(props.getProperty("AUTO_UPDATE_INTEVAL", String.valueOf(ClientConfig.AutoUpdateInteval)).trim()).toString());
            ClientConfig.AutoUpdateInteval = Integer.parseInt(props.getProperty("AUTO_UPDATE_INTEVAL", String.valueOf(ClientConfig.AutoUpdateInteval)).trim());
            ClientConfig.AutoUploadEnabled = new Boolean(props.getProperty("AUTO_UPLOAD")).booleanValue();
            ClientConfig.AutoUploadInteval = Integer.parseInt(props.getProperty("AUTO_UPLOAD_INTEVAL"));
            ClientConfig.DatabaseCon_Max = Integer.parseInt(props.getProperty("DB_MAXCONNECT"));
            ClientConfig.DatabaseCon_Min = Integer.parseInt(props.getProperty("DB_MINCONNECT"));
            ClientConfig.DatabaseIP = props.getProperty("DB_IP");
            ClientConfig.DatabaseName = props.getProperty("DB_NAME");
            ClientConfig.DatabasePassword = props.getProperty("DB_PASSWORD");
            ClientConfig.DatabasePort = Integer.parseInt(props.getProperty("DB_PORT"));
            ClientConfig.DatabaseType = props.getProperty("DB_TYPE");
            ClientConfig.DatabaseUser = props.getProperty("DB_USER");
            ClientConfig.DownloadPath = props.getProperty("DOWNLOAD_PATH");
            ClientConfig.ExchangeIP = props.getProperty("EXCHANGE_IP");
            ClientConfig.ExchangePort = Integer.parseInt(props.getProperty("EXCHANGE_PORT"));
            ClientConfig.SetYear = Integer.parseInt(props.getProperty("SET_YEAR"));
            ClientConfig.UploadFailedPath = props.getProperty("UPLOADFAIL_PATH");
            ClientConfig.isCrypted = new Boolean(props.getProperty("ISCRYPTED")).booleanValue();
            ClientConfig.isPoint_point = new Boolean(props.getProperty("ISPOINT_POINT")).booleanValue();
            ClientConfig.dataType = props.getProperty("DATATYPE");
            ClientConfig.receiver = props.getProperty("RECEIVER");
            ClientConfig.UploadingPath = props.getProperty("UPLOADING_PATH");
            ClientConfig.UploadSuccPath = props.getProperty("UPLOADSUCC_PATH");
            ClientConfig.UserName = props.getProperty("EXCHANGE_USER");
            ClientConfig.UserPassword = props.getProperty("EXCHANGE_PASSWORD");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Sets both flags false. CommitThread rereads AutoCommitEnabled, so automatic commits stop
     * after its current sleep.
     */
    public static void loadUserType(String userCode, String appCode, int setYear) {

        ClientConfig.Is_FinancialUser = false;
        ClientConfig.AutoCommitEnabled = false;
    }

    /**
     * 保存配置文件（客户端参数）
     */
    public static boolean saveConfig() {
        // Writes the keys that loadConfig reads to the user.dir file. Returns false on
        // IOException. Properties rejects null values, so a null String setting throws
        // NullPointerException, which is not caught.
        OutputStream out = null;
        java.util.Properties props = new java.util.Properties();
        try {
            String userDir = System.getProperty("user.dir");
            File file = new File(new StringBuffer(userDir).append("/").append("client.properties").toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            props.setProperty("APP_CODE", ClientConfig.AppCode);
            props.setProperty("AUTO_COMMIT", new Boolean(ClientConfig.AutoCommitEnabled).toString());
            props.setProperty("AUTO_COMMIT_INTEVAL", new StringBuffer().append(ClientConfig.AutoCommitInteval).toString());
            props.setProperty("AUTO_DOWNLOAD", new Boolean(ClientConfig.AutoDownloadEnabled).toString());
            props.setProperty("AUTO_DOWNLOAD_INTEVAL", new StringBuffer().append(ClientConfig.AutoDownloadInteval).toString());
            props.setProperty("AUTO_UPDATE", new Boolean(ClientConfig.AutoUpdateEnabled).toString());
            props.setProperty("AUTO_UPDATE_INTEVAL", new StringBuffer().append(ClientConfig.AutoUpdateInteval).toString());
            props.setProperty("AUTO_UPLOAD", new Boolean(ClientConfig.AutoUploadEnabled).toString());
            props.setProperty("AUTO_UPLOAD_INTEVAL", new StringBuffer().append(ClientConfig.AutoUploadInteval).toString());
            props.setProperty("DB_MAXCONNECT", new StringBuffer().append(ClientConfig.DatabaseCon_Max).toString());
            props.setProperty("DB_MINCONNECT", new StringBuffer().append(ClientConfig.DatabaseCon_Min).toString());
            props.setProperty("DB_IP", ClientConfig.DatabaseIP);
            props.setProperty("DB_NAME", ClientConfig.DatabaseName);
            props.setProperty("DB_PASSWORD", ClientConfig.DatabasePassword);
            props.setProperty("DB_PORT", new StringBuffer().append(ClientConfig.DatabasePort).toString());
            props.setProperty("DB_TYPE", ClientConfig.DatabaseType);
            props.setProperty("DB_USER", ClientConfig.DatabaseUser);
            props.setProperty("DOWNLOAD_PATH", ClientConfig.DownloadPath);
            props.setProperty("EXCHANGE_IP", ClientConfig.ExchangeIP);
            props.setProperty("EXCHANGE_PORT", new StringBuffer().append(ClientConfig.ExchangePort).toString());
            props.setProperty("SET_YEAR", new StringBuffer().append(ClientConfig.SetYear).toString());
            props.setProperty("UPLOADFAIL_PATH", ClientConfig.UploadFailedPath);
            props.setProperty("ISCRYPTED", new Boolean(ClientConfig.isCrypted).toString());
            props.setProperty("ISPOINT_POINT", new Boolean(ClientConfig.isPoint_point).toString());
            props.setProperty("DATATYPE", ClientConfig.dataType);
            props.setProperty("RECEIVER", ClientConfig.receiver);
            props.setProperty("UPLOADING_PATH", ClientConfig.UploadingPath);
            props.setProperty("UPLOADSUCC_PATH", ClientConfig.UploadSuccPath);
            props.setProperty("EXCHANGE_USER", ClientConfig.UserName);
            props.setProperty("EXCHANGE_PASSWORD", ClientConfig.UserPassword);
            // The stream opens, truncating the old file, only after every property is set, so a
            // failure while building props leaves the previous file untouched.
            out = new FileOutputStream(file);
            props.save(out, "Client Configuration");
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
