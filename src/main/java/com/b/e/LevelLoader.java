/*
 * Parses level JSON text into a flat list of positioned, sized and rotated elements, each tagged
 * with a type string.
 */
package com.b.e;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class LevelLoader {
    public ArrayList<LevelElement> elements = new ArrayList<LevelElement>();

    public final void loadLevel(String levelFile) {
        JsonReader reader = new JsonReader();
        // parse takes JSON text, not a file path; a null result is turned into an exception with a
        // readable message.
        JsonValue jsonLevel = reader.parse(levelFile);
        if (jsonLevel == null) throw new NullPointerException("level file is empty");
        // A missing elements key or field makes get return null and the next call throws, leaving
        // elements only partly filled.
        JsonValue jsonElements = jsonLevel.get("elements");
        for (int i = 0; i < jsonElements.size; i++) {
            JsonValue jsonElement = jsonElements.get(i);
            LevelElement element = new LevelElement();
            element.x = jsonElement.get("x").asFloat();
            element.y = jsonElement.get("y").asFloat();
            element.width = jsonElement.get("width").asFloat();
            element.height = jsonElement.get("height").asFloat();
            element.rotation = jsonElement.get("rotation").asFloat();
            element.elementType = jsonElement.get("elementType").asString();
            // Elements are appended, so a second loadLevel call adds to the elements already
            // loaded.
            elements.add(element);
        }
    }

    public final static class LevelElement {
        public float x, y, width, height, rotation;
        public String elementType;
    }
}
