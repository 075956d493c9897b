/*
 * Starts from the manifest's launch intent and builds each activity in turn, following the
 * activity each one starts until one starts no other. For a logged-out user, MainActivity hands
 * over to LoginActivity. It then walks the last screen's view tree depth first. Each shown text is
 * printed, or its hint in brackets when the text is empty.
 */
package lab.brhm.moshaednet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command runs it. It launches the manifest's launcher activity,
 * follows the activities it starts, and prints the texts of the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("lab.brhm.moshaednet");
        Activity shown = null;
        // Stops at the first activity that starts no other, and that activity's screen is printed.
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
            next = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped, so only what is on screen is printed.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        // Recursion reaches text views nested at any depth, parents before children.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
