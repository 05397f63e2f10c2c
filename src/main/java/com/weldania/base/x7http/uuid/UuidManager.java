package com.weldania.base.x7http.uuid;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.weldania.base.bean.ApkCarryInfoBean;
import com.weldania.base.bean.InstallInfoBean;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.KeyValueStore;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.Md5Hasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.UUID;

/**
 * Resolves device identifiers from shared preferences, KeyValueStore and three files on external
 * storage, and copies any value it finds into the places that lack it.
 */
public class UuidManager {
    private static volatile UuidManager instance = null;

    public static final String PACKAGE_PREFIX = "com.weldania.x7";
    public static final String SUFFIX = ".x7sy";

    public static final String INVALID_UUID = "-1";
    public static final String HLJ_UUID_KEY = "x7_hlj_uuid";
    private static final String MD5_UUID_KEY = "x7_md5_uuid";
    private static final String TEMP_IDFA_KEY = "x7_temp_idfa";

    /**
     * Files under this root are outside the app's own directories, so they are kept when the app's
     * data is removed.
     */
    private String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 存储目录
    private String coreDir = sdRoot + "/core";
    private String sysDir = sdRoot + "/sys";
    private String systemDir = sdRoot + "/system";
    // 存储hljuuid
    private String coreFileName = "systemConfig";
    private String sysFileName = "system";
    private String systemFileName = "systemProfile";
    // 存储md5uuid
    private String coreMd5FileName = "systemConfig_";
    private String sysMd5FileName = "system_";
    private String systemMd5FileName = "systemProfile_";

    private String uuid;
    private SharedPreferences sp = AppContextHolder.getPreferences();

    /**
     * Lazily created singleton; the public getters synchronize on this instance.
     */
    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when either read or write permission is missing; file reads and writes are then
     * skipped.
     */
    public static boolean lacksStoragePermission() {
        int writePermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission != PackageManager.PERMISSION_GRANTED ||
                readPermission != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lookup order is prefs, then KeyValueStore, then generation. With write permission granted,
     * nothing is generated or stored and INVALID_UUID is returned, so a temporary value exists
     * only on devices without storage access.
     */
    private String resolveTempIdfa() {
        if (sp == null) sp = AppContextHolder.getPreferences();
        String idfa = sp.getString(TEMP_IDFA_KEY, "");
        if (!StringUtils.isEmpty(idfa)) return idfa;
        String tmpIdfaPref = KeyValueStore.getInstance().findAlias(TEMP_IDFA_KEY);
        if (!StringUtils.isEmpty(tmpIdfaPref)) {
            saveToPrefs(TEMP_IDFA_KEY, tmpIdfaPref);
            return tmpIdfaPref;
        }
        int writePermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED) {  // 有存储权限时不生成临时idfa
            idfa = INVALID_UUID;
        } else {
            long time = System.currentTimeMillis();
            String id = UUID.randomUUID().toString();
            // For example, time 12345 and id "ab-cd" give "12345ab-cd" as the input to
            // Md5Hasher.md5.
            idfa = Md5Hasher.md5(time + id);
            LogUtils.d("id:" + id);
            LogUtils.d("time:" + time);
            LogUtils.d("value:" + uuid);
            saveToPrefs(TEMP_IDFA_KEY, idfa);
            persistToStorage("x7_temp_idfa:" + idfa);

        }
        return idfa;
    }

    // 获取hljuuid
    private String resolveHljUuid() {
        // Lookup order is prefs, then KeyValueStore. Without write permission only the APK value
        // is used. With it, the core, sys and system files are tried in turn, and a new value is
        // generated last.
        if (sp == null) sp = AppContextHolder.getPreferences();
        String uuid = sp.getString(HLJ_UUID_KEY, "");
        if (!StringUtils.isEmpty(uuid)) {
            // A prefs hit is still reconciled with KeyValueStore and the files, so the returned
            // value can differ from the one in prefs.
            return resolveUuid(uuid, HLJ_UUID_KEY, coreFileName, sysFileName, systemFileName);
        }
        uuid = KeyValueStore.getInstance().findAlias(HLJ_UUID_KEY);
        if (!StringUtils.isEmpty(uuid)) {
            saveEverywhere(uuid, HLJ_UUID_KEY, coreFileName, sysFileName, systemFileName);
            return uuid;
        }

        // 检查权限
        int writePermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No value is generated on this path; the result is whatever readUuidFromApk yields,
        // possibly INVALID_UUID.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // 没权限时从安装包取（x7包 的uuid 没用,不让生成）

            // 第一步:去找我们自己插入的uuid
            return readUuidFromApk();
        }

        // 第二步：去core文件里面去取
        uuid = (String) readObjectFromFile(coreDir, coreFileName);

        if (StringUtils.isEmpty(uuid)) {
            // 就去sys文件里面考吧
            uuid = (String) readObjectFromFile(sysDir, sysFileName);
            if (StringUtils.isEmpty(uuid)) {
                // 到systemProfile文件里面去读吧
                uuid = (String) readObjectFromFile(systemDir, systemFileName);
                if (StringUtils.isEmpty(uuid)) {
                    // 自己生成
                    uuid = generateHljUuid();
                } else {
                    //从systemProfile中读取到的uuid放到sp、systemConfig、和system中
                    saveToCoreAndSys(uuid, HLJ_UUID_KEY, coreFileName, sysFileName);
                }
            } else {
                // 从system文件中读取到的uuid放到sp、systemConfig中、systemProfile
                saveToCoreAndSystem(uuid, HLJ_UUID_KEY, coreFileName, systemFileName);
            }
        } else {
            // 从systemconfig文件中读取到的uuid放到sp、system、systemProfile
            saveToSysAndSystem(uuid, HLJ_UUID_KEY, sysFileName, systemFileName);
        }

        return uuid;
    }

    /**
     * Returns INVALID_UUID for the X7 package, when the carried uuid is unusable, or on any
     * exception while reading or parsing.
     */
    private String readUuidFromApk() {
        String uuid = "";
        if (HttpHeaderHelper.isX7Package()) {
            uuid = INVALID_UUID;
            return uuid;
        }
        try {
            String apkInfoJson = com.leon.channel.helper.ChannelReaderUtil.getChannel(AppContextHolder.getContext());
            if (StringUtils.isNotEmpty(apkInfoJson)) {
                ApkCarryInfoBean apkCarryInfoBean = JsonParser.fromJson(apkInfoJson, ApkCarryInfoBean.class);
                uuid = apkCarryInfoBean.uuid;
            }
            if (StringUtils.isEmpty(uuid)) {
                uuid = INVALID_UUID;
                return uuid;
            } else if (!INVALID_UUID.equals(uuid)) {
                saveToPrefs(HLJ_UUID_KEY, uuid);
                persistToStorage(HLJ_UUID_KEY + ":" + uuid);
            }
        } catch (Exception e) {
            uuid = INVALID_UUID;
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        return uuid;
    }

    /**
     * Uses the same storage order as resolveHljUuid. Without write permission it builds the device
     * fingerprint directly. With permission it tries the files core first and returns at the first
     * hit.
     */
    private String resolveMd5Uuid() {
        if (sp == null) sp = AppContextHolder.getPreferences();
        String uid2 = sp.getString(MD5_UUID_KEY, "");
        if (!StringUtils.isEmpty(uid2)) {
            return resolveUuid(uid2, MD5_UUID_KEY, coreMd5FileName, sysMd5FileName, systemMd5FileName);
        }
        uid2 = KeyValueStore.getInstance().findAlias(MD5_UUID_KEY);
        if (!StringUtils.isEmpty(uid2)) {
            saveEverywhere(uid2, MD5_UUID_KEY, coreMd5FileName, sysMd5FileName, systemMd5FileName);
            return uid2;
        }

        // 检查权限
        int writePermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // 没权限时直接生成
            return generateMd5Uuid();
        }
        // 第二步：去core文件里面去取
        uid2 = (String) readObjectFromFile(coreDir, coreMd5FileName);
        if (!StringUtils.isEmpty(uid2)) {
            // 从core文件中读取到的uid2放到sp、system、systemProfile
            saveToSysAndSystem(uid2, MD5_UUID_KEY, sysMd5FileName, systemMd5FileName);
            return uid2;
        }
        uid2 = (String) readObjectFromFile(sysDir, sysMd5FileName);
        if (!StringUtils.isEmpty(uid2)) {
            // 从system文件中读取到的uuid放到sp、systemConfig中、systemProfile
            saveToCoreAndSystem(uid2, MD5_UUID_KEY, coreMd5FileName, systemMd5FileName);
            return uid2;
        }
        uid2 = (String) readObjectFromFile(systemDir, systemMd5FileName);
        if (!StringUtils.isEmpty(uid2)) {
            // 从systemProfile中读取到的uuid放到sp、systemConfig、和system中
            saveToCoreAndSys(uid2, MD5_UUID_KEY, coreMd5FileName, sysMd5FileName);
            return uid2;
        }

        // 自己生成
        return generateMd5Uuid();
    }

    /**
     * Prefs are always overwritten. Each file is written only when StringUtils.isEmpty holds for its
     * read, so existing file contents are kept. KeyValueStore is not written because the value
     * came from it.
     */
    private void saveEverywhere(String uuid, String key, String coreFile, String sysFile, String systemFile) {
        saveToPrefs(key, uuid);
        String coreUuid = (String) readObjectFromFile(coreDir, coreFile);
        String sysUuid = (String) readObjectFromFile(sysDir, sysFile);
        String systemUuid = (String) readObjectFromFile(systemDir, systemFile);
        if (StringUtils.isEmpty(coreUuid)) {
            writeObjectToFile(uuid, coreDir, coreFile);
        }
        if (StringUtils.isEmpty(sysUuid)) {
            writeObjectToFile(uuid, sysDir, sysFile);
        }
        if (StringUtils.isEmpty(systemUuid)) {
            writeObjectToFile(uuid, systemDir, systemFile);
        }
    }

    /**
     * Used when only the system file held the value. Core and sys are written unchecked because
     * writeObjectToFile itself never replaces a non-empty file.
     */
    private void saveToCoreAndSys(String uuid, String key, String coreFile, String sysFile) {
        saveToPrefs(key, uuid);
        persistToStorage(key + ":" + uuid);
        writeObjectToFile(uuid, coreDir, coreFile);
        writeObjectToFile(uuid, sysDir, sysFile);
    }

    /**
     * Used when the sys file held the value.
     */
    private void saveToCoreAndSystem(String uuid, String key, String coreFile, String systemFile) {
        saveToPrefs(key, uuid);
        persistToStorage(key + ":" + uuid);
        writeObjectToFile(uuid, coreDir, coreFile);
        String systemUuid = (String) readObjectFromFile(systemDir, systemFile);
        if (StringUtils.isEmpty(systemUuid)) {
            writeObjectToFile(uuid, systemDir, systemFile);
        }
    }

    /**
     * Used when the core file held the value.
     */
    private void saveToSysAndSystem(String uuid, String key, String sysFile, String systemFile) {
        saveToPrefs(key, uuid);
        persistToStorage(key + ":" + uuid);
        String sysUuid = (String) readObjectFromFile(sysDir, sysFile);
        String systemUuid = (String) readObjectFromFile(systemDir, systemFile);
        if (StringUtils.isEmpty(sysUuid)) {
            writeObjectToFile(uuid, sysDir, sysFile);
        }
        if (StringUtils.isEmpty(systemUuid)) {
            writeObjectToFile(uuid, systemDir, systemFile);
        }
    }

    /**
     * The returned value comes from the system file first, then sys, then core, then
     * KeyValueStore, then oldUuid. A file for which StringUtils.isEmpty holds receives the best value
     * seen so far. Example: prefs hold "A", KeyValueStore holds "B", core and sys are unset and
     * system holds "C". Core and sys then get "B" and "C" is returned, while prefs keep "A".
     */
    private String resolveUuid(String oldUuid, String key, String coreFile, String sysFile, String systemFile) {
        if (StringUtils.isEmpty(oldUuid)) return "";
        String uuid = KeyValueStore.getInstance().findAlias(key);
        if (StringUtils.isEmpty(uuid)) {
            // When KeyValueStore lacks the key, the prefs value is used and written there through
            // the same call persistToStorage makes.
            uuid = oldUuid;
            KeyValueStore.getInstance().createKey(AppContextHolder.getContext(), key + ":" + oldUuid);
        }
        String stored = (String) readObjectFromFile(coreDir, coreFile);
        String sysUuid = (String) readObjectFromFile(sysDir, sysFile);
        String systemUuid = (String) readObjectFromFile(systemDir, systemFile);
        if (StringUtils.isEmpty(stored)) {
            stored = uuid;
            writeObjectToFile(uuid, coreDir, coreFile);
        }
        if (StringUtils.isEmpty(sysUuid)) {
            writeObjectToFile(stored, sysDir, sysFile);
        } else {
            stored = sysUuid;
        }
        if (StringUtils.isEmpty(systemUuid)) {
            writeObjectToFile(stored, systemDir, systemFile);
        } else {
            stored = systemUuid;
        }

        return stored;
    }

    /**
     * Generates only while the cached field is unset, so later calls in the same process return
     * the same value. A new value is written to prefs, KeyValueStore and all three files.
     */
    private String generateHljUuid() {
        if (StringUtils.isEmpty(uuid)) {
            //以时间+随机数作种子，再以md5算法，得到一个通用唯一识别码
            long time = System.currentTimeMillis();
            String id = UUID.randomUUID().toString();
            uuid = Md5Hasher.md5(time + id);
            LogUtils.d("id:" + id);
            LogUtils.d("time:" + time);
            LogUtils.d("value:" + uuid);

            saveToPrefs(HLJ_UUID_KEY, uuid);
            persistToStorage(HLJ_UUID_KEY + ":" + uuid);
            writeObjectToFile(uuid, coreDir, coreFileName);
            writeObjectToFile(uuid, sysDir, sysFileName);
            writeObjectToFile(uuid, systemDir, systemFileName);
        }
        return uuid;
    }

    /**
     * Depends only on Build fields, so a later call on the same device rebuilds the same input,
     * unlike generateHljUuid.
     */
    private String generateMd5Uuid() {
        String uid2 = buildDeviceFingerprint();
        saveToPrefs(MD5_UUID_KEY, uid2);
        persistToStorage(MD5_UUID_KEY + ":" + uid2);
        writeObjectToFile(uid2, coreDir, coreMd5FileName);
        writeObjectToFile(uid2, sysDir, sysMd5FileName);
        writeObjectToFile(uid2, systemDir, systemMd5FileName);
        return uid2;
    }

    /**
     * The input is buildBuildInfoCode() followed by Build.SERIAL, passed to Md5Hasher.md5.
     */
    public static String buildDeviceFingerprint() {
        String fixUuid = buildBuildInfoCode();
        fixUuid += Build.SERIAL + "";

        return Md5Hasher.md5(fixUuid);
    }

    /**
     * commit() writes synchronously, so the value is on disk before return. Values failing
     * StringUtils.isNotEmpty are dropped, and nothing is stored while sp is null.
     */
    private void saveToPrefs(String key, String value) {
        if (!StringUtils.isNotEmpty(value)) return;
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    /**
     * Callers pass "key:value" text; values failing StringUtils.isNotEmpty are skipped.
     */
    private void persistToStorage(String value) {
        if (!StringUtils.isNotEmpty(value)) return;
        KeyValueStore.getInstance().createKey(AppContextHolder.getContext(), value);
    }

    /**
     * 将object 存到文件
     *
     * @param object 需要存入的 object
     */
    private void writeObjectToFile(Object object, String dir, String fileName) {
        // 检查权限
        if (lacksStoragePermission()) {
            System.out.print("没有读写存储文件的权限");
            return;
        }
        try {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File file = new File(dir + "/" + fileName);
            // Never overwrites: once a path holds a non-empty file, the first value written there
            // stays.
            if (file.exists() && file.length() > 0) {
                LogUtils.i("文件存在,并且里面有数据,不做任何处理");
                return;
            }
            file.createNewFile();

            // Java serialization; readObjectFromFile reads it back the same way.
            FileOutputStream out = new FileOutputStream(file);
            try {
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                objOut.writeObject(object);
                objOut.flush();
                objOut.close();
            } finally {
                out.close();
            }
            LogUtils.d("writeObjectToFile success");
        } catch (Exception e) {
            LogUtils.e("writeObjectToFile failed:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Yields "x7" followed by 13 digits, each a field length mod 10. For example, a BRAND of
     * "samsung" gives 7 and a 12-character BOARD gives 2.
     */
    public static String buildBuildInfoCode() {
        StringBuilder buildInfo = new StringBuilder();
        buildInfo.append("x7");
        buildInfo.append(Build.BOARD.length() % 10);
        buildInfo.append(Build.BRAND.length() % 10);
        buildInfo.append(Build.CPU_ABI.length() % 10);
        buildInfo.append(Build.DEVICE.length() % 10);
        buildInfo.append(Build.DISPLAY.length() % 10);
        buildInfo.append(Build.HOST.length() % 10);
        buildInfo.append(Build.ID.length() % 10);
        buildInfo.append(Build.MANUFACTURER.length() % 10);
        buildInfo.append(Build.MODEL.length() % 10);
        buildInfo.append(Build.PRODUCT.length() % 10);
        buildInfo.append(Build.TAGS.length() % 10);
        buildInfo.append(Build.TYPE.length() % 10);
        buildInfo.append(Build.USER.length() % 10);
        return buildInfo.toString();
    }

    /**
     * Keys other than HLJ_UUID_KEY and MD5_UUID_KEY leave uid null before the check below. A null
     * uuidKey throws NullPointerException.
     */
    public synchronized String getUuid(String uuidKey) {
        String uid = null;
        if (uuidKey.equals(HLJ_UUID_KEY)) {
            uid = resolveHljUuid();
        } else if (uuidKey.equals(MD5_UUID_KEY)) {
            uid = resolveMd5Uuid();
        }
        // Results for which StringUtils.isEmpty holds are reported as INVALID_UUID, so callers compare
        // against that constant.
        if (StringUtils.isEmpty(uid)) {
            uid = INVALID_UUID;
        }
        if (INVALID_UUID.equals(uid)) {
            if (uuidKey.equals(MD5_UUID_KEY)) {
                LogUtils.e("uid2:" + "读取异常,请大大务必检查看一下!!!");
            }
        }
        return uid;
    }

    public synchronized String getTempIdfa() {
        String idfa = resolveTempIdfa();
        // Same mapping to INVALID_UUID as getUuid.
        if (StringUtils.isEmpty(idfa)) {
            idfa = INVALID_UUID;
        }

        return idfa;
    }

    /**
     * Returns null without permission, for a missing or zero-length file, or on any read error.
     */
    public Object readObjectFromFile(String dir, String fileName) {
        // 检查权限
        if (lacksStoragePermission()) {
            System.out.print("没有读写存储文件的权限");
            return null;
        }
        Object temp = null;
        try {
            // 路径或文件名为空时不读取
            if (StringUtils.isEmpty(dir, fileName)) {
                return temp;
            }
            File file = new File(dir + "/" + fileName);
            // File.length() is 0 for a file that does not exist, so this check also covers
            // absence.
            if (file.length() <= 0) {
                LogUtils.d("read 的时候发现该文件不存在");
                return temp;
            }
            FileInputStream in;
            in = new FileInputStream(file);
            try {
                ObjectInputStream objIn;
                // Any class other than String is rejected with InvalidClassException, which is caught
                // and yields null; callers rely on this for their String casts.
                objIn = new ObjectInputStream(in) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!String.class.getName().equals(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class");
                        }
                        return super.resolveClass(desc);
                    }
                };
                temp = objIn.readObject();
                objIn.close();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.d("read failed");
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Fills in missing ids from install info. A local hlj uuid or custom info that is unset or
     * INVALID_UUID is replaced, but only by a value passing StringUtils.isNotEmpty that is not
     * INVALID_UUID. The new hlj uuid goes to prefs only, and any change clears the HttpHeaderHelper
     * caches.
     */
    public void syncInstallInfo(InstallInfoBean installInfo) {
        if (installInfo == null) return;
        boolean isInitUuidChanged = false;
        try {
            // getUuid may itself generate and persist a value, so the install info is applied only
            // when local resolution yields nothing usable.
            String uuid = getUuid(HLJ_UUID_KEY);
            if (StringUtils.isEmpty(uuid) || INVALID_UUID.equals(uuid)) {
                if (StringUtils.isNotEmpty(installInfo.new_uuid) && !INVALID_UUID.equals(installInfo.new_uuid)) {
                    saveToPrefs(HLJ_UUID_KEY, installInfo.new_uuid);
                    isInitUuidChanged = true;
                }
            }
            String oaid = DeviceInfo.getCustomInfo();
            if (StringUtils.isEmpty(oaid) || INVALID_UUID.equals(oaid)) {
                if (StringUtils.isNotEmpty(installInfo.oaid) && !INVALID_UUID.equals(installInfo.oaid)) {
                    DeviceInfo.setCustomInfo(installInfo.oaid);
                    isInitUuidChanged = true;
                }
            }

            if (isInitUuidChanged) {
                HttpHeaderHelper.clearCaches();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }
}
