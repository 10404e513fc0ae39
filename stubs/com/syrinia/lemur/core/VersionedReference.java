/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur.core;

/**
 *  Watches a VersionedHolder: update() is true once after each change.
 */
public class VersionedReference<T> {

    private final VersionedHolder<T> holder;
    private long version;

    public VersionedReference( VersionedHolder<T> holder ) {
        this.holder = holder;
        this.version = holder.getVersion();
    }

    public T get() {
        return holder.getObject();
    }

    public boolean update() {
        if( version == holder.getVersion() ) {
            return false;
        }
        version = holder.getVersion();
        return true;
    }
}
