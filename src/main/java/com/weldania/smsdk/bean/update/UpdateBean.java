/*
 * Serializable update descriptor: server version, info and URL fields as strings, plus local
 * download progress, state, save path and total size, which start at 0 or null.
 */
package com.weldania.smsdk.bean.update;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    public String version_code;
    public String version_no;
    public String update_info;
    public String update_url;
    public String appkey;
    public String packageName;
    public String update_type;
    public String is_sure;
    public String update_time;

    //    更新进度
    public int downProcess;
    //  下载状态
    public int downState;
    //    更新路径
    public String savePath;
    //    总大小
    public long totalSize;

}
