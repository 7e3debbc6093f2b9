/*
 * Empty package-private class with no members.
 */
package net.weltedor.vaya.features.recharge;

class Placeholder {}
