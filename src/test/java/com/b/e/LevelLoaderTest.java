/*
 * Checks that loading an empty level string throws NullPointerException with exactly the message
 * "level file is empty".
 */
package com.b.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LevelLoaderTest {
    @Test
    public void anEmptyFileFails() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new LevelLoader().loadLevel(""));
        assertEquals("level file is empty", e.getMessage());
    }
}
