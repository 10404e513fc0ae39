/*
 * Mirrors an entity set as a map of per-entity objects: start queries the entities with the given
 * components and builds an object for each, update passes the set's changes to the subclass hooks,
 * and stop removes every object and releases the set. start must run before update or stop.
 */
package com.syrinia.mattacks.util;

import com.syrinia.es.Entity;
import com.syrinia.es.EntityData;
import com.syrinia.es.EntityId;
import com.syrinia.es.EntitySet;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  Keeps one object per entity of a set of components, following
 *  the set's changes on each update.
 */
public abstract class EntityContainer<T> {

    private final EntityData ed;
    private final Class<?>[] components;
    /**
     * Insertion order is kept, so getArray returns objects in the order their entities were added.
     */
    private final Map<EntityId, T> objects = new LinkedHashMap<EntityId, T>();
    private EntitySet entities;

    protected EntityContainer( EntityData ed, Class<?>... components ) {
        this.ed = ed;
        this.components = components;
    }

    public void start() {
        entities = ed.getEntities(components);
        for( Entity e : entities ) {
            objects.put(e.getId(), addObject(e));
        }
    }

    public void update() {
        // applyChanges returns false when nothing changed since the last call, and then no hook
        // runs.
        if( !entities.applyChanges() ) {
            return;
        }
        // Removed objects leave the map before added ones are stored; changed entities come last,
        // against the objects then in the map.
        for( Entity e : entities.getRemovedEntities() ) {
            removeObject(objects.remove(e.getId()), e);
        }
        for( Entity e : entities.getAddedEntities() ) {
            objects.put(e.getId(), addObject(e));
        }
        for( Entity e : entities.getChangedEntities() ) {
            updateObject(objects.get(e.getId()), e);
        }
    }

    public void stop() {
        for( Entity e : entities ) {
            removeObject(objects.remove(e.getId()), e);
        }
        entities.release();
        entities = null;
    }

    @SuppressWarnings("unchecked")
    protected T[] getArray() {
        // The element type is read from the subclass's declared type argument, so the concrete
        // class must extend EntityContainer directly with a concrete type, or this cast fails.
        Class<?> type = (Class<?>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return objects.values().toArray((T[])Array.newInstance(type, 0));
    }

    protected abstract T addObject( Entity e );

    protected abstract void updateObject( T object, Entity e );

    protected abstract void removeObject( T object, Entity e );
}
