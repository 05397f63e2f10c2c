package com.weldania.base.x7http.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weldania.base.app.AppContextHolder;
import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.x7http.Md5Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The x7sy-dev device header every request carries, signed with the private header key. */
@RunWith(RobolectricTestRunner.class)
public class HttpHeaderHelperTest {

    @Test
    public void devHeaderIsSignedOverSortedFieldsWithTheKeyThatIsNeverSent() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        HttpHeaderHelper.clearCaches();

        String header = HttpHeaderHelper.buildDevParameter();

        assertFalse(header.contains("private_key"));
        // ua is last and may hold any text but "&", so the split keeps it whole
        Map<String, String> f = new HashMap<>();
        for (String pair : header.split("&")) {
            int eq = pair.indexOf('=');
            f.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String signed = "idfa=" + f.get("idfa") + "&imei=" + f.get("imei") + "&is_simulator=" + f.get("is_simulator")
                + "&new_uuid=" + f.get("new_uuid") + "&oaid=" + f.get("oaid")
                + "&private_key=" + PrivateKeyOrConstant.NEW_NET_HEAD_STR() + "&temp_idfa=" + f.get("temp_idfa")
                + (f.containsKey("tgid") ? "&tgid=" + f.get("tgid") : "") // the channel, once the SDK has read it
                + "&ua=" + f.get("ua") + "&uuid=" + f.get("uuid");
        assertEquals(Md5Hasher.md5(signed), f.get("sign"));
    }
}
