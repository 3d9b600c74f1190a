package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastUserNameStoreTest {
    @Test
    public void remembersTheLastUserNameAcrossInstances() {
        new LastUserNameStore(RuntimeEnvironment.getApplication()).saveLastUserName("13800000000");
        assertEquals("13800000000", new LastUserNameStore(RuntimeEnvironment.getApplication()).getLastUserName());
        new LastUserNameStore(RuntimeEnvironment.getApplication()).saveLastUserName(null);
        assertNull(new LastUserNameStore(RuntimeEnvironment.getApplication()).getLastUserName());
    }
}
