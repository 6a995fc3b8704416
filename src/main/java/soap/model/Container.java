package soap.model;

/**
 * An object whose attributes can be read and written by position.
 */

public interface Container {

	/** Returns the value of the attribute at the given index */

	Object valueAt(int index);

	/** Copies the attribute at the given index into att */

	void copyAttributeAt(int index, Attribute att);

	/** Sets the value of the attribute at the given index */

	void setAttributeValue(int index, Object value);

	/** Returns the number of attributes */

	int attributeCount();
}
