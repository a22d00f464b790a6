/*
 * Entry point for the Facebook extension. Each createContext makes a fresh context and also stores
 * it in the static field, so the field always holds the most recently created one; initialize and
 * dispose do nothing.
 */
package com.midedor.ane.AirFacebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirFacebookExtension implements FREExtension
{
	public static AirFacebookExtensionContext context;

	@Override
	public FREContext createContext( String extId )
	{
		context = new AirFacebookExtensionContext();
		return context;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void initialize()
	{
	}
}
