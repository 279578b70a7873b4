/*
 * Holds the client's settings as public static fields with built-in defaults: where the exchange
 * station is, how to log in, the working year, switches and intervals for automatic upload,
 * download, update and callback handling, the local working folders, and the local database
 * connection that PoolManager reads. The fields are not final, so anything that reads them gets
 * whatever value is current at that moment.
 */
package gov.calridor.exchange.client.bs;

public class ClientConfig {
    //属性文件名称
    public static final String PROPERTY_FILE = "client.properties";
    //交换站配置

    //交换站IP
    public static String ExchangeIP = "192.168.0.241";
    //交换站端口
    public static int ExchangePort = 7009;
    //系统代码
    public static String AppCode = "601";
    //用户名
    public static String UserName = "998101";
    //密码
    public static String UserPassword = "1";
    //是否财政用户
    public static boolean Is_FinancialUser = false;
    //设置年度
    public static int SetYear = 2006;
    //是否启动自动下载数据
    public static boolean AutoDownloadEnabled = false;

    //是否启动自动上传数据
    public static boolean AutoUploadEnabled = false;

    //交换数据是否加密 默认为非加密传输
    public static boolean isCrypted = false;
    //上传数据方式，点对点传输为true,平台传输为false
    public static boolean isPoint_point = false;
    //接收方单位代码
    public static String receiver = "";
    //交换数据类型
    public static String dataType = "000000001001";
    //自动下载间隔
    public static int AutoDownloadInteval = 10;
    //自动上传间隔
    public static int AutoUploadInteval = 10;

    //数据下载路径
    public static String DownloadPath = "exchange/download/";
    //数据上传路径
    public static String UploadingPath = "exchange/upload/";
    //数据上传成功路径
    public static String UploadSuccPath = "exchange/upload_succ/";
    //数据上传失败路径
    public static String UploadFailedPath = "exchange/upload_fail/";

    //以下为数据库相关配置

    public static String DatabaseIP = "localhost";
    public static int DatabasePort = 1521;
    public static String DatabaseName = "FASPDB";
    /**
     * Should equal one of the PoolManager type constants. They are compared ignoring case, and
     * PoolManager returns a null driver and URL for any type other than ORACLE, SYBASE or
     * SYBASEODBC.
     */
    public static String DatabaseType = PoolManager.ORACLE;
    public static String DatabaseUser = "TEST1";
    public static String DatabasePassword = "1";
    /**
     * The maximum and minimum pool sizes are passed to PoolProperty by PoolManager.buildPool().
     * buildPool(String) uses only the minimum.
     */
    public static int DatabaseCon_Max=2;
    public static int DatabaseCon_Min=1;
    public static boolean AutoCommitEnabled = false;
    //以下为数据处理相关参数
    public static boolean AutoUpdateEnabled = false;
    /**
     * Each interval below pairs with an enabled flag of the same name.
     */
    public static boolean AutoCallBackHandleEnabled = false;
    //反馈包处理间隔
    public static int CallBackHandleInteval = 20;
    //自动更新间隔
    public static int AutoUpdateInteval = 20;
    //自动提交间隔
    public static int AutoCommitInteval =20;

}
