/* Stand-in for the entity system by the game's maker, which is not served: an in-memory one with only what the game calls. */
package com.syrinia.es;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  The entities holding all of a set of component types, as they stood
 *  when changes were last applied.
 */
public class EntitySet implements Iterable<Entity> {

    private final EntityData ed;
    private final Class<?>[] types;
    private Map<EntityId, Entity> entities;
    private final List<Entity> added = new ArrayList<Entity>();
    private final List<Entity> changed = new ArrayList<Entity>();
    private final List<Entity> removed = new ArrayList<Entity>();

    EntitySet( EntityData ed, Class<?>... types ) {
        this.ed = ed;
        this.types = types;
        this.entities = ed.find(types);
    }

    public boolean applyChanges() {
        added.clear();
        changed.clear();
        removed.clear();
        Map<EntityId, Entity> current = ed.find(types);
        for( Entity e : current.values() ) {
            Entity old = entities.get(e.getId());
            if( old == null ) {
                added.add(e);
            } else if( !old.getComponents().equals(e.getComponents()) ) {
                changed.add(e);
            }
        }
        for( Entity old : entities.values() ) {
            if( !current.containsKey(old.getId()) ) {
                removed.add(old);
            }
        }
        entities = current;
        return !added.isEmpty() || !changed.isEmpty() || !removed.isEmpty();
    }

    public List<Entity> getAddedEntities() {
        return added;
    }

    public List<Entity> getChangedEntities() {
        return changed;
    }

    public List<Entity> getRemovedEntities() {
        return removed;
    }

    public void release() {
        entities.clear();
    }

    @Override
    public Iterator<Entity> iterator() {
        return entities.values().iterator();
    }
}
