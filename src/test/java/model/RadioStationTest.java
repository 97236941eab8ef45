/*
 * Checks that RadioStation.fromJson reads the stations array in order, leaving missing optional
 * fields at their defaults.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioStationTest {

    @Test
    public void stationsAreReadInOrderWithOptionalDescriptionAndImage() throws Exception {
        List<RadioStation> stations = RadioStation.fromJson("{\"stations\":["
                + "{\"name\":\"One\",\"description\":\"News\",\"image_url\":\"http://127.0.0.1/one.png\",\"stream_uri\":\"http://127.0.0.1/one\"},"
                + "{\"name\":\"Two\",\"stream_uri\":\"http://127.0.0.1/two\"}]}");
        assertEquals(2, stations.size());
        assertEquals("News", stations.get(0).description);
        assertEquals("http://127.0.0.1/one.png", stations.get(0).imageUrl);
        assertEquals("Two", stations.get(1).name);
        assertEquals("http://127.0.0.1/two", stations.get(1).streamUri);
        // A missing description reads as an empty string, while a missing image_url stays null.
        assertEquals("", stations.get(1).description);
        assertNull(stations.get(1).imageUrl);
    }
}
