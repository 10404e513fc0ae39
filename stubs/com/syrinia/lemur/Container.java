/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.syrinia.lemur.component.SpringGridLayout;
import com.syrinia.lemur.style.ElementId;

/**
 *  A node whose children are laid out one after another, down by default,
 *  growing right and down from its translation.
 */
public class Container extends Node {

    private final SpringGridLayout layout;

    public Container( ElementId id ) {
        this(new SpringGridLayout(Axis.Y, Axis.X), id);
    }

    public Container( SpringGridLayout layout, ElementId id ) {
        super(id.toString());
        this.layout = layout;
    }

    public <T extends Node> T addChild( T child ) {
        attachChild(child);
        return child;
    }

    public Vector3f getPreferredSize() {
        return getSize();
    }

    /**
     *  Lays the children out and returns the size they fill.
     */
    public Vector3f getSize() {
        boolean across = layout.getMajorAxis() == Axis.X;
        Vector3f size = new Vector3f();
        for( Spatial child : getChildren() ) {
            Vector3f pref = child instanceof Container ? ((Container)child).getSize() : Vector3f.ZERO;
            if( across ) {
                child.setLocalTranslation(size.x, 0, 0);
                size.x += pref.x;
                size.y = Math.max(size.y, pref.y);
            } else {
                child.setLocalTranslation(0, -size.y, 0);
                size.y += pref.y;
                size.x = Math.max(size.x, pref.x);
            }
        }
        return size;
    }
}
