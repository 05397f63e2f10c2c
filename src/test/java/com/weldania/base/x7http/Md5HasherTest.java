package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The digest every request signature is made of. */
@RunWith(RobolectricTestRunner.class)
public class Md5HasherTest {

    @Test
    public void md5IsLowercaseHexWithEachBytePadded() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hasher.md5("abc"));
        // a digest whose first byte is below 0x10 keeps its leading zero
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Hasher.md5("a"));
    }

    @Test
    public void md5OfNullIsEmpty() {
        assertEquals("", Md5Hasher.md5(null));
    }
}
