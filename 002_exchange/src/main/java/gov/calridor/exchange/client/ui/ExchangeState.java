package gov.calridor.exchange.client.ui;

/**
 * 交换状态
 * 
 */
public class ExchangeState {

    /**
     * 从未下载过
     */
    public static final int DownloadNever = 0 ;

    /**
     * 下载中
     */
    public static final int Downloading = 1 ;

    /**
     * 下载成功
     */
    public static final int DownloadSuccess = 2 ;

    /**
     * 下载失败
     */
    public static final int DownloadFailed = 3 ;

    /**
     * 未知
     */
    public static final int Unknow = 4 ;

    /**
     * 上传成功
     */
    public static final int UploadSuccess = 10 ;

    /**
     * 上传失败
     */
    public static final int UploadFailed = 11 ;
}
