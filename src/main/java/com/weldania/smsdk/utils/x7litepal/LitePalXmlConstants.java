package com.weldania.smsdk.utils.x7litepal;

public interface LitePalXmlConstants {

    /**
     * These strings are the file and element names themselves, so changing a value names a
     * different file or XML element. Case counts, as with any Java string comparison.
     */
    interface XmlKeys {

        /**
         * XML配置文件名。
         */
        String DATABASE_FILE = "x7_database.xml";

        /**
         * LitePal XML配置数据库标签。
         */
        String TAG_DATABASE = "database";

        /**
         * LitePal XML配置数据库名字标签。
         */
        String TAG_DBNAME = "dbname";

        /**
         * LitePal XML配置数据库当前版本标签。
         */
        String TAG_VERSION = "version";

        /**
         * LitePal XML配置List标签。
         */
        String TAG_LIST = "list";

        /**
         * LitePal XML配置Map标签。
         */
        String TAG_MAP = "map";

        /**
         * LitePal XML配置类名称标签。
         */
        String TAG_CLASS = "class";

        /**
         * LitePal XML配置值标签。
         */
        String TAG_VALUE = "value";

        /**
         * LitePal XML配置存储标签。
         */
        String TAG_STORAGE = "storage";

        /**
         * LitePal XML类型。
         */
        String TAG_TYPE = "type";

        /**
         * LitePal XML配置路径标签。
         */
        String TAG_PATH = "path";

    }

}
