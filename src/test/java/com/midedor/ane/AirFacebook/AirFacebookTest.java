/*
 * Drives the extension through AirHost the way ActionScript calls would, by extension class name
 * and function name with one integer argument, and then reads fields of the static
 * AirFacebookExtension.context to see which enum value that integer picked. Because the context is
 * static and shared, each test makes the calls that set up what it checks, and asserts only on
 * values set in that same test.
 */
package com.midedor.ane.AirFacebook;

import static org.junit.Assert.assertEquals;

import air.example.AirHost;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AirFacebookTest
{
	private static final String EXTENSION = "com.midedor.ane.AirFacebook.AirFacebookExtension";
	private final AirHost host = new AirHost();

	@Before
	public void start()
	{
		host.start( null );
	}

	@Test
	public void setDefaultAudienceSetsTheAudience() throws Exception
	{
		host.call( EXTENSION, "setDefaultAudience", 2 );
		assertEquals( DefaultAudience.EVERYONE, AirFacebookExtension.context.defaultAudience );
	}

	@Test
	public void setDefaultShareDialogModeSetsTheMode() throws Exception
	{
		host.call( EXTENSION, "setDefaultShareDialogMode", 3 );
		assertEquals( ShareDialog.Mode.FEED, AirFacebookExtension.context.defaultShareDialogMode );
	}

	@Test
	public void setLoginBehaviorSetsTheBehavior() throws Exception
	{
		host.call( EXTENSION, "setLoginBehavior", 1 );
		assertEquals( LoginBehavior.NATIVE_ONLY, AirFacebookExtension.context.loginBehavior );
	}

	@Test
	public void valuesOutOfRangeFallBackToTheFirst() throws Exception
	{
		// The first three calls move each field to an in-range value before the out-of-range ones.
		// For the audience, 2 gives EVERYONE (see the test above), so the later assertion of
		// FRIENDS can pass only if calling with 3 really changes the field, not if it leaves the
		// field as it was.
		host.call( EXTENSION, "setDefaultAudience", 2 );
		host.call( EXTENSION, "setDefaultShareDialogMode", 2 );
		host.call( EXTENSION, "setLoginBehavior", 2 );
		host.call( EXTENSION, "setDefaultAudience", 3 );
		host.call( EXTENSION, "setDefaultShareDialogMode", -1 );
		host.call( EXTENSION, "setLoginBehavior", 7 );
		assertEquals( DefaultAudience.FRIENDS, AirFacebookExtension.context.defaultAudience );
		assertEquals( ShareDialog.Mode.AUTOMATIC, AirFacebookExtension.context.defaultShareDialogMode );
		assertEquals( LoginBehavior.NATIVE_WITH_FALLBACK, AirFacebookExtension.context.loginBehavior );
	}
}
