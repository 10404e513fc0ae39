/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

import com.jme3.font.BitmapText;
import com.jme3.math.Vector3f;
import com.syrinia.lemur.style.ElementId;

/**
 *  A line of text in the default font.
 */
public class Label extends Container {

    private final BitmapText text;

    public Label( String s ) {
        this(s, new ElementId("label"));
    }

    public Label( String s, ElementId id ) {
        super(id);
        text = new BitmapText(Gui.getFont());
        text.setText(s);
        attachChild(text);
    }

    public String getText() {
        return text.getText();
    }

    public void setText( String s ) {
        text.setText(s);
    }

    @Override
    public Vector3f getSize() {
        return new Vector3f(text.getLineWidth(), text.getHeight(), 0);
    }
}
