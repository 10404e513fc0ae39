/*
 * Drives the running game end to end: one Main starts before all tests and stops after them, and
 * each look at the scene or the states runs on the render thread through enqueue. Helpers gather
 * the Labels in the GUI node, poll a condition for up to five seconds and click a Button by its
 * text. The title test has @Order(1), so it runs first and sees the title the game shows at start;
 * the other tests attach their own states or inspect the game's SoundState and TimeState, some
 * through private fields read by reflection.
 */
package com.syrinia.mattacks;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.app.state.AppState;
import com.jme3.asset.AssetKey;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;
import com.jme3.math.Vector3f;
import com.syrinia.es.EntityData;
import com.syrinia.es.EntityId;
import com.syrinia.lemur.Action;
import com.syrinia.lemur.Button;
import com.syrinia.lemur.Label;
import com.syrinia.mattacks.es.Position;
import com.syrinia.mattacks.es.SoundType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 *  Runs the game's own start in a window, so it needs a display (xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainTest {

    private static Main main;

    @BeforeAll
    public static void start() {
        main = new Main();
        main.setShowSettings(false);
        // The settings dialog is turned off first, so start opens the window without waiting for a
        // user.
        main.start();
    }

    @AfterAll
    public static void stop() {
        main.stop();
    }

    private static <T> T onRender( Callable<T> call ) throws Exception {
        // Scene and state access goes through here to stay on the render thread; get blocks for
        // the result, throws TimeoutException after 20 seconds and wraps anything the call throws
        // in ExecutionException.
        return main.enqueue(call).get(20, TimeUnit.SECONDS);
    }

    private static List<Label> labels() {
        List<Label> result = new ArrayList<Label>();
        // Depth-first over the whole GUI node, so labels come in scene order, which the title test
        // relies on when it compares the list of texts; Buttons are collected here too, as click
        // looks for them among these labels.
        main.getGuiNode().depthFirstTraversal(s -> {
            if( s instanceof Label ) {
                result.add((Label)s);
            }
        });
        return result;
    }

    /**
     *  Asks the render thread until the condition holds, for at most five seconds,
     *  as states attach and detach at later frames.
     */
    private static boolean waitFor( Callable<Boolean> condition ) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Each try is a separate render-thread call with a 20 ms sleep between, so frames can pass
        // and attach or detach states; past the deadline it returns false rather than throwing,
        // and callers assert on that result.
        while( !onRender(condition) ) {
            if( System.currentTimeMillis() > end ) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private static boolean click( String text ) throws Exception {
        // Clicks inside the same render call that finds the button, and only the first button
        // whose text matches; until one appears, the lookup repeats.
        return waitFor(() -> {
            for( Label l : labels() ) {
                if( l instanceof Button && text.equals(l.getText()) ) {
                    ((Button)l).click();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @Order(1)
    public void titleCountsDownAndRemovesItself() throws Exception {
        // No deadline here: it waits until the game's title has put up its labels.
        while( onRender(MainTest::labels).isEmpty() ) {
            Thread.sleep(20);
        }
        List<String> texts = onRender(() -> labels().stream().map(Label::getText).toList());
        // The title's three labels in traversal order: heading, message and countdown text.
        assertEquals(List.of("Flash Card Arithmetic", "Answer each card as fast as you can.", "Ready..."), texts);
        List<String> seen = new ArrayList<String>();
        // Samples the third label every 20 ms while a TitleState is attached, keeping each new
        // text once in order of first sight, so the countdown must show exactly these three steps;
        // once the title is gone no labels may remain.
        while( onRender(() -> main.getStateManager().getState(TitleState.class) != null) ) {
            List<String> now = onRender(() -> labels().stream().map(Label::getText).toList());
            if( now.size() == 3 && !seen.contains(now.get(2)) ) {
                seen.add(now.get(2));
            }
            Thread.sleep(20);
        }
        assertEquals(List.of("Ready...", "Set...", "Go!"), seen);
        assertTrue(onRender(MainTest::labels).isEmpty());
    }

    @Test
    public void clickingReadyStartsAtOnce() throws Exception {
        // Clicking the countdown text, which is a Button, must detach the title and attach its
        // next state by the following render call.
        AppState next = new EntityDataState();
        TitleState title = new TitleState("Title", "Message", next, 60);
        onRender(() -> main.getStateManager().attach(title));
        assertTrue(click("Ready..."));
        assertFalse(onRender(() -> main.getStateManager().hasState(title)));
        assertTrue(onRender(() -> main.getStateManager().hasState(next)));
    }

    @Test
    public void actionButtonRunsItsActionAndClosesTheTitle() throws Exception {
        List<String> ran = new ArrayList<String>();
        // A title with no next state and an extra action button whose action records the clicked
        // button's text.
        TitleState title = new TitleState("Title", "Message", null, 0, new Action("Again") {
            public void execute( Button source ) {
                ran.add(source.getText());
            }
        });
        AppState joined = new TimeState();
        // The joined state must leave together with the title once the action runs; waitFor is
        // used since removal may land on a later frame.
        title.addJoined(joined);
        onRender(() -> main.getStateManager().attach(title) && main.getStateManager().attach(joined));
        assertTrue(click("Again"));
        assertEquals(List.of("Again"), ran);
        assertTrue(waitFor(() -> !main.getStateManager().hasState(title) && !main.getStateManager().hasState(joined)));
        assertTrue(onRender(MainTest::labels).isEmpty());
    }

    @Test
    public void soundCommandPlaysAtTheButtonCentre() throws Exception {
        // Set before the command is created; the test expects the command's sound to carry this
        // 0.25 volume.
        SoundSettings.setInterfaceVolume(0.25f);
        SoundCommand command = onRender(() -> SoundCommand.create(main.getAssetManager(), "Sounds/zap1.ogg", true));
        Button button = onRender(() -> new Button("Ping"));
        button.setLocalTranslation(100, 200, 0);
        Vector3f size = button.getSize();
        onRender(() -> { command.execute(button); return true; });
        // The expected point is x plus half the width and y minus half the height: a button 80
        // wide and 30 high at (100, 200) gives (140, 185, 0).
        assertEquals(new Vector3f(100 + size.x / 2, 200 - size.y / 2, 0), command.getSound().getLocalTranslation());
        assertEquals(0.25f, command.getSound().getVolume());
    }

    /**
     * getDeclaredField finds only fields declared on exactly that class, so callers pass the
     * declaring class, such as AudioNode for audioKey.
     */
    private static Object field( Object o, Class<?> type, String name ) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void soundStatePlaysEachEntitysSound() throws Exception {
        SoundState state = onRender(() -> main.getStateManager().getState(SoundState.class));
        EntityData ed = onRender(() -> main.getStateManager().getState(EntityDataState.class).getEntityData());
        // The state's sounds container is reached by reflection, and its getArray is called after
        // each update to see the state's current sound objects.
        Object container = field(state, SoundState.class, "sounds");
        Method getArray = container.getClass().getDeclaredMethod("getArray");
        getArray.setAccessible(true);
        // Runs the SoundState by hand with zero elapsed time, inside the same render call as the
        // entity change, so that change is applied at once.
        Callable<Object[]> update = () -> {
            state.update(0);
            return (Object[])getArray.invoke(container);
        };
        EntityId id = ed.createEntity();
        // One entity with a position and sound type "zap1" must give one sound whose audio loads
        // Sounds/zap1.ogg at (1, 2, 3), at the effects volume, and is playing.
        Object[] sounds = onRender(() -> {
            ed.setComponents(id, new Position(new Vector3f(1, 2, 3)),
                             new SoundType(ed.getStrings().getStringId("zap1", true)));
            return update.call();
        });
        AudioNode first = (AudioNode)field(sounds[0], sounds[0].getClass(), "audio");
        assertEquals("Sounds/zap1.ogg", ((AssetKey<?>)field(first, AudioNode.class, "audioKey")).getName());
        assertEquals(new Vector3f(1, 2, 3), first.getLocalTranslation());
        assertEquals(SoundSettings.getEffectsVolume(), first.getVolume());
        assertEquals(AudioSource.Status.Playing, first.getStatus());

        // Changing only the sound type to "zap2" must load a new audio node for Sounds/zap2.ogg
        // and stop the first.
        sounds = onRender(() -> {
            ed.setComponents(id, new SoundType(ed.getStrings().getStringId("zap2", true)));
            return update.call();
        });
        AudioNode second = (AudioNode)field(sounds[0], sounds[0].getClass(), "audio");
        assertEquals("Sounds/zap2.ogg", ((AssetKey<?>)field(second, AudioNode.class, "audioKey")).getName());
        assertEquals(AudioSource.Status.Stopped, first.getStatus());

        // Removing the entity must leave no sounds and stop the second audio.
        assertEquals(0, onRender(() -> {
            ed.removeEntity(id);
            return update.call();
        }).length);
        assertEquals(AudioSource.Status.Stopped, second.getStatus());
    }

    @Test
    public void timeStateGivesEachFramesTimeAndDelta() throws Exception {
        // After a 100 ms sleep the frame time must have grown, and the frame delta must be
        // positive and under 1000000000, matching the check that the delta in seconds lies between
        // 0 and 1.
        TimeState time = onRender(() -> main.getStateManager().getState(TimeState.class));
        long first = onRender(time::getTime);
        Thread.sleep(100);
        long[] frame = onRender(() -> new long[] { time.getTime(), time.getFrameDelta() });
        assertTrue(frame[0] > first && frame[1] > 0 && frame[1] < 1000000000L);
        double secs = onRender(time::getFrameDeltaSecs);
        assertTrue(secs > 0 && secs < 1);
    }
}
