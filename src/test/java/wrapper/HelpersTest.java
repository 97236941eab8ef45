/*
 * Checks the pure helpers: search URLs built from a template and a query, ISO-8601 durations
 * turned into clock strings, and RFC 3339 timestamps turned into epoch milliseconds.
 */
package wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void searchUrlBuildersEncodeTheQueryIntoTheTemplate() {
        // The query replaces %s in the template: é becomes its UTF-8 bytes %C3%A9, a space becomes
        // %20 rather than +, and & becomes %26.
        assertEquals("http://127.0.0.1:8080/?s=caf%C3%A9%20%26%20bar&feed=rss2",
                ActivityUtils.buildArraySearchUrl("café & bar", "http://127.0.0.1:8080/?s=%s&feed=rss2"));
        // A literal + is encoded as %2B and ? as %3F, so neither can be read as URL syntax.
        assertEquals("http://127.0.0.1:8080/wp-json/wp/v2/posts?search=a%2Bb%3F",
                ActivityUtils.buildObjectSearchUrl("a+b?", "http://127.0.0.1:8080/wp-json/wp/v2/posts?search=%s"));
    }

    @Test
    public void isoDurationsBecomeClocks() {
        // Hours are shown only when present: PT1H2M3S gives 01:02:03, while PT4M5S gives 04:05.
        assertEquals("01:02:03", TimeUtils.formatDuration("PT1H2M3S"));
        assertEquals("04:05", TimeUtils.formatDuration("PT4M5S"));
        assertEquals("00:45", TimeUtils.formatDuration("PT45S"));
        // A day part counts as 24 hours, so one day plus one hour gives 25, and the missing
        // minutes print as 00.
        assertEquals("25:00:07", TimeUtils.formatDuration("P1DT1H7S"));
        // Text that is not an ISO duration, or that has no parts after PT, gives an empty string.
        assertEquals("", TimeUtils.formatDuration("1:02:03"));
        assertEquals("", TimeUtils.formatDuration("PT"));
    }

    @Test
    public void rfc3339DatesBecomeMillis() {
        // The +02:00 offset moves the instant back two hours: 1614834367000 minus 7200000 is
        // 1614827167000.
        assertEquals(1614834367000L, TimeUtils.toMillis("2021-03-04T05:06:07Z", true));
        assertEquals(1614827167000L, TimeUtils.toMillis("2021-03-04T05:06:07.000+02:00", true));
        // A date in RFC 1123 form is not parsed and gives 0.
        assertEquals(0L, TimeUtils.toMillis("Thu, 04 Mar 2021 05:06:07 GMT", true));
    }
}
