/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.weltedor.vaya.features.plans;

class PlansPlaceholder {
}
