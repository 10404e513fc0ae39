/* Stand-in for the entity system by the game's maker, which is not served: an in-memory one with only what the game calls. */
package com.syrinia.es;

import java.util.ArrayList;
import java.util.List;

/**
 *  Numbers strings so that components can hold them as ints.
 */
public class StringIndex {

    private final List<String> strings = new ArrayList<String>();

    public int getStringId( String s, boolean create ) {
        int id = strings.indexOf(s);
        if( id < 0 && create ) {
            strings.add(s);
            id = strings.size() - 1;
        }
        return id;
    }

    public String getString( int id ) {
        return id >= 0 && id < strings.size() ? strings.get(id) : null;
    }
}
