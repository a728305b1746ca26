package com.game.core;

/**
 * A component for framework to show/hide menus, dialogs, popups and other
 * screen elements.
 */
public abstract class Entity extends GameBase {
    public boolean active;

    /**
     * Every entity registers itself on the menu stack when it is constructed. count must track the
     * list size after each change.
     */
    public Entity() {
        EntityList list = game.getMenuStack();
        list.entities.add(this);
        list.count = list.entities.size();
    }

    public void setActive(boolean active) {
        this.active = active;

        // Activating moves the entity to the end of the stack, so it updates and draws last, on
        // top.
        if (this.active) {
            EntityList list = game.getMenuStack();
            list.entities.remove(this);
            list.entities.add(this);
            list.count = list.entities.size();
        }
    }
}
