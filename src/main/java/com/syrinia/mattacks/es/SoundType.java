package com.syrinia.mattacks.es;

import com.syrinia.es.EntityComponent;
import com.syrinia.es.EntityData;

/**
 *  The name of a sound, held as its id in the entity data's strings.
 */
public class SoundType implements EntityComponent {

    private final int type;

    public SoundType( int type ) {
        this.type = type;
    }

    public String getType( EntityData ed ) {
        return ed.getStrings().getString(type);
    }
}
