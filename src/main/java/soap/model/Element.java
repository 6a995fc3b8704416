/*
 * A plain holder with public fields; the accessors only read or write name and value, and nothing
 * keeps type in step with value.
 */
package soap.model;

/**
 * A named value held by a PropertyBag, with its namespace, index, type and flags.
 */

public class Element {

	public String name;

	public String namespace;

	public int index;

	/** The class of the value, or Attribute.NULL_TYPE for a null value */

	public Object type;

	public int flags;

	public Object value;

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
