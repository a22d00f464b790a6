/*
 * Registers three setter functions under their ActionScript names and keeps the values they set in
 * package-visible fields. The fields start null and change only through the public setters below,
 * which the function classes can call with this context. Each value holds until it is set again;
 * dispose does not reset them.
 */
package com.midedor.ane.AirFacebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.share.widget.ShareDialog;
import com.midedor.ane.AirFacebook.functions.SetDefaultAudienceFunction;
import com.midedor.ane.AirFacebook.functions.SetDefaultShareDialogModeFunction;
import com.midedor.ane.AirFacebook.functions.SetLoginBehaviorFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the defaults for the extension's login and share calls.
 */
public class AirFacebookExtensionContext extends FREContext
{
	/**
	 * Null until setDefaultAudience runs.
	 */
	DefaultAudience defaultAudience;
	/**
	 * Null until setDefaultShareDialogMode runs.
	 */
	ShareDialog.Mode defaultShareDialogMode;
	/**
	 * Null until setLoginBehavior runs.
	 */
	LoginBehavior loginBehavior;

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map is built on each call; the keys must match the names the ActionScript side
		// calls.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put( "setDefaultAudience", new SetDefaultAudienceFunction() );
		functions.put( "setDefaultShareDialogMode", new SetDefaultShareDialogModeFunction() );
		functions.put( "setLoginBehavior", new SetLoginBehaviorFunction() );
		return functions;
	}

	@Override
	public void dispose()
	{
	}

	public void setDefaultAudience( DefaultAudience defaultAudience )
	{
		this.defaultAudience = defaultAudience;
	}

	public void setDefaultShareDialogMode( ShareDialog.Mode defaultShareDialogMode )
	{
		this.defaultShareDialogMode = defaultShareDialogMode;
	}

	public void setLoginBehavior( LoginBehavior loginBehavior )
	{
		this.loginBehavior = loginBehavior;
	}
}
