/*
 * Empty package-private class with no fields or methods.
 */
package net.weltedor.vaya.contacts;

class Placeholder {

}
