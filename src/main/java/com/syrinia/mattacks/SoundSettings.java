/*
 * Keeps the interface, effects and music volumes in process-wide static holders, starting at 1.0,
 * 0.5 and 1.0. Setters replace the held value and getters read it. Each get...Ref call creates a
 * new versioned reference that callers can poll to notice later changes.
 */
package com.syrinia.mattacks;

import com.syrinia.lemur.core.VersionedHolder;
import com.syrinia.lemur.core.VersionedReference;

public class SoundSettings {

    private static final VersionedHolder<Float> ui = new VersionedHolder<Float>(1.0f);
    private static final VersionedHolder<Float> effects = new VersionedHolder<Float>(0.5f);
    private static final VersionedHolder<Float> music = new VersionedHolder<Float>(1.0f);

    public static void setInterfaceVolume( float f ) {
        ui.setObject(f);
    }

    public static float getInterfaceVolume() {
        return ui.getObject();
    }

    /**
     * Each call creates a separate reference, so every watcher tracks changes on its own.
     */
    public static VersionedReference<Float> getInterfaceRef() {
        return ui.createReference();
    }

    public static void setEffectsVolume( float f ) {
        effects.setObject(f);
    }

    public static float getEffectsVolume() {
        return effects.getObject();
    }

    public static VersionedReference<Float> getEffectsRef() {
        return effects.createReference();
    }

    public static void setMusicVolume( float f ) {
        music.setObject(f);
    }

    public static float getMusicVolume() {
        return music.getObject();
    }

    public static VersionedReference<Float> getMusicRef() {
        return music.createReference();
    }


}
