/*
 * Keeps an ordered list of named Element entries and finds them by name with a linear scan, where
 * the first match wins. setProperty and addProperty only append, so repeating a name adds an entry
 * that name lookups never reach. getValue and getString throw on an unknown name, so callers check
 * hasProperty first when a name may be absent.
 */
package soap.model;

import java.util.Vector;

/**
 * Represents a propertyBag, i.e. a objec with named
 * properties
 */

public class PropertyBag {

	private Vector properties = new Vector();

	/** returns the index for the property with the given name, null if not found */

	private Integer indexOf(String name) {
		// Returns a boxed index so that null can mean not found; index 0 is a valid hit.
		for (int i = 0; i < properties.size(); i++)
			if (name.equals(((Element) properties.elementAt(i)).getName()))
				return new Integer(i);

		return null;
	}

	public final Object getValue(String name) {
		Integer index = indexOf(name);
		if (index == null)
			throw new RuntimeException("illegal property: " + name);

		return propertyValueAt(index.intValue());
	}

	public final boolean hasProperty(String name) {
		return indexOf(name) != null;
	}

	public final String getString(String name) {
		Integer index = indexOf(name);
		if (index == null)
			throw new RuntimeException("illegal property: " + name);
		return propertyValueAt(index.intValue()).toString();
	}

	private Object propertyValueAt(int index) {
		return ((Element) properties.elementAt(index)).getValue();
	}

	public final int size() {
		return properties.size();
	}

	public final void copyAt(int index, Element property) {
		Element src = ((Element) properties.elementAt(index));
		property.name = src.name;
		property.namespace = src.namespace;
		property.index = src.index;
		property.type = src.type;
		property.flags = src.flags;
		property.value = src.getValue();
	}

	public final void addProperty(Element property) {
		properties.addElement(property);
	}

	public final void setProperty(String name, Object value) {
		Element property = new Element();
		property.name = name;
		property.type = value == null ? Attribute.NULL_TYPE : value.getClass();
		property.value = value;
		addProperty(property);
	}

	/**
	 * True when both bags have the same size and every name here exists in the other with an equal
	 * value; order is ignored, so [a=1,b=2] matches [b=2,a=1].
	 */
	protected final boolean sameProperties(PropertyBag other) {
		int s = properties.size();
		if (s != other.properties.size())
			return false;

		for (int i = 0; i < s; i++) {
			Element a1 = (Element) properties.elementAt(i);
			Object obj1 = a1.getValue();
			if (other.hasProperty(a1.getName())) {
				Object obj2 = other.getValue(a1.getName());
				if (!obj1.equals(obj2))
					return false;
			} else
				return false;
		}
		return true;
	}

}
