package com.netease.nimlib.sdk;

/***服务器地址配置对象(用于私有云)***/

public class ServerAddresses {
    /**默认配置的link地址，如果lbs地址或link地址未能获取到，则使用默认地址尝试登录*/
    public String defaultLink;
    /***默认配置的lbs地址*/
    public String lbs;
    /***ntServerAddress*/
    public String ntServerAddress;
    /***BdServerAddress*/
    public String bdServerAddress;
    /***NosUpload*/
    public String nosUpload;
    /***NosDownload*/
    public String nosDownload;
    /***NosAccess*/
    public String nosAccess;
    /***NosDownloadUrlFormat*/
    public String nosDownloadUrlFormat;
    /***NosSupportHttps*/
    public boolean nosSupportHttps = true;

    /**nos上传lbs地址*/
    public String nosUploadLbs;

    /**nos上传默认地址*/
    public String nosUploadDefaultLink;

    /***公钥*/
    public String publicKey;

    /**公钥版本*/
    public int publicKeyVersion = 0;

    /***是否为测试环境*/
    public boolean test = false;
}
