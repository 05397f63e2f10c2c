/*
 * createConfig asks XmlPullParserFactory for a new instance and logs the stack trace of any
 * exception rather than throwing it. In every case it returns a new DatabaseConfig with all fields
 * unset.
 */
package com.weldania.smsdk.utils.x7litepal;

import com.weldania.base.utils.LogUtils;

import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 创建{@link DatabaseConfig}对象的简单工厂，单例。
 */

public class LitePalConfigFactory {

    /**
     * {@link LitePalConfigFactory}对象的单例。
     */
    private static volatile LitePalConfigFactory instance = null;

    /**
     * 获取{@link LitePalConfigFactory}的唯一实例。
     *
     * @return
     */
    private static LitePalConfigFactory getInstance() {
        // Taking the class lock on every call means only one thread can see null and create the
        // instance.
        synchronized (LitePalConfigFactory.class) {
            if (instance == null)
                instance = new LitePalConfigFactory();
        }
        return instance;
    }

    /**
     * 创建一个{@link DatabaseConfig}对象，出错时只记录日志。
     *
     * @return 返回创建的{@link DatabaseConfig}对象。
     */
    public DatabaseConfig createConfig() {
        try {
            XmlPullParserFactory.newInstance();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
        return new DatabaseConfig();
    }

}
