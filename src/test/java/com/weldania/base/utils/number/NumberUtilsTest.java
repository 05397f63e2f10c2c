package com.weldania.base.utils.number;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The quotient the progress bar and the topic pictures scale by. */
public class NumberUtilsTest {

    @Test
    public void divideSafelyGivesTheQuotient() {
        assertEquals(2.25, NumberUtils.divideSafely(9, 4, 2), 0);
        assertEquals(0.05, NumberUtils.divideSafely(1, 20, 2), 0);
    }
}
