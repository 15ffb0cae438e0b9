// Stand-in data for the keyboard's remote services: a small made-up catalogue, not real content.
package stubserver.keyboard;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data the server answers from. Media ids are the ids below; GIFs are made from words. */
final class Catalog {
    static final class Item {
        String id, title;
        List<String> tags = new ArrayList<>();
    }

    static final class Category {
        String id, name, format;
        List<Item> items;
    }

    static final class Place {
        String id, name;
        double lat, lng, radius;
        List<Item> stickers;
    }

    static final class Unit {
        String id, iaut, title;
        List<String> keywords;
    }

    static final class Keyword {
        String keyword;
        /** Source -> the request types it serves. */
        Map<String, List<String>> sources;
    }

    static final class Ad {
        /** The marketplace's ids are numbers; its media and pages are named "am-" + id. */
        int id;
        String term;
        List<String> keywords;
    }

    static final class Gif {
        final String id, title;
        final List<String> words;

        Gif(String id, String title, List<String> words) {
            this.id = id;
            this.title = title;
            this.words = words;
        }
    }

    JsonObject config;
    Map<String, String> profile;
    List<Category> categories;
    List<Place> places;
    List<Unit> units;
    List<Keyword> keywords;
    List<Ad> ads;
    Map<String, String> emojiIcons;
    Map<String, List<String>> emojiPhrases;
    List<String> gifSubjects;
    /** Action -> the moods it is found under. */
    Map<String, List<String>> gifActions;
    final transient List<Gif> gifs = new ArrayList<>();

    static Catalog load() {
        Catalog catalog = new Gson().fromJson(DATA, Catalog.class);
        // Every action of every subject is one GIF, e.g. "Cat dance" with the words cat, dance, happy, funny.
        catalog.gifActions.forEach((action, moods) -> {
            for (String subject : catalog.gifSubjects) {
                String title = Character.toUpperCase(subject.charAt(0)) + subject.substring(1) + " " + action;
                List<String> words = new ArrayList<>(List.of(subject, action));
                words.addAll(moods);
                catalog.gifs.add(new Gif(subject + "-" + action, title, words));
            }
        });
        return catalog;
    }

    private static final String DATA = """
            {
              "config": {"il": 3, "ii": 60, "dg": ["age_range", "gender", "country"], "lge": true, "ba": true, "lgw": true},
              "profile": {"age_range": "25-34", "gender": "unspecified", "country": "US", "language": "en"},
              "categories": [
                {"id": "greetings", "name": "Greetings", "format": "png", "items": [
                  {"id": "hello-sun", "title": "Hello", "tags": ["hello", "hi", "morning"]},
                  {"id": "hello-wave", "title": "Hi there", "tags": ["hi", "hello", "wave"]},
                  {"id": "good-night", "title": "Good night", "tags": ["night", "sleep"]}]},
                {"id": "party", "name": "Party", "format": "gif", "items": [
                  {"id": "confetti", "title": "Confetti", "tags": ["party", "birthday", "congrats"]},
                  {"id": "cake", "title": "Birthday cake", "tags": ["birthday", "cake"]}]},
                {"id": "food", "name": "Food", "format": "png", "items": [
                  {"id": "pizza-slice", "title": "Pizza time", "tags": ["pizza", "hungry", "dinner"]},
                  {"id": "coffee-cup", "title": "Coffee break", "tags": ["coffee", "latte", "morning"]}]},
                {"id": "clips", "name": "Clips", "format": "mp4", "items": [
                  {"id": "cheers", "title": "Cheers", "tags": ["party", "cheers"]},
                  {"id": "ocean", "title": "Ocean", "tags": ["beach", "ocean", "summer"]},
                  {"id": "popcorn", "title": "Movie night", "tags": ["movie", "cinema", "popcorn"]}]}
              ],
              "places": [
                {"id": "loc-ferry-building", "name": "Ferry Building, San Francisco", "lat": 37.7955, "lng": -122.3937, "radius": 2000,
                 "stickers": [{"id": "sf-bridge", "title": "Golden Gate"}, {"id": "sf-cable-car", "title": "Cable car"}]},
                {"id": "loc-eiffel-tower", "name": "Eiffel Tower, Paris", "lat": 48.8584, "lng": 2.2945, "radius": 3000,
                 "stickers": [{"id": "paris-tower", "title": "Tour Eiffel"}, {"id": "paris-croissant", "title": "Croissant"}]}
              ],
              "units": [
                {"id": "iu-pizza", "iaut": "sb", "title": "Order pizza", "keywords": ["pizza", "hungry", "dinner"]},
                {"id": "iu-coffee", "iaut": "ba", "title": "Coffee nearby", "keywords": ["coffee", "latte"]},
                {"id": "iu-movie", "iaut": "sbt", "title": "Movie times", "keywords": ["movie", "cinema"]},
                {"id": "iu-party", "iaut": "ct", "title": "Party supplies", "keywords": ["party", "birthday"]}
              ],
              "keywords": [
                {"keyword": "pizza", "sources": {"fb": ["sb", "ct"]}},
                {"keyword": "coffee", "sources": {"sdk": ["ba"], "am": ["sb"]}},
                {"keyword": "shoes", "sources": {"am": ["sb", "ba", "sbt"]}},
                {"keyword": "movie", "sources": {"fb": ["sbt"]}},
                {"keyword": "birthday", "sources": {"fb": ["ct", "sb"]}},
                {"keyword": "hello", "sources": {"fb": ["ct"]}},
                {"keyword": "sneakers", "sources": {"an": ["sbt"]}},
                {"keyword": "latte", "sources": {"mp": ["sbt"]}}
              ],
              "ads": [
                {"id": 101, "term": "Runner shoes: 20% off", "keywords": ["shoes", "running", "sneakers"]},
                {"id": 102, "term": "Bean House coffee", "keywords": ["coffee", "latte", "espresso"]},
                {"id": 103, "term": "Slice Palace delivery", "keywords": ["pizza", "dinner", "hungry"]},
                {"id": 104, "term": "Bloom flowers", "keywords": ["birthday", "flowers", "love"]}
              ],
              "emojiIcons": {"i-pizza": "1F355", "i-coffee": "2615", "i-party": "1F389", "i-cake": "1F382", "i-wave": "1F44B", "i-heart": "2764"},
              "emojiPhrases": {"pizza": ["i-pizza"], "coffee": ["i-coffee"], "happy birthday": ["i-cake", "i-party"],
                               "party": ["i-party"], "hello": ["i-wave"], "love you": ["i-heart"]},
              "gifSubjects": ["cat", "dog", "panda", "fox", "owl", "penguin", "rabbit", "otter", "koala", "tiger"],
              "gifActions": {"dance": ["happy", "funny"], "hug": ["love", "thank"], "cry": ["sad"], "gasp": ["wow", "surprised"],
                             "sleep": ["tired", "night"]}
            }
            """;
}
