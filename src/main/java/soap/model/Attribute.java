package soap.model;

/**
 * A named value held by a SoapObject as an attribute (one child element of the XML).
 */

public class Attribute extends Element {

	/** The type given to a null value */

	public static final Object NULL_TYPE = new Object();

	/** Further data about the attribute, copied along with it */

	public Object extra;
}
