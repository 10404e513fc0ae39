/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.List;

/**
 *  Hands the elements the default font and clicks the Button under the
 *  cursor when the left mouse button is released.
 */
public class Gui {

    private static BitmapFont font;

    public static void initialize( Application app ) {
        font = app.getAssetManager().loadFont("Interface/Fonts/Default.fnt");
        app.getInputManager().addMapping("gui.click", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
        app.getInputManager().addListener((ActionListener)( name, pressed, tpf ) -> {
            if( !pressed ) {
                click(app, app.getInputManager().getCursorPosition());
            }
        }, "gui.click");
    }

    public static BitmapFont getFont() {
        return font;
    }

    private static void click( Application app, Vector2f cursor ) {
        List<Button> hits = new ArrayList<Button>();
        for( Spatial scene : app.getGuiViewPort().getScenes() ) {
            scene.depthFirstTraversal(s -> {
                if( s instanceof Button ) {
                    Vector3f loc = s.getWorldTranslation();
                    Vector3f size = ((Button)s).getSize();
                    if( cursor.x >= loc.x && cursor.x <= loc.x + size.x
                        && cursor.y <= loc.y && cursor.y >= loc.y - size.y ) {
                        hits.add((Button)s);
                    }
                }
            });
        }
        for( Button b : hits ) {
            b.click();
        }
    }
}
