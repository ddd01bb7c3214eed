/*
 * Checks that setLogListener routes the SDK's log lines to one listener at a time. A failed
 * initSdk on a missing path serves only to produce log output. Each round compares list sizes to
 * prove the previous listener stopped hearing.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogListenerTest {

    @Test
    public void logListenerHearsTheLibrarysLogsUntilReplaced() {
        QNBleApi api = Phone.bleApi();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        api.setLogListener(first::add);
        api.initSdk("appId", "/no/such/init/file", new Phone.Results());
        // idle() lets anything the SDK posted to the main looper log before the lists are read.
        Phone.idle();
        assertTrue(first.stream().anyMatch(l -> l.contains("firstDataFilePath:/no/such/init/file")));

        int heard = first.size();
        api.setLogListener(second::add);
        api.initSdk("appId", "/no/such/init/file", new Phone.Results());
        Phone.idle();
        assertEquals(heard, first.size());
        assertTrue(second.stream().anyMatch(l -> l.contains("firstDataFilePath")));

        int heardBySecond = second.size();
        // null detaches the listener, so neither list grows.
        api.setLogListener(null);
        api.initSdk("appId", "/no/such/init/file", new Phone.Results());
        Phone.idle();
        assertEquals(heard, first.size());
        assertEquals(heardBySecond, second.size());
    }
}
