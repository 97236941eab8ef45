/*
 * Checks that locale texts layer over defaults: language entries, then language-and-country
 * entries, with unknown locales leaving the English default in place.
 */
package e;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class MapUtilsTest {

    /** As the player screen does it: English defaults, then the language, then language and country. */
    private static HashMap<String, String> localize(String language, String country) {
        HashMap<String, String> map = new HashMap<>();
        map.put("get_youtube_app_title", "Get YouTube App");
        MapUtils.addLocaleEntries(map, language);
        // Applied second, so any country-specific text overwrites the language text under the same
        // key.
        MapUtils.addLocaleEntries(map, language + "_" + country);
        return map;
    }

    @Test
    public void countryTextsOverrideLanguageTextsAndUnknownLocalesKeepTheDefaults() {
        // pt_PT and pt_BR give different texts for the same key, which only the country layer can
        // produce; xx_YY adds nothing.
        assertEquals("Obter a aplicação YouTube", localize("pt", "PT").get("get_youtube_app_title"));
        assertEquals("Baixar o app YouTube", localize("pt", "BR").get("get_youtube_app_title"));
        assertEquals("Get YouTube App", localize("xx", "YY").get("get_youtube_app_title"));
    }
}
