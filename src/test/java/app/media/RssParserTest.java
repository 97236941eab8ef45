/*
 * Checks that RssParser turns an RSS byte stream, an Atom document, a feed parsed as HTML and two
 * shapes of JSON search answer into Entry and SearchItem values. Every test builds a fresh parser
 * with 5 and passes a feed id, then compares fields against fixed inputs. The shared RSS fixture
 * holds three items. The tests expect only two entries from it: a full item, and one that needs
 * fallbacks for its link, date, image and content.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import model.Entry;
import model.SearchItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

    /**
     * The instant that the RSS pubDate, the Atom updated element and the JSON date with a +00:00
     * offset must all convert to.
     */
    private static final long MILLIS = 1614834367000L; // 2021-03-04T05:06:07Z

    /**
     * The title's &amp; checks entity decoding. The CDATA blocks check that markup in description
     * and content:encoded is kept as raw text. The third item has no link, and its guid is marked
     * as not a permalink.
     */
    private static final String RSS = "<rss version=\"2.0\"><channel><title>T</title><link>https://n.test/</link>"
            + "<item><title>One &amp; two</title><link>https://n.test/1</link><pubDate>Thu, 04 Mar 2021 05:06:07 GMT</pubDate>"
            + "<description><![CDATA[<p>Short</p>]]></description><content:encoded><![CDATA[<p>Long</p>]]></content:encoded>"
            + "<dc:creator>Ann</dc:creator><media:thumbnail url=\"https://n.test/t.jpg\"/>"
            + "<enclosure url=\"https://n.test/a.mp3\" type=\"audio/mpeg\" length=\"1\"/></item>"
            + "<item><title>No link, no date</title><guid>https://n.test/2</guid><description>Plain <img src=\"https://n.test/i.jpg\"></description></item>"
            + "<item><title>Nothing to link</title><guid isPermaLink=\"false\">abc-3</guid></item></channel></rss>";

    @Test
    public void rssStreamGivesEntries() throws Exception {
        // The 3 given here as feed id is copied into each entry, as the feedId check below shows.
        List<Entry> entries = new RssParser(5).parseEntryStream(3, new ByteArrayInputStream(RSS.getBytes(StandardCharsets.UTF_8)));
        // Two, not three: the item with neither a link nor a permalink guid yields no entry.
        assertEquals(2, entries.size());
        Entry first = entries.get(0);
        assertEquals(3, first.feedId);
        assertEquals("One & two", first.title);
        assertEquals("https://n.test/1", first.link);
        assertEquals(MILLIS, first.timestamp);
        assertEquals("<p>Short</p>", first.description);
        assertEquals("<p>Long</p>", first.content);
        assertEquals("Ann", first.author);
        // The media:thumbnail url becomes imageUrl, and the enclosure url becomes mediaUrl.
        assertEquals("https://n.test/t.jpg", first.imageUrl);
        assertEquals("https://n.test/a.mp3", first.mediaUrl);
        // no link: the guid stands in; no date: empty text and timestamp 0; image from the description
        Entry second = entries.get(1);
        assertEquals("https://n.test/2", second.link);
        assertEquals("", second.pubDate);
        assertEquals(0L, second.timestamp);
        assertEquals("https://n.test/i.jpg", second.imageUrl);
        assertNull(second.mediaUrl);
        // Without content:encoded, content falls back to the description text.
        assertEquals(second.description, second.content);
    }

    @Test
    public void atomDocumentGivesEntries() {
        String atom = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><link href=\"https://a.test/\"/><entry>"
                + "<title type=\"html\">Atom &lt;b&gt;one&lt;/b&gt;</title><link rel=\"enclosure\" type=\"video/mp4\" href=\"https://a.test/v.mp4\"/>"
                + "<link rel=\"alternate\" href=\"https://a.test/1\"/><id>tag:a.test,2021:1</id><updated>2021-03-04T05:06:07Z</updated>"
                + "<summary>Sum</summary><author><name>Bo</name><email>b@a.test</email></author></entry></feed>";
        // parseEntryDocument takes a jsoup Document that is already parsed; the XML parser keeps
        // the Atom link elements with their attributes.
        Entry entry = new RssParser(5).parseEntryDocument(1, Jsoup.parse(atom, "", Parser.xmlParser())).get(0);
        // A title of type html is entity-decoded once, so the escaped tags come back as markup.
        assertEquals("Atom <b>one</b>", entry.title);
        // The alternate link wins over the enclosure link, which goes to mediaUrl instead.
        assertEquals("https://a.test/1", entry.link);
        assertEquals("https://a.test/v.mp4", entry.mediaUrl);
        assertEquals(MILLIS, entry.timestamp);
        // Only the author's name is kept; the email is ignored.
        assertEquals("Bo", entry.author);
        // With no content element, the summary fills content.
        assertEquals("Sum", entry.content);
    }

    @Test
    public void feedParsedAsHtmlKeepsLinks() {
        // jsoup's connection parses a feed served as text/html with its HTML parser: <link> is empty there
        List<Entry> entries = new RssParser(5).parseEntryDocument(1, Jsoup.parse(RSS));
        // Both usable items are still found, and the first keeps its link despite the HTML parse.
        assertEquals(2, entries.size());
        assertEquals("https://n.test/1", entries.get(0).link);
    }

    @Test
    public void jsonSearchAnswersGiveSearchItems() throws Exception {
        RssParser parser = new RssParser(5);
        // The array's objects nest title, excerpt and content under rendered. The second object
        // has no link and is expected to be skipped.
        List<SearchItem> fromArray = parser.parseSearchArray(2, new JSONArray("[{\"link\":\"https://w.test/p\","
                + "\"date\":\"2021-03-04T05:06:07\",\"title\":{\"rendered\":\"WP\"},\"excerpt\":{\"rendered\":\"<p>Ex</p>\"},"
                + "\"content\":{\"rendered\":\"<img src=\\\"https://w.test/i.jpg\\\">\"},\"author\":7},{\"title\":{\"rendered\":\"No link\"}}]"));
        assertEquals(1, fromArray.size());
        SearchItem item = fromArray.get(0);
        assertEquals("WP", item.title);
        assertEquals("<p>Ex</p>", item.description);
        // The date text is kept as given in pubDate.
        assertEquals("2021-03-04T05:06:07", item.pubDate);
        // With no image field, imageUrl comes from the img in the rendered content.
        assertEquals("https://w.test/i.jpg", item.imageUrl);
        // A numeric author id gives an empty author, not the number.
        assertEquals("", item.author);

        // The object shape puts its results under posts, with URL as the link, an author object
        // with a name, and featured_image as the image.
        SearchItem fromObject = parser.parseSearchObject(2, new JSONObject("{\"found\":1,\"posts\":[{\"URL\":\"https://c.test/p\","
                + "\"title\":\"Obj\",\"date\":\"2021-03-04T05:06:07+00:00\",\"author\":{\"name\":\"Cy\"},"
                + "\"featured_image\":\"https://c.test/f.jpg\"}]}")).get(0);
        assertEquals("https://c.test/p", fromObject.link);
        assertEquals(MILLIS, fromObject.timestamp);
        assertEquals("Cy", fromObject.author);
        assertEquals("https://c.test/f.jpg", fromObject.imageUrl);
    }
}
