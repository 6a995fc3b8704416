package com.ZenviRex.app.sync;

import android.content.Context;
import android.util.Log;

import soap.model.SoapObject;
import soap.model.SoapRequest;
import soap.client.transport.SoapTransport;

/**
 * Web service invocator
 */
public final class WebServiceClient 
{
	private final Context context;

	
	/**
	 * Constructs a SOAP client
	 * 
	 * @param context
	 */
	public WebServiceClient(Context context) 
	{
		this.context = context;
	}

	/**
	 * Calls a webservice API by given api name, parameter names and values
	 * 
	 * @param apiName
	 * @param paramNames
	 * @param paramValues
	 * @return the response object, or null on failure
	 */
	public final SoapObject call(String apiName, String[] paramNames, String[] paramValues) 
	{
		// Stays null if any step throws; the exception is logged and swallowed.
		SoapObject soapResponse = null;

		try {
			String domain = AppUtils.getConfig(context, "Domain");
			String wsdl = domain + "/WebService.asmx";
			String namespace = "http://tempuri.org/";
			// The SOAP action is the namespace followed by the API name.
			String action = namespace + apiName;
	
			SoapObject soapRequest = new SoapObject(namespace, apiName);
	
			String key = "";
			String secret = AppUtils.getConfig(context, "WebServiceKey");
	
			// Loops over the values, so paramNames must be at least as long. Fewer names throws,
			// and the call returns null.
			for (int i = 0; i < paramValues.length; i++) {
				soapRequest.putAttribute(paramNames[i], paramValues[i]);
				// Values are concatenated in order; values "a", "b" with configured key "k" sign
				// "abk".
				key += paramValues[i];
			}
	
			// The key signs all parameter values followed by the configured web service key
	
			key += secret;
			key = AppUtils.sign(key);
	
			// Added after all parameters, so it is always the last attribute.
			soapRequest.putAttribute("key", key);
	
			SoapRequest soapEnvelope = new SoapRequest();

			soapEnvelope.body = soapRequest;
			soapEnvelope.rpc = true;

			SoapTransport httpTransport;
			
			httpTransport = new SoapTransport(wsdl);
						
			httpTransport.debug = true;

			httpTransport.call(action, soapEnvelope);

			// A response that is not a SoapObject throws ClassCastException and yields null.
			soapResponse = (SoapObject) soapEnvelope.getResponse();
		} catch (final Exception e) {
			Log.v("Exception", "Webservice Exception" + e.getMessage());
		}
		return soapResponse;
	}
}
