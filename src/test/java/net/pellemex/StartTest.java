/*
 * Covers the start flow. The splash animates, waits, then hands over to either the instructions or
 * home. Which one depends on a flag the instructions screen stores in the app's shared
 * preferences. splashHandsOver runs a splash up to its hand-over and returns the started intent,
 * so each test can check where it leads after the flag is set or left alone.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import net.pellemex.data.UserData;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.InstructionActivity;
import net.pellemex.raced.R;
import net.pellemex.raced.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Start and instructions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Intent splashHandsOver() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The balls and the two names have faded in; the splash then stays for its time-out.
        assertEquals(1f, splash.findViewById(R.id.ball19).getAlpha(), 0f);
        assertEquals(1f, ((TextView) splash.findViewById(R.id.arNameTxt)).getAlpha(), 0f);
        // Nothing is started before the time-out runs.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        // Two seconds of main-looper time pass the time-out, so the splash finishes and its
        // started intent is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashAnimatesThenOpensInstructionsOnFirstRun() {
        // With no flag stored, the instructions come first.
        assertEquals(InstructionActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    @Test
    public void tickedBoxSkipsInstructionsOnNextStart() {
        InstructionActivity instructions = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        ((CheckBox) instructions.findViewById(R.id.chkBox)).setChecked(true);
        // With the box ticked, next stores ShowInstruction as true, opens home and finishes; the
        // splash then goes straight to home.
        instructions.nextClick(null);
        assertTrue(prefs().getBoolean(UserData.ShowInstruction.toString(), false));
        assertEquals(HomeActivity.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(instructions.isFinishing());

        assertEquals(HomeActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    @Test
    public void untickedBoxShowsInstructionsAgain() {
        InstructionActivity instructions = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        // Unticked, the flag reads false, the same as the default passed here, so the splash opens
        // the instructions again.
        instructions.nextClick(null);
        assertFalse(prefs().getBoolean(UserData.ShowInstruction.toString(), false));
        assertEquals(HomeActivity.class.getName(), shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());

        assertEquals(InstructionActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    /**
     * The app's preferences, named by UserData.Raced, where the instructions screen writes its
     * flag.
     */
    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE);
    }
}
