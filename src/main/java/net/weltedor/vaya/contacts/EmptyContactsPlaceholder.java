/*
 * Holds no fields or methods, so its instances carry no state.
 */
package net.weltedor.vaya.contacts;

class EmptyContactsPlaceholder {
	
}
