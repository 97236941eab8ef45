/*
 * Checks FileDataSource over a 1000-byte temporary file: opening at an offset reports the bytes
 * left, reads return exactly the rest, and a start past the end fails with a reason code.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDataSourceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsFromAnOffsetToTheEndAndRefusesAStartPastTheEnd() throws Exception {
        byte[] content = new byte[1000];
        // Byte i holds the low eight bits of i, so a read from the wrong place shows in the
        // comparison.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = tmp.newFile();
        Files.write(file.toPath(), content);
        Uri uri = Uri.fromFile(file);

        FileDataSource source = new FileDataSource();
        // Length -1 reads to the end, so 1000 - 200 = 800 bytes remain.
        assertEquals(800, source.open(new SourceSpec(uri, 200, -1)));
        byte[] read = new byte[1000];
        int total = 0;
        // Each call reads at most 300 bytes into the next free slot, until -1 marks the end.
        for (int n; (n = source.read(read, total, 300)) != -1; ) total += n;
        source.close();
        assertArrayEquals(Arrays.copyOfRange(content, 200, 1000), Arrays.copyOf(read, total));

        try {
            source.open(new SourceSpec(uri, 1001, -1));
            fail();
        } catch (FileSourceException e) {
            assertEquals(2008, e.reason);
        }
    }
}
