/*
 * Checks that StarterScreen records the display size in its static width and height and that each
 * of its three buttons opens its screen. `assertOpens` clicks a button, checks the started
 * intent's target, and then builds that target with the same intent. This way each screen reached
 * is also shown to start. HelpActivity is checked to display the help string.
 */
package com.km.skincolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.km.facebookutil.FriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

	@Test
	public void recordsTheDisplayAndLeadsToEachWayIn() {
		StarterScreen starter = Robolectric.setupActivity(StarterScreen.class);
		// The static fields are filled while the activity is set up, so both are positive once it
		// has started.
		assertTrue(StarterScreen.width > 0 && StarterScreen.height > 0);

		assertOpens(starter, R.id.buttonPickPhoto, HomeScreen.class);
		assertOpens(starter, R.id.buttonProjects, ProjectsGallery.class);
		assertOpens(starter, R.id.buttonFacebook, FriendsActivity.class);
	}

	@Test
	public void helpShowsTheHelpText() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertEquals(help.getString(R.string.help_text),
				((TextView) help.findViewById(R.id.textHelp)).getText().toString());
	}

	private static void assertOpens(Activity from, int buttonId, Class<?> screen) {
		// performClick returns true only when a click listener ran, so a button without a handler
		// fails here.
		assertTrue(from.findViewById(buttonId).performClick());
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// the screen it opens starts too
		Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
	}
}
