/*
 * Exercises KeywordSuggestionManager over one keyword list set before each test. Each keyword
 * names the sources that serve it and the types each source offers. Text lookups match whole
 * keywords regardless of case, and source picking and filtering route a keyword to a source for a
 * type, with fb when no listed source serves it. A separate unicode model turns found phrases into
 * emoji strings delivered through a callback.
 */
package com.myapp.MyKeyboard.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.models.MSGKeywordModel;
import com.myapp.MyKeyboard.models.MSGSuggestionUnicodeModel;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KeywordSuggestionManagerTest {
    private KeywordSuggestionManager manager;

    @Before
    public void setUp() {
        manager = new KeywordSuggestionManager();
        // pizza is served by am for sb and by sdk for ba and ct; coffee only by mp for ba; happy
        // birthday only by sdk for sbt.
        manager.setKeywords(Arrays.asList(new Gson().fromJson("["
                + "{\"keyword\":\"pizza\",\"iau_sources\":{\"am\":{\"types\":[\"sb\"]},\"sdk\":{\"types\":[\"ba\",\"ct\"]}}},"
                + "{\"keyword\":\"coffee\",\"iau_sources\":{\"mp\":{\"types\":[\"ba\"]}}},"
                + "{\"keyword\":\"happy birthday\",\"iau_sources\":{\"sdk\":{\"types\":[\"sbt\"]}}}]", MSGKeywordModel[].class)));
    }

    @Test
    public void findsWholeKeywordsOfTheRequestedTypeInTypedText() {
        assertEquals(Arrays.asList("pizza", "coffee"), manager.getSuggestionsFor("Pizza and COFFEE later", "ba"));
        assertEquals(Collections.singletonList("pizza"), manager.getSuggestionsFor("pizza and coffee", "sb"));
        // With a null type any keyword counts, and the two-word keyword matches despite capitals
        // and the surrounding punctuation.
        assertEquals(Collections.singletonList("happy birthday"), manager.getKeywordsFor("well, Happy Birthday!", null));
        // Matches must be whole words: pizzas and coffeehouse contain keywords but give no match.
        assertFalse(manager.checkMatch("pizzas and coffeehouse", null));

        manager.setQuery("coffee time");
        assertTrue(manager.hasMatchFor("ba"));
        assertFalse(manager.hasMatchFor("ct"));
    }

    @Test
    public void picksTheFirstSourceServingTheTypeElseTheBackend() {
        // The first keyword in list order that has a source for the type decides: pizza comes
        // first, and sdk serves ba.
        assertEquals("sdk", manager.pickSource(Arrays.asList("pizza", "coffee"), "ba"));
        assertEquals("mp", manager.pickSource(Arrays.asList("coffee", "pizza"), "ba"));
        assertEquals("am", manager.pickSource(Collections.singletonList("pizza"), "sb"));
        // Only pizza has a ct source and it is not in the list, so the result falls back to fb.
        assertEquals("fb", manager.pickSource(Arrays.asList("coffee", "tea"), "ct"));
        assertTrue(manager.hasSource(Arrays.asList("tea", "pizza"), "ct"));
        assertFalse(manager.hasSource(Arrays.asList("tea", "coffee"), "ct"));
    }

    @Test
    public void filtersKeywordsBySourceAndKeepsUnservedOnesForTheBackend() {
        List<String> typed = Arrays.asList("pizza", "coffee", "tea", null);
        assertEquals(Collections.singletonList("pizza"), manager.filterByTypes(typed, "sdk", "ba"));
        assertEquals(Collections.singletonList("coffee"), manager.filterByTypes(typed, "mp", "ba"));
        // With fb the filter keeps the words no source serves for the type: only tea, which has no
        // entry, because pizza and coffee both have a ba source; for ct, coffee joins it.
        assertEquals(Collections.singletonList("tea"), manager.filterByTypes(typed, "fb", "ba"));
        assertEquals(Arrays.asList("coffee", "tea"), manager.filterByTypes(typed, "fb", "ct"));
    }

    @Test
    public void turnsPhrasesFoundInTextIntoTheirEmojis() {
        // Icon ids map to a hex code point, a literal character or space-separated code points;
        // phrases map to lists of icon ids, one of which has no mapping.
        manager.setUnicodeModel(new Gson().fromJson("{\"iconIdsToEmojiUnicodes\":{\"cake\":\"1F382\",\"party\":\"\uD83C\uDF89\",\"family\":\"1F468 200D 1F469\"},"
                + "\"phrasesToIcons\":{\"happy birthday\":{\"icons\":[\"cake\",\"party\",\"cake\"]},\"family\":{\"icons\":[\"family\",\"unknown\"]}}}",
                MSGSuggestionUnicodeModel.class));

        List<String> phrases = manager.getSavedSuggestions("Happy birthday, dear");
        assertEquals(Collections.singletonList("happy birthday"), phrases);
        assertFalse(manager.hasSavedSuggestions("birthday party"));

        List<List<String>> delivered = new ArrayList<>();
        // Results arrive through the callback without idling the looper here, and the repeated
        // cake icon is delivered once.
        manager.fetchSuggestionsForKeywords(delivered::add, phrases);
        manager.fetchSuggestionsForKeywords(delivered::add, Collections.singletonList("no such phrase"));
        // The query path finds family in the text itself, drops the unmapped icon and joins the
        // three code points into one string.
        manager.fetchSuggestionsForQuery(delivered::add, "my family");
        assertEquals(Arrays.asList(Arrays.asList("\uD83C\uDF82", "\uD83C\uDF89"),
                Collections.singletonList(new String(new int[]{0x1F468, 0x200D, 0x1F469}, 0, 3))), delivered);
    }

    @Test
    public void aNewSessionThatCannotReloadThePhrasesKeepsTheHeldOnes() throws Exception {
        manager.setUnicodeModel(new Gson().fromJson("{\"iconIdsToEmojiUnicodes\":{\"cake\":\"1F382\"},"
                + "\"phrasesToIcons\":{\"happy birthday\":{\"icons\":[\"cake\"]}}}", MSGSuggestionUnicodeModel.class));
        int closedPort;
        // Opening and then closing a server socket leaves a local port with nothing listening, so
        // any request to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.REMOTE_HOST_PROPERTY, "127.0.0.1:" + closedPort);
        try {
            manager.onInputStarted();
            List<List<String>> delivered = new ArrayList<>();
            manager.fetchSuggestionsForKeywords(delivered::add, Collections.singletonList("happy birthday"));
            // Waits up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so a
            // callback posted to it can run before the check.
            for (int i = 0; i < 100 && delivered.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(Collections.singletonList(Collections.singletonList("\uD83C\uDF82")), delivered);
        } finally {
            System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        }
    }
}
