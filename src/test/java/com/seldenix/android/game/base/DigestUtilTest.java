package com.seldenix.android.game.base;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DigestUtilTest {

    /** A blank text has no digest: the hash is null, not a crash. */
    @Test
    public void hashOfABlankTextIsNull() {
        assertNull(DigestUtil.hashString("  "));
    }
}
