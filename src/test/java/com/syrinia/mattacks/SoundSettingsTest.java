/*
 * Checks that the three SoundSettings setters store their volumes. It also checks that the effects
 * VersionedReference reports no change at first, reports one after a set, and then reports none
 * until the next set. The music and interface references are fetched only after the setters ran,
 * so they report no change.
 */
package com.syrinia.mattacks;

import static org.junit.jupiter.api.Assertions.*;

import com.syrinia.lemur.core.VersionedReference;

import org.junit.jupiter.api.Test;

public class SoundSettingsTest {

    @Test
    public void volumesAreSetAndReferencesSeeTheChange() {
        VersionedReference<Float> effects = SoundSettings.getEffectsRef();
        assertFalse(effects.update());
        SoundSettings.setEffectsVolume(0.3f);
        SoundSettings.setMusicVolume(0.2f);
        SoundSettings.setInterfaceVolume(0.7f);
        assertTrue(effects.update());
        assertFalse(effects.update());
        assertEquals(0.3f, effects.get());
        assertEquals(0.3f, SoundSettings.getEffectsVolume());
        assertEquals(0.2f, SoundSettings.getMusicVolume());
        assertEquals(0.7f, SoundSettings.getInterfaceVolume());
        assertFalse(SoundSettings.getMusicRef().update());
        assertFalse(SoundSettings.getInterfaceRef().update());
    }
}
