package com.ZenviRex.app;

/**
 * The custom item for ListView
 */
public final class ListItem implements Comparable 
{
	private int sortOrder;
	private String title;
	private String subtitle;
	private String imageUrl;

	/**
	 * Constructs a customized ListItem
	 * 
	 * @param title
	 * @param subtitle
	 * @param image
	 * @param sortOrder
	 */
	public ListItem(String title, String subtitle, String image, int sortOrder) 
	{
		this.title = title;
		this.subtitle = subtitle;
		this.imageUrl = image;
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Returns subtitle
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the image url
	 * 
	 */
	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Compares the object with the specified object for order. Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object.
	 */
	@Override
	public final int compareTo(Object object) {
		// Comparing with anything but a ListItem throws ClassCastException.
		ListItem other = (ListItem) object;
		// Valid only while the difference fits in an int; e.g. -2147483648 minus 1 wraps to
		// 2147483647 and reverses the order.
		return (sortOrder - other.sortOrder);
	}

	/**
	 * Returns the provided string to be used in toString() method
	 */
	@Override
	public final String toString() {
		// Subtitle comes first; a null field prints as "null".
		return (subtitle + " " + title);
	}
}
