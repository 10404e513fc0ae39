/*
 * Plays an audio clip when a button is clicked, optionally placing the clip at the button's
 * position first and always applying the current interface volume.
 */
package com.syrinia.mattacks;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.math.Vector3f;
import com.syrinia.lemur.Button;
import com.syrinia.lemur.Command;

public class SoundCommand implements Command<Button> {

    private final AudioNode clip;

    public SoundCommand( AudioNode clip ) {
        this.clip = clip;
    }

    public static SoundCommand create( AssetManager assets, String name, boolean positional ) {
        AudioNode node = new AudioNode(assets, name);
        node.setPositional(positional);
        return new SoundCommand(node);
    }

    public AudioNode getSound() {
        return clip;
    }

    public void execute( Button source ) {
        if( clip.isPositional() ) {
            // The world translation is cloned so the offsets below change only the copy; x moves
            // right by half the button width and y down by half its height.
            Vector3f loc = source.getWorldTranslation().clone();
            Vector3f pref = source.getSize();
            loc.x += pref.x * 0.5f;
            loc.y -= pref.y * 0.5f;
            clip.setLocalTranslation(loc);
            clip.updateGeometricState();
        }
        clip.setVolume(SoundSettings.getInterfaceVolume());
        clip.playInstance();
    }
}
