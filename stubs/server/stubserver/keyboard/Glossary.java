// Stand-in for the translation service: not a translator, only a plain word-by-word glossary of a few dozen words in six languages.
package stubserver.keyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each row gives one word in every language, English first. A text is translated word by word
 * through English; a word the glossary lacks stays as it is, and so does everything between words.
 */
final class Glossary {
    static final String[] LANGUAGES = {"en", "es", "fr", "de", "it", "pt"};

    /** Language names, one row per language, written in each of LANGUAGES in turn. */
    private static final String[] NAMES = {
            "en|English|inglés|anglais|Englisch|inglese|inglês",
            "es|Spanish|español|espagnol|Spanisch|spagnolo|espanhol",
            "fr|French|francés|français|Französisch|francese|francês",
            "de|German|alemán|allemand|Deutsch|tedesco|alemão",
            "it|Italian|italiano|italien|Italienisch|italiano|italiano",
            "pt|Portuguese|portugués|portugais|Portugiesisch|portoghese|português",
    };

    private static final String[] WORDS = {
            "hello|hola|bonjour|hallo|ciao|olá",
            "goodbye|adiós|au revoir|tschüss|arrivederci|tchau",
            "good|bueno|bon|gut|buono|bom",
            "morning|mañana|matin|morgen|mattina|manhã",
            "night|noche|nuit|nacht|notte|noite",
            "thanks|gracias|merci|danke|grazie|obrigado",
            "yes|sí|oui|ja|sì|sim",
            "no|no|non|nein|no|não",
            "please|por favor|s'il vous plaît|bitte|per favore|por favor",
            "friend|amigo|ami|freund|amico|amigo",
            "love|amor|amour|liebe|amore|amor",
            "i|yo|je|ich|io|eu",
            "you|tú|tu|du|tu|você",
            "my|mi|mon|mein|mio|meu",
            "we|nosotros|nous|wir|noi|nós",
            "is|es|est|ist|è|é",
            "the|el|le|der|il|o",
            "and|y|et|und|e|e",
            "cat|gato|chat|katze|gatto|gato",
            "dog|perro|chien|hund|cane|cão",
            "coffee|café|café|kaffee|caffè|café",
            "pizza|pizza|pizza|pizza|pizza|pizza",
            "water|agua|eau|wasser|acqua|água",
            "party|fiesta|fête|party|festa|festa",
            "happy|feliz|heureux|glücklich|felice|feliz",
            "birthday|cumpleaños|anniversaire|geburtstag|compleanno|aniversário",
            "see|ver|voir|sehen|vedere|ver",
            "later|luego|plus tard|später|dopo|depois",
            "where|dónde|où|wo|dove|onde",
            "today|hoy|aujourd'hui|heute|oggi|hoje",
            "tomorrow|mañana|demain|morgen|domani|amanhã",
            "beautiful|hermoso|beau|schön|bello|bonito",
            "house|casa|maison|haus|casa|casa",
    };

    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

    /** Per language: word -> English, English -> word (first row wins). */
    private final Map<String, Map<String, String>> toEnglish = new HashMap<>();
    private final Map<String, Map<String, String>> fromEnglish = new HashMap<>();

    Glossary() {
        for (String row : WORDS) {
            String[] cells = row.split("\\|");
            for (int i = 0; i < LANGUAGES.length; i++) {
                toEnglish.computeIfAbsent(LANGUAGES[i], k -> new HashMap<>()).putIfAbsent(cells[i], cells[0]);
                fromEnglish.computeIfAbsent(LANGUAGES[i], k -> new HashMap<>()).putIfAbsent(cells[0], cells[i]);
            }
        }
    }

    static boolean supports(String language) {
        return indexOf(language) >= 0;
    }

    private static int indexOf(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(language)) return i;
        }
        return -1;
    }

    /** Code -> name, named in the target language (English when the target is unknown). */
    static Map<String, String> languageNames(String target) {
        // With no target, the Cloud Translation v2 languages call lists codes without names; here
        // a missing or unknown target gets the English names instead.
        int column = Math.max(0, indexOf(target)) + 1;
        Map<String, String> names = new LinkedHashMap<>();
        for (String row : NAMES) {
            String[] cells = row.split("\\|");
            names.put(cells[0], cells[column]);
        }
        return names;
    }

    /** The language whose glossary knows most words of the text; English on a tie or none. */
    String detect(String text) {
        String best = "en";
        int bestHits = 0;
        for (String language : LANGUAGES) {
            int hits = 0;
            for (String word : words(text)) {
                if (toEnglish.get(language).containsKey(word)) hits++;
            }
            if (hits > bestHits) {
                best = language;
                bestHits = hits;
            }
        }
        return best;
    }

    String translate(String text, String source, String target) {
        Matcher matcher = WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            out.append(text, last, matcher.start());
            String word = matcher.group();
            String lower = word.toLowerCase(Locale.ROOT);
            String english = toEnglish.get(source).get(lower);
            String translated = english == null ? null : fromEnglish.get(target).get(english);
            out.append(translated == null ? word : matchCase(word, translated));
            last = matcher.end();
        }
        return out.append(text.substring(last)).toString();
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) words.add(matcher.group().toLowerCase(Locale.ROOT));
        return words;
    }

    private static String matchCase(String original, String translated) {
        if (original.length() > 1 && original.equals(original.toUpperCase(Locale.ROOT))) {
            return translated.toUpperCase(Locale.ROOT);
        }
        if (Character.isUpperCase(original.charAt(0))) {
            return Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
        }
        return translated;
    }
}
