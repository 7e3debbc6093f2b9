/*
 * Implements ServiceContainer with an empty body, adding no state or behavior.
 */
package net.weltedor.vaya.features.holder;

public class DefaultServiceContainer implements ServiceContainer {
	
}
