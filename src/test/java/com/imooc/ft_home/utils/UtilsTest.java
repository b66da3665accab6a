/*
 * Checks that Utils.getCount prints counts under 10000 as digits and larger ones in 万, cut (not
 * rounded) to one decimal with a trailing .0 dropped.
 */
package com.imooc.ft_home.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void countsFrom10000OnAreShownIn10ThousandsCutToOneDecimal() {
        assertEquals("9999", Utils.getCount(9999));
        assertEquals("1万", Utils.getCount(10000));
        assertEquals("1.2万", Utils.getCount(12999));
        assertEquals("10万", Utils.getCount(100500));
    }
}
