/*
 * Blank activity serving as the More tab's content.
 */
package net.weltedor.vaya;

public class EmptyActivity extends ThemedActivity {
}
