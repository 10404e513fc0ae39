/*
 * Creates one EntityData when the state is built and hands it out through getEntityData; the
 * lifecycle hooks are empty, so the data lives as long as this state object.
 */
package com.syrinia.mattacks;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.syrinia.es.EntityData;

/**
 *  Holds the game's entities for the other states.
 */
public class EntityDataState extends BaseAppState {

    private final EntityData ed = new EntityData();

    public EntityData getEntityData() {
        return ed;
    }

    @Override
    protected void initialize( Application app ) {
    }

    @Override
    protected void cleanup( Application app ) {
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }
}
