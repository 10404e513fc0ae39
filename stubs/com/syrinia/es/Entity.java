/* Stand-in for the entity system by the game's maker, which is not served: an in-memory one with only what the game calls. */
package com.syrinia.es;

import java.util.Map;

/**
 *  An entity and the components it held when its set last applied changes.
 */
public class Entity {

    private final EntityId id;
    private final Map<Class<?>, EntityComponent> components;

    public Entity( EntityId id, Map<Class<?>, EntityComponent> components ) {
        this.id = id;
        this.components = components;
    }

    public EntityId getId() {
        return id;
    }

    public <T extends EntityComponent> T get( Class<T> type ) {
        return type.cast(components.get(type));
    }

    Map<Class<?>, EntityComponent> getComponents() {
        return components;
    }
}
