/*
 * Called once for each new page, through ViewFlowSelectionListener.report.
 */
package net.weltedor.vaya.widget.viewflow;

import android.view.View;

/**
 * Told when a ViewFlow switches to another page.
 */
public interface ViewFlowListener {

    void onItemSelected(View view, int position);
}
