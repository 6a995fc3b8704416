/*
 * Holds the outgoing body and, after a transport call, the parsed reply in bodyIn; getResponse
 * hands that reply back unless it is a fault.
 */
package soap.model;

import java.io.IOException;

/**
 * A SOAP 1.1 envelope: the body sent and the body received.
 */

public class SoapRequest {

	/** The SOAP 1.1 envelope namespace */

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * The request: its name is the API, its namespace the service namespace, and each attribute
	 * one parameter in order.
	 */

	public SoapObject body;

	/** Set by the caller for an RPC call; the body is always sent as the API element wrapping its parameters */

	public boolean rpc;

	/** The first element inside the response's soap:Body, set by the transport; null before */

	public Object bodyIn;

	/**
	 * Returns the response object, e.g. "GetDeviceResponse{GetDeviceResult=12; }"; a soap:Fault
	 * throws instead.
	 */

	public Object getResponse() throws IOException {
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			// A fault is recognised by local name and envelope namespace, so a Fault element in
			// the service's own namespace is returned as a normal reply.
			if ("Fault".equals(response.getName()) && ENV.equals(response.getNamespace()))
				throw new IOException("SOAP fault: " + response);
		}
		return bodyIn;
	}
}
