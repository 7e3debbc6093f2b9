/*
 * Declares an empty interface that DefaultServiceContainer and ReportsContainer implement as a
 * common type.
 */
package net.weltedor.vaya.features.holder;

public interface ServiceContainer {
	
}
