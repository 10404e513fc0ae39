/* Stand-in for the entity system by the game's maker, which is not served: an in-memory one with only what the game calls. */
package com.syrinia.es;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityData {

    private final Map<EntityId, Map<Class<?>, EntityComponent>> entities = new LinkedHashMap<EntityId, Map<Class<?>, EntityComponent>>();
    private final StringIndex strings = new StringIndex();
    private long nextId;

    public EntityId createEntity() {
        EntityId id = new EntityId(nextId++);
        entities.put(id, new HashMap<Class<?>, EntityComponent>());
        return id;
    }

    /**
     * An id never created, or already removed, has no map here, so this throws
     * NullPointerException; the real entity system accepts components for any id.
     */
    public void setComponents( EntityId id, EntityComponent... components ) {
        for( EntityComponent c : components ) {
            entities.get(id).put(c.getClass(), c);
        }
    }

    public void removeEntity( EntityId id ) {
        entities.remove(id);
    }

    public EntitySet getEntities( Class<?>... types ) {
        return new EntitySet(this, types);
    }

    public StringIndex getStrings() {
        return strings;
    }

    /**
     *  The entities holding all the given types, each with those components.
     */
    Map<EntityId, Entity> find( Class<?>... types ) {
        Map<EntityId, Entity> result = new LinkedHashMap<EntityId, Entity>();
        for( Map.Entry<EntityId, Map<Class<?>, EntityComponent>> e : entities.entrySet() ) {
            Map<Class<?>, EntityComponent> found = new HashMap<Class<?>, EntityComponent>();
            for( Class<?> type : types ) {
                if( e.getValue().containsKey(type) ) {
                    found.put(type, e.getValue().get(type));
                }
            }
            if( found.size() == types.length ) {
                result.put(e.getKey(), new Entity(e.getKey(), found));
            }
        }
        return result;
    }
}
