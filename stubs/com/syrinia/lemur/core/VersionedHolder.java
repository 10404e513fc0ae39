/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur.core;

/**
 *  Holds a value and a version that each set bumps.
 */
public class VersionedHolder<T> {

    private T object;
    private long version;

    public VersionedHolder( T object ) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject( T object ) {
        this.object = object;
        version++;
    }

    public long getVersion() {
        return version;
    }

    public VersionedReference<T> createReference() {
        return new VersionedReference<T>(this);
    }
}
