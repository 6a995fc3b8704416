/*
 * Models one SOAP object as a name and namespace plus three separate collections: attributes, the
 * inherited named properties and child objects. WebServiceClient builds requests with
 * putAttribute. Callers read replies by position through attributeCount and valueAt, and read
 * prize fields by name through the inherited getString. equals and toString walk all of these
 * collections.
 */
package soap.model;

import java.util.Vector;

/**
 * Represents a complex object, with attributes, properties and children.
 */

public class SoapObject extends PropertyBag implements Container {

	protected String name;

	protected String namespace;

	/** Attributes */

	protected Vector attributes = new Vector();

	/** All child objects */

	protected Vector children = new Vector();

	/** Creates an empty SoapObject with associated namespace and name */

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Returns this so that putAttribute can be chained.
	 */
	private SoapObject addAttribute(Attribute attribute) {
		attributes.addElement(attribute);
		return this;
	}

	private Integer indexOfAttribute(String name) {
		for (int i = 0; i < attributes.size(); i++)
			if (name.equals(((Attribute) attributes.elementAt(i)).getName()))
				return new Integer(i);

		return null;
	}

	@Override
	public final Object valueAt(int index) {
		return ((Attribute) attributes.elementAt(index)).getValue();
	}

	@Override
	public final void copyAttributeAt(int index, Attribute att) {
		Attribute a = (Attribute) attributes.elementAt(index);
		att.name = a.name;
		att.namespace = a.namespace;
		att.index = a.index;
		att.type = a.type;
		att.flags = a.flags;
		att.value = a.value;
		att.extra = a.extra;
	}

	@Override
	public final void setAttributeValue(int i, Object v) {
		((Attribute) attributes.elementAt(i)).setValue(v);
	}

	@Override
	public final int attributeCount() {
		return attributes.size();
	}

	/**
	 * Always appends, so putting a name twice keeps both attributes and getAttribute returns the
	 * first; a null value gets Attribute.NULL_TYPE as its type.
	 */
	public final SoapObject putAttribute(String name, Object v) {
		Attribute attribute = new Attribute();
		attribute.name = name;
		attribute.type = v == null ? Attribute.NULL_TYPE : v.getClass();
		attribute.value = v;
		return addAttribute(attribute);
	}

	public final Object getChild(int i) {
		return children.elementAt(i);
	}

	public final String getName() {
		return name;
	}

	public final String getNamespace() {
		return namespace;
	}

	public final int childCount() {
		return children.size();
	}

	/**
	 * Throws a RuntimeException for an unknown name instead of returning null.
	 */
	public final Object getAttribute(String name) {
		Integer index = indexOfAttribute(name);
		if (index == null) {
			throw new RuntimeException("illegal property: " + name);
		}
		return valueAt(index.intValue());
	}

	/** Creates a copy sharing this object's attributes, with copied property entries */

	public final SoapObject copy() {
		SoapObject copy = new SoapObject(namespace, name);

		for (int i = 0; i < attributes.size(); i++)
			copy.addAttribute((Attribute) attributes.elementAt(i));

		for (int i = 0; i < size(); i++) {
			Element propertyInfo = new Element();
			copyAt(i, propertyInfo);
			copy.addProperty(propertyInfo);
		}

		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SoapObject))
			return false;
		else {
			SoapObject s = (SoapObject) o;

			// Objects match only if name, namespace, attribute count and child count agree. Each
			// attribute must be found by name with an equal value, children must be equal position
			// by position, and properties must match as in sameProperties.
			if (!name.equals(s.name) || !namespace.equals(s.namespace))
				return false;

			int sz = attributes.size();

			if (sz != s.attributes.size())
				return false;

			int childCount = children.size();
			if (childCount != s.children.size())
				return false;

			for (int i = 0; i < sz; i++) {
				Attribute a1 = (Attribute) attributes.elementAt(i);
				Object obj1 = a1.getValue();

				Integer at = s.indexOfAttribute(a1.getName());

				if (at == null)
					return false;
				Object obj2 = s.getAttribute(a1.getName());
				if (!obj1.equals(obj2))
					return false;
			}

			for (int i = 0; i < childCount; i++)
				if (!getChild(i).equals(s.getChild(i)))
					return false;

			return sameProperties(s);
		}
	}

	@Override
	public String toString() {
		// Children come first, one per line, then attributes as name=value pairs, so name Prize
		// with attribute id=7 gives "Prize{id=7; }".
		StringBuffer buf = new StringBuffer(name + "{");

		for (int i = 0; i < children.size(); i++)
			buf.append("\n" + getChild(i).toString());

		for (int i = 0; i < attributes.size(); i++)
			buf.append(((Attribute) attributes.elementAt(i)).getName() + "="
					+ valueAt(i) + "; ");

		buf.append("}");

		return buf.toString();
	}
}
