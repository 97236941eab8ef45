/*
 * Checks that HtmlParser turns each article element of a page into an entry, taking its title,
 * link, time, description, author, image and audio, and resolving relative URLs against the page's
 * canonical link.
 */
package html;

import static org.junit.Assert.assertEquals;


import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import model.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlParserTest {

    @Test
    public void pageArticlesGiveEntries() throws Exception {
        String page = "<html><head><link rel=\"canonical\" href=\"https://h.test/news/\"></head><body>"
                + "<article><h2><a href=\"/a/1\">First</a></h2><time datetime=\"2021-03-04T05:06:07Z\">4 March</time>"
                + "<p>Intro</p><span class=\"author\">Di</span><img src=\"img/1.jpg\"><audio src=\"/s.mp3\"></audio></article>"
                + "<article><h2>No link</h2><p>x</p></article></body></html>";
        // The second article has no link and yields no entry, so only one comes back.
        List<Entry> entries = new HtmlParser(7).parseEntryStream(4, new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, entries.size());
        Entry entry = entries.get(0);
        assertEquals("First", entry.title);
        // Relative URLs resolve against the canonical href: /a/1 and /s.mp3 go to the host root,
        // while img/1.jpg lands under the canonical page's own path.
        assertEquals("https://h.test/a/1", entry.link);
        // The time comes from the datetime attribute, in milliseconds since the epoch, not from
        // the element's visible text.
        assertEquals(1614834367000L, entry.timestamp);
        assertEquals("Intro", entry.description);
        assertEquals("Di", entry.author);
        assertEquals("https://h.test/news/img/1.jpg", entry.imageUrl);
        assertEquals("https://h.test/s.mp3", entry.mediaUrl);
    }
}
