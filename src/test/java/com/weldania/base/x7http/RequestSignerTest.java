/*
 * Checks the maps RequestSigner builds from a two-entry parameter map, a secret and a sign type.
 * With type 2 the test expects a 32-character randomNum, a timeStamp, a cache_key and an md5 sign
 * over the sorted key=value pairs plus the secret. With type 1 the sign is the md5 of the values
 * joined in key order, plus the secret. dispatchSign packs the parameters into auth_string and
 * signs that instead.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The request signature every platform call carries: md5 over the sorted parameters plus the secret. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    private static Map<String, String> params() {
        // deliberately not in key order
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mid", "42");
        map.put("appkey", "k 1");
        return map;
    }

    @Test
    public void keyValueSignSortsKeysAppendsSecretAndSkipsCacheKey() {
        // Sign type 2 adds randomNum and timeStamp, which are read back to rebuild the expected
        // string.
        Map<String, String> signed = new RequestSigner().signRequest(params(), "SECRET", 2);

        // the caller's own parameters, url-encoded in the caller's order, travel as cache_key
        assertEquals("mid=42&appkey=k+1", signed.get("cache_key"));
        assertEquals(32, signed.get("randomNum").length());
        assertFalse(signed.get("timeStamp").isEmpty());
        // Keys in order appkey, mid, randomNum, timeStamp; values go in raw, so "k 1" keeps its
        // space; the secret follows with no separator, and cache_key is not signed.
        String expected = Md5Hasher.md5("appkey=k 1&mid=42&randomNum=" + signed.get("randomNum")
                + "&timeStamp=" + signed.get("timeStamp") + "SECRET");
        assertEquals(expected, signed.get("sign"));
    }

    @Test
    public void valueSignConcatenatesValuesInKeyOrderThenSecret() {
        Map<String, String> signed = new RequestSigner().signRequest(params(), "SECRET", 1);

        assertFalse(signed.containsKey("randomNum"));
        // Sorted keys appkey then mid give the values "k 1" and "42", joined as "k 142", then the
        // secret.
        assertEquals(Md5Hasher.md5("k 142SECRET"), signed.get("sign"));
    }

    @Test
    public void authStringCarriesEveryParameterAndIsSignedWithThem() {
        Map<String, String> signed = new RequestSigner().dispatchSign(params(), "SECRET", 2, -1);

        String auth = signed.get("auth_string");
        // Inside auth_string the values are url-encoded, so the space becomes +.
        assertTrue(auth.contains("appkey=k+1"));
        assertTrue(auth.contains("mid=42"));
        assertEquals("mid=42&appkey=k+1", signed.get("cache_key"));
        // the business parameters themselves are sent only inside auth_string
        assertFalse(signed.containsKey("mid"));
        // Here only auth_string, randomNum and timeStamp are signed, in that key order, then the
        // secret.
        String expected = Md5Hasher.md5("auth_string=" + auth + "&randomNum=" + signed.get("randomNum")
                + "&timeStamp=" + signed.get("timeStamp") + "SECRET");
        assertEquals(expected, signed.get("sign"));
    }
}
