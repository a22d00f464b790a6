/*
 * Maps the integer in the first argument to a DefaultAudience and sets it on the shared
 * AirFacebookExtension context after the base call. 0 gives FRIENDS, 1 ONLY_ME and 2 EVERYONE. Any
 * other value, such as 5 or -1, falls back to FRIENDS. The function always returns null.
 */
package com.midedor.ane.AirFacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.login.DefaultAudience;
import com.midedor.ane.AirFacebook.AirFacebookExtension;

public class SetDefaultAudienceFunction extends BaseFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		super.call( context, args );

		int audienceValue = getIntFromFREObject( args[ 0 ] );
		DefaultAudience audience;
		switch( audienceValue )
		{
			case 0:
				audience = DefaultAudience.FRIENDS;
				break;
			case 1:
				audience = DefaultAudience.ONLY_ME;
				break;
			case 2:
				audience = DefaultAudience.EVERYONE;
				break;
			default:
				audience = DefaultAudience.FRIENDS;
				break;
		}

		AirFacebookExtension.context.setDefaultAudience( audience );

		return null;
	}
}
