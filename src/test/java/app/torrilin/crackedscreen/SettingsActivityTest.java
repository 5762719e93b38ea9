/*
 * Robolectric tests for the settings screen and the crackData preferences it writes. open() seeds
 * the crack index, builds the activity and idles the looper so the spinners' posted selection
 * callbacks run; choose() does the same for each change. The tests cover how the crack choice
 * locks the long-press box, saving of the time choice, the tappable labels, the help dialog and
 * the crack spinner's rows.
 */
package app.torrilin.crackedscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("crackData", Context.MODE_PRIVATE);
    private SettingsActivity settings;

    private SettingsActivity open(int crack) {
        prefs.edit().putInt("crackSelectorIndex", crack).commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without this idle the spinner's initial onItemSelected would run later and could
        // overwrite what a test sets up.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private void choose(int spinner, int position) {
        ((Spinner) settings.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox longPress() {
        return (CheckBox) settings.findViewById(R.id.chkLongPress);
    }

    @Test
    public void aFullScreenCrackClearsAndDisablesLongPress() {
        // Long press is saved as on before opening, so the test can see it cleared.
        prefs.edit().putBoolean("chkLongPress", true).commit();
        open(5);
        choose(R.id.crackSelector, 2);
        assertEquals(2, prefs.getInt("crackSelectorIndex", -1));
        // The OR is false only if the box is unchecked, disabled and saved as false; the default
        // true makes a missing key fail.
        assertFalse(longPress().isChecked() || longPress().isEnabled() || prefs.getBoolean("chkLongPress", true));

        // Picking crack 5 again enables the box once more.
        choose(R.id.crackSelector, 5);
        assertTrue(longPress().isEnabled());
    }

    @Test
    public void aTimeChosenAgainIsSavedAgain() {
        open(5);
        choose(R.id.timeSelector, 2);
        choose(R.id.timeSelector, 0);
        // The -1 default tells an index never written apart from a saved 0, so the test shows that
        // picking 2 and then 0 writes each choice.
        assertEquals(0, prefs.getInt("timeSelectorIndex", -1));
    }

    @Test
    public void labelsToggleTheirBoxesButNotLongPressForAFullScreenCrack() {
        open(5);
        // Tapping a label toggles its box; the sound box starts checked, so it ends unchecked and
        // saved as false.
        settings.findViewById(R.id.chkSoundText).performClick();
        settings.findViewById(R.id.chkLongPressText).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.chkSound)).isChecked() || prefs.getBoolean("chkSound", true));
        assertTrue(longPress().isChecked() && prefs.getBoolean("chkLongPress", false));

        // With crack 7 chosen the box is disabled, so tapping its label leaves it unchecked.
        choose(R.id.crackSelector, 7);
        settings.findViewById(R.id.chkLongPressText).performClick();
        assertFalse(longPress().isChecked());
    }

    @Test
    public void helpOpensTheHelpDialogAndOkClosesIt() {
        open(5).findViewById(R.id.help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The dialog layout is the content frame's first child: the text at index 0 and the OK
        // button at index 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.ontopText), ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(help.isShowing());
        content.getChildAt(1).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void crackRowsShowTheirNamesAndPreviews() {
        Spinner cracks = (Spinner) open(5).findViewById(R.id.crackSelector);
        // A null convertView makes the adapter build a fresh row for position 6.
        View row = cracks.getAdapter().getDropDownView(6, null, cracks);
        assertEquals(app.getResources().getStringArray(R.array.imgNames)[6], ((TextView) row.findViewById(R.id.imageName)).getText());
        // getCreatedFromResId names the drawable resource the preview image was loaded from.
        assertEquals(R.drawable.crack6_p, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }
}
