/*
 * Plays positional sound effects for entities that have both a Position and a SoundType.
 * Initialization takes the shared entity data from EntityDataState and builds a container of Sound
 * wrappers. Enabling starts the container, each frame's update refreshes it, and disabling stops
 * it. The container creates a Sound for each new matching entity, updates it when the entity
 * changes, and stops its audio when the entity leaves the set.
 */
package com.syrinia.mattacks;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;
import com.jme3.audio.AudioNode;
import com.syrinia.es.Entity;
import com.syrinia.es.EntityData;
import com.syrinia.mattacks.es.Position;
import com.syrinia.mattacks.es.SoundType;
import com.syrinia.mattacks.util.EntityContainer;

public class SoundState extends BaseAppState {

    private EntityData ed;    
    private SoundContainer sounds;

    public SoundState() {
    } 
    
    @Override
    protected void initialize( Application app ) {
        ed = getState(EntityDataState.class).getEntityData();
        sounds = new SoundContainer(ed);
    } 
    
    @Override
    protected void cleanup(Application app) {
    }
    
    @Override
    protected void onEnable() {
        sounds.start();
    } 
    
    @Override
    public void update( float tpf ) {
        sounds.update();
    } 
    
    @Override
    protected void onDisable() {
        sounds.stop();
    }   
    
    private class Sound {
    
        Entity entity;
        AudioNode audio;
        SoundType type;

        public Sound( Entity e ) {
            update(e);
        }
        
        protected void setType( SoundType type ) {
            // When the entity still holds the same SoundType instance nothing is rebuilt, so
            // updates that change only the position do not restart the sound.
            if( this.type == type )
                return;        
            this.type = type;            
            
            String s = type.getType(ed);
            
            if( audio != null ) {
                // The old node isn't looping, so it is safe to just stop it
                // and create a new one
                audio.stop();
            }                
                
            s = "Sounds/" + s + ".ogg"; 
            audio = new AudioNode(getApplication().getAssetManager(), s);
            audio.setPositional(true);
            // Effects volume is read only when the node is created, so a later volume change
            // affects only sounds whose type changes afterwards.
            audio.setVolume(SoundSettings.getEffectsVolume());
            audio.play();
        }    
        
        protected void setPosition( Position pos ) {
            audio.setLocalTranslation(pos.getLocation());
            audio.updateGeometricState();
        } 
        
        public void update( Entity e ) {
            this.entity = e;            
            // The type must be applied before the position because setPosition works on the audio
            // node that setType creates.
            setType( e.get(SoundType.class) );
            setPosition( e.get(Position.class) );
        }
        
        public void stop() {
            if( audio != null )
                audio.stop();
        }
    }
    
    private class SoundContainer extends EntityContainer<Sound> {
    
        public SoundContainer( EntityData ed ) {
            super( ed, Position.class, SoundType.class );
        }
    
        protected Sound[] getArray() {
            return super.getArray();
        }
        
        protected Sound addObject( Entity e ) {
            return new Sound(e);
        }
        
        protected void updateObject( Sound object, Entity e ) {
            object.update(e);
        }
        
        protected void removeObject( Sound object, Entity e ) {
            object.stop();
        }
    }
}
