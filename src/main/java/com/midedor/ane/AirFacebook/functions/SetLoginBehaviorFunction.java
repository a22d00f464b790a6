/*
 * Maps the integer in the first argument to a LoginBehavior and applies it to the shared
 * AirFacebookExtension context after the base call. 0 gives NATIVE_WITH_FALLBACK, 1 NATIVE_ONLY
 * and 2 WEB_ONLY. Any other value, say 3, falls back to NATIVE_WITH_FALLBACK. The function always
 * returns null.
 */
package com.midedor.ane.AirFacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.login.LoginBehavior;
import com.midedor.ane.AirFacebook.AirFacebookExtension;

public class SetLoginBehaviorFunction extends BaseFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		super.call( context, args );

		int behaviorValue = getIntFromFREObject( args[ 0 ] );
		LoginBehavior loginBehavior;
		switch( behaviorValue )
		{
			case 0:
				loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
				break;
			case 1:
				loginBehavior = LoginBehavior.NATIVE_ONLY;
				break;
			case 2:
				loginBehavior = LoginBehavior.WEB_ONLY;
				break;
			default:
				loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
				break;
		}

		AirFacebookExtension.context.setLoginBehavior( loginBehavior );

		return null;
	}
}
