/*
 * Holds translated texts for the YouTube player's error dialog and its get, enable and update
 * dialogs, one row of ten strings per locale, and merges a locale's row into a caller's map. The
 * static block fills LOCALES once, when the class loads. addLocaleEntries pairs each row position
 * with the key at the same position in KEYS, so rows and KEYS must keep the same order. Only exact
 * locale strings match: "pt_BR" has its own row, while a locale such as "de_AT" finds nothing.
 */
package e;

import java.util.HashMap;
import java.util.Map;

/** Translations of the YouTube player's error and recovery dialog texts. */
public final class MapUtils {

    /** The keys, in the order of each row of {@link #LOCALES}. */
    private static final String[] KEYS = {
            "error_initializing_player",
            "get_youtube_app_title", "get_youtube_app_text", "get_youtube_app_action",
            "enable_youtube_app_title", "enable_youtube_app_text", "enable_youtube_app_action",
            "update_youtube_app_title", "update_youtube_app_text", "update_youtube_app_action",
    };

    /** Texts by language ("de") or language and country ("pt_BR"). */
    private static final Map<String, String[]> LOCALES = new HashMap<>();

    static {
        // Each row follows KEYS: first the player error, then title, text and action for getting,
        // enabling and updating the app; each action repeats its title.
        LOCALES.put("de", new String[] {
                "Beim Initialisieren des YouTube-Players ist ein Fehler aufgetreten.",
                "YouTube App herunterladen",
                "Diese App funktioniert nur mit der YouTube App, die auf deinem Gerät fehlt.",
                "YouTube App herunterladen",
                "YouTube App aktivieren",
                "Diese App funktioniert nur, wenn du die YouTube App aktivierst.",
                "YouTube App aktivieren",
                "YouTube App aktualisieren",
                "Diese App funktioniert nur, wenn du die YouTube App aktualisierst.",
                "YouTube App aktualisieren",
        });
        LOCALES.put("es", new String[] {
                "Se ha producido un error al inicializar el reproductor de YouTube.",
                "Descargar YouTube",
                "Esta aplicación no funcionará sin la aplicación YouTube, que no está instalada en el dispositivo.",
                "Descargar YouTube",
                "Habilitar YouTube",
                "Esta aplicación no funcionará si no habilitas la aplicación YouTube.",
                "Habilitar YouTube",
                "Actualizar YouTube",
                "Esta aplicación no funcionará si no actualizas la aplicación YouTube.",
                "Actualizar YouTube",
        });
        LOCALES.put("fr", new String[] {
                "Une erreur s'est produite lors de l'initialisation du lecteur YouTube.",
                "Télécharger YouTube",
                "Cette application ne fonctionnera pas sans l'application YouTube, qui n'est pas installée sur votre appareil.",
                "Télécharger YouTube",
                "Activer YouTube",
                "Cette application ne fonctionnera que si vous activez l'application YouTube.",
                "Activer YouTube",
                "Mettre à jour YouTube",
                "Cette application ne fonctionnera que si vous mettez à jour l'application YouTube.",
                "Mettre à jour YouTube",
        });
        LOCALES.put("pt", new String[] {
                "Ocorreu um erro ao inicializar o leitor do YouTube.",
                "Obter a aplicação YouTube",
                "Esta aplicação não funciona sem a aplicação YouTube, que não está instalada no seu dispositivo.",
                "Obter a aplicação YouTube",
                "Ativar a aplicação YouTube",
                "Esta aplicação só funciona se ativar a aplicação YouTube.",
                "Ativar a aplicação YouTube",
                "Atualizar a aplicação YouTube",
                "Esta aplicação só funciona se atualizar a aplicação YouTube.",
                "Atualizar a aplicação YouTube",
        });
        // Keyed by language and country, so it is found only when the caller passes "pt_BR"; plain
        // "pt" gets the row above.
        LOCALES.put("pt_BR", new String[] {
                "Ocorreu um erro ao inicializar o player do YouTube.",
                "Baixar o app YouTube",
                "Este app não funciona sem o app YouTube, que não está instalado no seu dispositivo.",
                "Baixar o app YouTube",
                "Ativar o app YouTube",
                "Este app só funciona se você ativar o app YouTube.",
                "Ativar o app YouTube",
                "Atualizar o app YouTube",
                "Este app só funciona se você atualizar o app YouTube.",
                "Atualizar o app YouTube",
        });
    }

    /**
     * No instances; the class only offers its static lookup.
     */
    private MapUtils() {
    }

    /**
     * Puts the texts known for {@code locale} into {@code map}, replacing the ones there; a locale
     * without texts leaves the map as it is.
     */
    public static void addLocaleEntries(Map<String, String> map, String locale) {
        // The lookup gives null both for an unknown locale and for a null one, since HashMap
        // accepts a null key.
        String[] texts = LOCALES.get(locale);
        if (texts == null) {
            return;
        }
        // Walks KEYS, so every row needs at least as many texts as there are keys; each row here
        // holds exactly ten.
        for (int i = 0; i < KEYS.length; i++) {
            // Overwrites what the map held for that key; for "de", "get_youtube_app_title" becomes
            // "YouTube App herunterladen".
            map.put(KEYS[i], texts[i]);
        }
    }
}
