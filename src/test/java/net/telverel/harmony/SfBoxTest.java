/*
 * Checks SfBox's size and emptiness with plain JUnit: a default box and a box with all four sides
 * zero are empty, but one nonzero side makes it non-empty and gives it that width.
 */
package net.telverel.harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SfBoxTest {

    @Test
    public void widthHeightAndEmptyFollowTheFourSides() {
        assertTrue(new SfBox().isEmpty());

        SfBox box = new SfBox(1f, 3f, 4f, 2f);
        assertEquals(5f, box.getWidth(), 0f);
        assertEquals(5f, box.getHeight(), 0f);
        assertFalse(box.isEmpty());

        box.setBox(0f, 0f, 0f, 0f);
        assertTrue(box.isEmpty());
        box.setBox(0f, 0f, 0f, 7f);
        assertFalse(box.isEmpty());
        assertEquals(7f, box.getWidth(), 0f);
    }
}
