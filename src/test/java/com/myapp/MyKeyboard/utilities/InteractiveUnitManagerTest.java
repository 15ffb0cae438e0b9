/*
 * Checks how InteractiveUnitManager picks units for typed words: a unit qualifies only when its
 * iaut equals the requested type, or any type when that is null, and one of its matching_keywords
 * equals a word regardless of case and a trailing space.
 */
package com.myapp.MyKeyboard.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class InteractiveUnitManagerTest {

    @Test
    public void matchesUnitsOnTypeAndKeywordsIgnoringCase() {
        InteractiveUnitManager manager = new InteractiveUnitManager();
        manager.setUnits(Arrays.asList(new Gson().fromJson("["
                + "{\"id\":\"1\",\"iaut\":\"ba\",\"matching_keywords\":[\"Pizza \",\"pasta\"]},"
                + "{\"id\":\"2\",\"iaut\":\"sb\",\"matching_keywords\":[\"pizza\"]},"
                + "{\"id\":\"3\",\"iaut\":\"ba\",\"matching_keywords\":[\"coffee\"]},"
                + "{\"id\":\"4\",\"iaut\":\"ba\"}]", MSGInteractiveUnitModel[].class)));

        // Only unit 1 qualifies: tea matches nothing, unit 2 is sb, and unit 3 only has coffee.
        List<MSGInteractiveUnitModel> banner = manager.getMatchingUnits(Arrays.asList("tea", "pizza"), "ba");
        assertEquals(1, banner.size());
        assertEquals("1", banner.get(0).id);
        // The keyword field carries "pizza", not the stored "Pizza ".
        assertEquals("pizza", banner.get(0).keyword);

        // With a null type both the ba and the sb unit pass, and unit 1 comes before unit 2, as
        // they were set.
        List<MSGInteractiveUnitModel> anyType = manager.getMatchingUnits(Collections.singletonList("PIZZA"), null);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(anyType.get(0).id, anyType.get(1).id));
        assertTrue(manager.getMatchingUnits(Collections.singletonList("coffee"), "ct").isEmpty());
        assertTrue(manager.getMatchingUnits(null, "ba").isEmpty());
    }
}
