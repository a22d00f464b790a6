/*
 * Maps the integer in the first argument to a ShareDialog mode and sets it as the shared context's
 * default after the base call. 0 gives AUTOMATIC, 1 NATIVE, 2 WEB and 3 FEED. Any other value, for
 * instance 4, falls back to AUTOMATIC, the same as 0. The function always returns null.
 */
package com.midedor.ane.AirFacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.share.widget.ShareDialog;
import com.midedor.ane.AirFacebook.AirFacebookExtension;

public class SetDefaultShareDialogModeFunction extends BaseFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		super.call( context, args );

		int modeValue = getIntFromFREObject( args[ 0 ] );
		ShareDialog.Mode dialogMode;
		switch( modeValue )
		{
			case 0:
				dialogMode = ShareDialog.Mode.AUTOMATIC;
				break;
			case 1:
				dialogMode = ShareDialog.Mode.NATIVE;
				break;
			case 2:
				dialogMode = ShareDialog.Mode.WEB;
				break;
			case 3:
				dialogMode = ShareDialog.Mode.FEED;
				break;
			default:
				dialogMode = ShareDialog.Mode.AUTOMATIC;
				break;
		}

		AirFacebookExtension.context.setDefaultShareDialogMode( dialogMode );

		return null;
	}
}
