/*
 * Ordered list of entities plus a cached size; the game loops iterate up to count, so count must
 * be updated after each change to the list.
 */
package com.game.core;

import java.util.ArrayList;

/**
 * A stack of entities.
 */
public final class EntityList {
    public ArrayList<Entity> entities;
    public int count;
    boolean dirty;

    public EntityList() {
        this.entities = new ArrayList<Entity>();
    }
}
