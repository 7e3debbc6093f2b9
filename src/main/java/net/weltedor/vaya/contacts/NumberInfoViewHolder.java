package net.weltedor.vaya.contacts;

import net.weltedor.vaya.widget.MainTextView;

/**
 * Caches row views to improve ListView performance (@ => avoids use of findViewById method). 
 */
class NumberInfoViewHolder {
	
	/**
	 * These are set once when a row is inflated and reused when the row is recycled.
	 */
	public MainTextView typeView;
	public MainTextView numberView;
}
