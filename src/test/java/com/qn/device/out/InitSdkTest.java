/*
 * Feeds initSdk files, file URIs and inline content that cannot be a licence, and checks the
 * single status code each call reports. Phone.bleApi gives a phone with BLE and the Bluetooth
 * permission. Phone.Results queues every code, so each assertion consumes exactly one code in call
 * order.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qn.device.constant.CheckStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * initSdk is a licence check: no init file here passes it, so each call ends in a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content as UTF-8 to a new file in the rule's folder, which is removed after each
     * test.
     */
    private File file(String content) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void initSdkReadsDecryptsAndRefusesAFileThatIsNoLicence() throws IOException {
        Phone.Results results = new Phone.Results();
        Phone.bleApi().initSdk("appId", file("hello").getAbsolutePath(), results);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) results.next());
        // A null here shows the refusal was reported once and not followed by a second callback.
        assertNull(results.next());
    }

    @Test
    public void initSdkRefusesMissingBlankAndForeignInput() throws IOException {
        QNBleApi api = Phone.bleApi();
        Phone.Results results = new Phone.Results();
        int fileUri = CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode();

        // A missing file, an empty one and one holding only line breaks all give the same
        // first-data-file error, so blank content counts as no file.
        api.initSdk("appId", new File(folder.getRoot(), "missing").getAbsolutePath(), results);
        assertEquals(fileUri, (int) results.next());
        api.initSdk("appId", file("").getAbsolutePath(), results);
        assertEquals(fileUri, (int) results.next());
        api.initSdk("appId", file("\n\n").getAbsolutePath(), results);
        assertEquals(fileUri, (int) results.next());

        api.initSdk("appId", URI.create("http://example.invalid/init"), results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), (int) results.next());
        api.initSdk("appId", file("hello").toURI(), results);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) results.next());

        // With the content passed directly and false, text that is no licence fails as an init
        // file, while empty text fails as an illegal argument.
        api.initSdk("appId", "hello", false, results);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) results.next());
        api.initSdk("appId", "", false, results);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), (int) results.next());

        // The file here would otherwise give ERROR_INIT_FILE, so the app id and BLE support are
        // judged before the file content.
        api.initSdk(null, file("hello").getAbsolutePath(), results);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), (int) results.next());
        // Turned off last, because it changes the phone for every call after it in this test.
        Phone.setBle(false);
        api.initSdk("appId", file("hello").getAbsolutePath(), results);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode(), (int) results.next());
    }
}
