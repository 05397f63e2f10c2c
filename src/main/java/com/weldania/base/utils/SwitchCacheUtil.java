/*
 * Stores and loads app data in three forms: text files passed through the shared textTransformer,
 * Java-serialized objects, and per-user strings in shared preferences keyed by spKey + "@" + the
 * user's mid. Writes are queued on ThreadManager's main pool. Reads are either synchronous or run
 * by FileReadTask and NamedFileReadTask. SwitchCacheLoader fills the static switchCacheInfo bean.
 * SwitchCacheFieldSetter changes it one field at a time and resetSwitchCache clears it, and each
 * change queues a full rewrite of its serialized file. The object writer and the field setter both
 * lock SwitchCacheUtil.class, so a field change never overlaps a write.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.base.bean.X7SwitchCacheInfoBean;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.x7http.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 开关缓存及本地文本文件的存取工具
 */
public class SwitchCacheUtil {

    /**
     * Created on the first getInstance call. Only readSwitchCache, setCacheField and
     * resetSwitchCache are instance methods; everything else is static.
     */
    private static SwitchCacheUtil instance;

    /**
     * Checks once without the lock for the common case, then again inside it, so that two threads
     * racing on the first call end up sharing one object.
     */
    public static SwitchCacheUtil getInstance() {
        if (instance == null) {
            synchronized (SwitchCacheUtil.class) {
                if (instance == null) {
                    instance = new SwitchCacheUtil();
                }
            }
        }
        return instance;
    }

    private SwitchCacheUtil() {
    }

    //---------field--------
    //用来保存和获取
    public static X7SwitchCacheInfoBean switchCacheInfo = new X7SwitchCacheInfoBean();
    //本地存储的文件夹地址
    static final String cacheRootDir = FileIoHelper.getRootPath();
    /**
     * Resolved once when the class loads. The serialized switch cache file lives here.
     */
    private final static String switchCacheDir = FileIoHelper.getSubDirPath("switch");
    /**
     * Stored without an extension; readObjectFromFile and writeObjectToFile add ".txt".
     */
    private final static String SWITCH_CACHE_FILE_NAME = "x7SwitchCacheInfo";
    /**
     * Every text save encodes through this transformer and every text read decodes through it,
     * except readTextFromFile, which returns the raw characters.
     */
    static TextTransformer2 textTransformer = new TextTransformer2();


    /**
     * The synchronized modifier covers only queuing the task, not the write itself. The target is
     * dir/fileName.txt. If dir is null or does not exist, nothing is written and no directory is
     * created, unlike saveToFile.
     */
    public static synchronized void saveToDir(final String content, final String fileName, final File dir) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                if (dir != null && dir.exists()) {
                    String fileDir = dir.getAbsolutePath() + "/" + fileName + ".txt";
                    File file = new File(fileDir);
                    FileIoHelper.writeText(file, textTransformer.encode(content));
                }
            }
        });
    }

    /**
     * The callback runs on the main thread. It receives an empty string for a missing directory, a
     * missing or empty file, or any failure.
     */
    public static void readFileAsync(File dir, String fileName, ResultCallback<String> callback) {
        ThreadManager.getMainPool().submit(new FileReadTask(dir, fileName, callback));
    }

    /**
     * Synchronous counterpart of readFileAsync. Every failure path returns an empty string,
     * including a null dir, whose NullPointerException from exists() is caught just below.
     */
    public static String readFileText(File dir, String fileName) {
        FileInputStream fis = null;
        InputStreamReader streamReader = null;

        boolean exists;
        try {
            exists = dir.exists();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
            return "";
        }

        if (exists) {
            try {
                // 按照字符读取文本，如果是非英语文件不可以按照字节读取
                File file = new File(dir, fileName + ".txt");
                // A missing file also has length 0, so it returns here without opening a stream.
                if (file.length() <= 0)
                    return "";

                fis = new FileInputStream(file);
                streamReader = new InputStreamReader(fis);

                char[] input = new char[1024];
                String words = "";
                int len;
                // Keeps only the len chars filled on each pass; for example, 1500 chars arrive as
                // 1024 and then 476.
                while ((len = streamReader.read(input)) > 0) {
                    // 字符流读取时去掉本次读取时未完全占满的数组空间
                    words += String.copyValueOf(input, 0, len);
                    input = new char[1024];
                }

                //关闭输入流
                streamReader.close();
                fis.close();

                // The finally below still runs after this return and closes the streams a second
                // time, which has no effect on streams already closed.
                return textTransformer.decode(words);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    if (fis != null || streamReader != null) {
                        streamReader.close();
                        fis.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                    return "";
                }
            }
        }

        return "";
    }

    /**
     * Looks up cacheRootDir/fileName exactly as given. Unlike the read methods, it does not append
     * ".txt".
     */
    public synchronized static boolean fileExists(String fileName) {
        File file = new File(cacheRootDir, fileName);
        return file.exists();
    }

    /**
     * Runs on a pool thread, so the caller gets no result or error. It creates
     * cacheRootDir/dirName when missing, then writes the encoded content to dirName/fileName.txt.
     * Exceptions are only printed.
     */
    public static void saveToFile(final String dirName, final String fileName, final String content) {
        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String rootDir = cacheRootDir + File.separator + dirName;
                    File dir = new File(rootDir);
                    if (!dir.exists())
                        dir.mkdirs();

                    rootDir += "/" + fileName + ".txt";
                    File file = new File(rootDir);
                    FileIoHelper.writeText(file, textTransformer.encode(content));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isMainThread becomes the task's async flag. When true, the callback is posted to the main
     * handler; when false, it runs on the pool thread that read the file.
     */
    public static void readAsync(String dirName,String fileName,boolean isMainThread,ResultCallback<String> callback){
        ThreadManager.getMainPool().submit(new NamedFileReadTask(dirName,fileName,isMainThread,callback));
    }

    /**
     * Defaults to delivering on the main thread.
     */
    public static void readAsync(String dirName,String fileName,ResultCallback<String> callback){
        readAsync(dirName,fileName,true,callback);
    }

    /**
     * Synchronous read of the same cacheRootDir/dirName/fileName.txt path that NamedFileReadTask
     * uses. It returns null, not an empty string, for a missing or empty file and for any read
     * failure.
     */
    public static String readFromDir(String dirName,String fileName){
        FileInputStream fis = null;
        InputStreamReader streamReader = null;

        // 按照字符读取文本，如果是非英语文件不可以按照字节读取
        String rootDir = cacheRootDir + File.separator + dirName;
        File file = new File(rootDir, fileName + ".txt");
        if (file.exists()) {
            try {
                if (file.length() <= 0)
                    return null;

                fis = new FileInputStream(file);
                streamReader = new InputStreamReader(fis);

                char[] input = new char[1024];
                String words = "";
                int len;
                while ((len = streamReader.read(input)) > 0) {
                    // 字符流读取时去掉本次读取时未完全占满的数组空间
                    words += String.copyValueOf(input, 0, len);
                    input = new char[1024];
                }

                streamReader.close();
                fis.close();

                return textTransformer.decode(words);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (fis != null || streamReader != null) {
                        streamReader.close();
                        fis.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 读取原始文本，不做解码
     */
    public static String readTextFromFile(File dir, String fileName) {

        FileInputStream fis = null;
        InputStreamReader streamReader = null;

        // 按照字符读取文本，如果是非英语文件不可以按照字节读取
        if (dir.exists()) {
            try {
                File file = new File(dir, fileName + ".txt");
                if (file.length() <= 0)
                    return null;

                fis = new FileInputStream(file);
                streamReader = new InputStreamReader(fis);

                char[] input = new char[1024];
                String words = "";
                int len;
                while ((len = streamReader.read(input)) > 0) {
                    // 字符流读取时去掉本次读取时未完全占满的数组空间
                    words += String.copyValueOf(input, 0, len);
                    input = new char[1024];
                }

                streamReader.close();
                fis.close();
                return words;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (fis != null || streamReader != null) {
                        streamReader.close();
                        fis.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;

    }

    /**
     * Serializes content with Java serialization into dirPath/fileName.txt on a pool thread,
     * creating the directory when missing. The content must be Serializable; otherwise writeObject
     * throws, and the error is only logged.
     */
    public static void writeObjectToFile(final Object content, final String dirPath, final String fileName) {

        ThreadManager.getMainPool().submit(new Runnable() {
            @Override
            public void run() {
                // Shares this lock with SwitchCacheFieldSetter, so writes run one at a time and
                // never overlap a field change. The object is serialized when the task runs, so
                // changes made to it after queuing are included.
                synchronized (SwitchCacheUtil.class) {
                try {
                    File f = new File(dirPath);
                    if (!f.exists())
                        f.mkdirs();

                    File file = new File(dirPath + "/" + fileName + ".txt");
                    if (!file.exists())
                        file.createNewFile();

                    // FileOutputStream opened this way truncates any previous content, so each
                    // write replaces the whole file.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
                    outputStream.writeObject(content);
                    outputStream.flush();
                    outputStream.close();

                    LogUtils.log("writeObjectToFile success");
                } catch (Exception e) {
                    LogUtils.log("writeObjectToFile failed:" + e.toString());
                    e.printStackTrace();
                }
                }
            }
        });
    }

    /**
     * Returns null for an empty dirPath or fileName, a missing or empty file, or any failure, such
     * as a stream written by a different class. A name containing ".txt" anywhere is used as is:
     * "a.txt" and "a" both open dirPath/a.txt.
     */
    public static Object readObjectFromFile(String dirPath, String fileName) {
        Object temp = null;
        File file;
        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream;
        try {
            if (StringUtils.isAnyEmpty(dirPath, fileName))
                return null;

            if (fileName.contains(".txt"))
                file = new File(dirPath + "/" + fileName);
            else
                file = new File(dirPath + "/" + fileName + ".txt");

            if (file.length() <= 0) {
                LogUtils.log("read 的时候发现该文件不存在");
                return null;
            }

            fileInputStream = new FileInputStream(file);
            inputStream = new ObjectInputStream(fileInputStream);

            temp = inputStream.readObject();
            inputStream.close();
            return temp;
        } catch (Exception e) {
            LogUtils.log("read failed");
            e.printStackTrace();
        } finally {
            // Closes the file stream even when the ObjectInputStream constructor or readObject
            // throws before the success path closes it.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only through the catch. temp is non-null here only if readObject succeeded and
        // the close after it then threw.
        return temp;
    }

    /**
     * Restores text saved by saveText for the current user. For mid "42" and spKey "draft", it
     * reads "draft@42". It does nothing when mid or the saved value is empty. For an EditText, it
     * moves the cursor to the end of the restored text.
     */
    public static void restoreText(TextView tv, String spKey) {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAllNotEmpty(mid)) {
            String saved = AppContextHolder.getPreferences().getString(spKey + "@" + mid, "");
            if (StringUtils.isAllNotEmpty(saved)) {
                if (tv != null) {
                    tv.setText(saved);
                    if (tv instanceof EditText) {
                        ((EditText) tv).setSelection(saved.length());
                    }
                }
            }
        }
    }

    /**
     * Stores the trimmed text under spKey@mid with commit, which writes synchronously. Text that
     * trims to an empty string still overwrites any earlier value.
     */
    public static void saveText(String spKey, EditText editText) {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAllNotEmpty(mid)) {
            if (editText != null) {
                String content = editText.getEditableText().toString().trim();
                if (StringUtils.isAllNotEmpty(spKey)) {
                    AppContextHolder.getPreferences().edit().putString(spKey + "@" + mid, content).commit();
                }
            }
        }
    }

    /**
     * Writes an empty string rather than removing the key, and skips the write when the saved
     * value is already empty. apply writes in the background.
     */
    public static void clearText(String spKey) {
        String mid = X7UserDataManger.getUserBean().mid;
        if (StringUtils.isAllNotEmpty(mid)) {
            String saved = AppContextHolder.getPreferences().getString(spKey + "@" + mid, "");
            if (StringUtils.isAllNotEmpty(saved)) {
                AppContextHolder.getPreferences().edit().putString(spKey + "@" + mid, "").apply();
            }
        }
    }

    /**
     * Appends "#" plus the activity's short class name plus "11" to one preference string,
     * skipping the append when that marker is already a substring. For example, "" becomes
     * "#.MainActivity11".
     */
    public static void recordActivity(Activity activity) {
        String savedPages = AppContextHolder.getPreferences().getString("constant_save_data_page", "");
        if (!savedPages.contains(activity.getComponentName().getShortClassName() + "11")) {
            AppContextHolder.getPreferences().edit().putString("constant_save_data_page", (savedPages + "#" + activity.getComponentName().getShortClassName() + "11")).apply();
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or when it holds an object of another
     * type.
     */
    public X7SwitchCacheInfoBean readSwitchCache() {
        Object temp = readObjectFromFile(switchCacheDir, SWITCH_CACHE_FILE_NAME);
        if (temp instanceof X7SwitchCacheInfoBean) {
            return (X7SwitchCacheInfoBean) temp;
        }
        return null;
    }

    /**
     * The type codes follow the switch in SwitchCacheFieldSetter. The change and the file rewrite
     * happen later on a pool thread.
     */
    public void setCacheField(String saveStr, int type) {
        ThreadManager.getMainPool().submit(new SwitchCacheFieldSetter(saveStr, type));
    }

    /**
     * Clears the listed fields on the shared bean on the caller's thread, without the class lock,
     * then queues a rewrite. Fields not listed here, such as oaid, keep their values.
     */
    public void resetSwitchCache() {
        switchCacheInfo.userName = "";
        switchCacheInfo.passWord = "";
        switchCacheInfo.isClick = "";
        switchCacheInfo.videoContinuousTime = "";
        switchCacheInfo.coupon = "";
        switchCacheInfo.topic = "";
        switchCacheInfo.trading = "";
        switchCacheInfo.changeUserName = "";
        switchCacheInfo.comments = "";
        switchCacheInfo.hasContent = "";
        switchCacheInfo.jwt = "";
        switchCacheInfo.helpCoupon = "";
        switchCacheInfo.pd = "";
        switchCacheInfo.helpCompensate = "";
        switchCacheInfo.ShowPrivacyPolicyDialogTag = "";
        switchCacheInfo.roleDetailShareNotice = "";
        switchCacheInfo.h5FragmentNotice = "";
        switchCacheInfo.sellingAdapterNotice = "";
        switchCacheInfo.platformMoney = "";
        switchCacheInfo.topicChangeTime = "";
        writeObjectToFile(switchCacheInfo, switchCacheDir, SWITCH_CACHE_FILE_NAME);
    }

    /**
     * Replaces the static bean only when the file yields one, so a missing or unreadable file
     * leaves the current bean in place. Afterwards it asks the pool to remove this runnable.
     */
    public static class SwitchCacheLoader implements Runnable {
        @Override
        public void run() {
            X7SwitchCacheInfoBean tempSwitchCache = SwitchCacheUtil.getInstance().readSwitchCache();
            if (tempSwitchCache != null) {
                switchCacheInfo = tempSwitchCache;
            }

            ThreadManager.getMainPool().remove(this);
        }
    }

    /**
     * Applies one coded field change to the shared bean and queues a rewrite of the file, all
     * under the class lock.
     */
    static class SwitchCacheFieldSetter implements Runnable {
        private final String value;
        private final int fieldCode;

        public SwitchCacheFieldSetter(String value, int fieldCode) {
            this.value = value;
            this.fieldCode = fieldCode;
        }

        @Override
        public void run() {
            synchronized (SwitchCacheUtil.class) {
            X7SwitchCacheInfoBean cacheInfo = switchCacheInfo;
            // Set on every call before the switch, so only code 10 can leave hasContent with a
            // different value.
            cacheInfo.hasContent = "true";
            // An unknown code changes nothing but hasContent, and the file is still rewritten.
            switch (fieldCode) {
                case 1:
                    cacheInfo.userName = value;
                    break;
                case 2:
                    cacheInfo.passWord = value;
                    break;
                case 3:
                    cacheInfo.isClick = value;
                    break;
                case 4:
                    cacheInfo.videoContinuousTime = value;
                    break;
                case 5:
                    cacheInfo.coupon = value;
                    break;
                case 6:
                    cacheInfo.topic = value;
                    break;
                case 7:
                    cacheInfo.trading = value;
                    break;
                case 8:
                    cacheInfo.changeUserName = value;
                    break;
                case 9:
                    cacheInfo.comments = value;
                    break;
                case 10:
                    cacheInfo.hasContent = value;
                    break;
                case 11:
                    cacheInfo.jwt = value;
                    break;
                case 12:
                    cacheInfo.helpCoupon = value;
                    break;
                case 13:
                    cacheInfo.pd = value;
                    break;
                case 14:
                    cacheInfo.helpCompensate = value;
                    break;
                case 15:
                    cacheInfo.ShowPrivacyPolicyDialogTag = value;
                    break;
                case 16:
                    cacheInfo.oaid = value;
                    break;
                case 17:
                    cacheInfo.topicChangeTime = value;
                    break;
                case 18:
                    cacheInfo.platformMoney = value;
                    break;
                case 19:
                    cacheInfo.sellingAdapterNotice = value;
                    break;
                case 20:
                    cacheInfo.h5FragmentNotice = value;
                    break;
                case 21:
                    cacheInfo.roleDetailShareNotice = value;
                    break;
                // Code 100 ignores value and clears both userName and jwt.
                case 100:
                    cacheInfo.userName = "";
                    cacheInfo.jwt = "";
                    break;
            }
            // Queued while this lock is held. The write takes the same lock on a pool thread, so
            // it waits until this block ends and then saves the bean as it is at that moment.
            SwitchCacheUtil.writeObjectToFile(switchCacheInfo, switchCacheDir, SWITCH_CACHE_FILE_NAME);
            }

            ThreadManager.getMainPool().remove(this);
        }
    }
}
