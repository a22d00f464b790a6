/*
 * Base for the extension's functions. call only logs the concrete subclass's simple name under the
 * AirFacebook tag and returns null, so a subclass that does not override call does nothing else.
 */
package com.midedor.ane.AirFacebook.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class BaseFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		Log.d( "AirFacebook", getClass().getSimpleName() );
		return null;
	}

	protected int getIntFromFREObject( FREObject object )
	{
		// Reads the value as an int for subclasses.
		return object.getAsInt();
	}
}
