package com.b.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.Gdx;
import com.game.HeadlessGdx;
import org.junit.Test;

public class LevelLoaderTest {
    @Test
    public void readsTheElementsOfALevel() {
        HeadlessGdx.init();
        LevelLoader loader = new LevelLoader();
        loader.loadLevel(Gdx.files.internal("framework/level.json").readString());

        assertEquals(2, loader.elements.size());
        LevelLoader.LevelElement box = loader.elements.get(1);
        assertEquals("box0", box.elementType);
        assertEquals(400.5f, box.x, 0);
        assertEquals(120f, box.y, 0);
        assertEquals(60f, box.width, 0);
        assertEquals(60f, box.height, 0);
        assertEquals(45f, box.rotation, 0);
        assertEquals(3f, loader.elements.get(0).rotation, 0);
    }

    @Test
    public void anEmptyFileFails() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new LevelLoader().loadLevel(""));
        assertEquals("level file is empty", e.getMessage());
    }
}
