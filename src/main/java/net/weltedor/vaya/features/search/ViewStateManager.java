/*
 * Switches the search screen between layouts by toggling the visibility of the activity's sections
 * and setting its message text. setViewState records the state in activity.viewState before
 * changing any view, so onBackPressed can read it. postViewState defers the same work to the
 * activity's handler. The four constants name states 1 to 4, 5 is handled as a literal, and SEARCH
 * or any unlisted value falls to the default branch.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;

class ViewStateManager {
    public static final int SEARCH = 1;
    public static final int FOUND_USER = 2;
    public static final int INVITE = 3;
    public static final int NOT_FOUND_VIPPIE = 4;
    final UserAddActivity activity;

    ViewStateManager(UserAddActivity activity) {
        this.activity = activity;
    }

    /**
     * Views may only be changed on the thread that created them, so call this directly from that
     * thread only and use postViewState elsewhere.
     */
    public void setViewState(int newState) {
        // Stored even for values with no case, so viewState can hold a number that the switch
        // treats as default.
        activity.viewState = newState;
        switch (newState) {
            // Shows the found user's info, free actions and add section, and hides invite, list,
            // rates and paid actions.
            case FOUND_USER: {
                activity.foundSection.setVisibility(View.VISIBLE);
                activity.inviteSection.setVisibility(View.GONE);
                activity.listSection.setVisibility(View.GONE);
                activity.ratesSection.setVisibility(View.GONE);
                activity.searchMessage.setText(activity.getString(R.string.add_found_free));
                activity.userInfoLayout.setVisibility(View.VISIBLE);
                activity.freeActionsLayout.setVisibility(View.VISIBLE);
                activity.paidActionsLayout.setVisibility(View.GONE);
                activity.addSection.setVisibility(View.VISIBLE);
            }
            break;
            // Shows the invite section inside the found area with a message formatted with the app
            // name; user info, both action layouts and the add section are hidden.
            case INVITE: {
                activity.foundSection.setVisibility(View.VISIBLE);
                activity.inviteSection.setVisibility(View.VISIBLE);
                activity.listSection.setVisibility(View.GONE);
                activity.ratesSection.setVisibility(View.GONE);
                activity.searchMessage.setText(String.format(activity.getString(R.string.add_not_found_invite_email), activity.getString(R.string.app_name)));
                activity.userInfoLayout.setVisibility(View.GONE);
                activity.freeActionsLayout.setVisibility(View.GONE);
                activity.paidActionsLayout.setVisibility(View.GONE);
                activity.addSection.setVisibility(View.GONE);
            }
            break;
            // Same as INVITE except that the results list is shown instead of the invite section,
            // with the no-match message.
            case NOT_FOUND_VIPPIE: {
                AppLog.debug("setting layout for not found vippie id");
                activity.foundSection.setVisibility(View.VISIBLE);
                activity.inviteSection.setVisibility(View.GONE);
                activity.listSection.setVisibility(View.VISIBLE);
                activity.ratesSection.setVisibility(View.GONE);
                activity.searchMessage.setText(activity.getString(R.string.add_no_match));
                activity.userInfoLayout.setVisibility(View.GONE);
                activity.freeActionsLayout.setVisibility(View.GONE);
                activity.paidActionsLayout.setVisibility(View.GONE);
                activity.addSection.setVisibility(View.GONE);
            }
            break;
            // Shows invite, rates, paid actions and the add section together with the
            // number-invite message; the list, user info and free actions are hidden.
            case 5: {
                activity.foundSection.setVisibility(View.VISIBLE);
                activity.inviteSection.setVisibility(View.VISIBLE);
                activity.ratesSection.setVisibility(View.VISIBLE);
                activity.userInfoLayout.setVisibility(View.GONE);
                activity.listSection.setVisibility(View.GONE);
                activity.searchMessage.setText(String.format(activity.getString(R.string.add_not_found_invite_number), activity.getString(R.string.app_name)));
                activity.freeActionsLayout.setVisibility(View.GONE);
                activity.paidActionsLayout.setVisibility(View.VISIBLE);
                activity.addSection.setVisibility(View.VISIBLE);

            }
            break;

            // Reached for SEARCH. It leaves ratesSection, userInfoLayout and addSection untouched,
            // so their visibility carries over from the previous state.
            default: {
                activity.foundSection.setVisibility(View.GONE);
                activity.inviteSection.setVisibility(View.GONE);
                activity.listSection.setVisibility(View.VISIBLE);
                activity.searchMessage.setText("");
                activity.freeActionsLayout.setVisibility(View.GONE);
                activity.paidActionsLayout.setVisibility(View.GONE);

            }
            break;
        }
    }

    /**
     * The state, and viewState with it, changes only when the runnable runs, so reading viewState
     * right after this call still gives the old state.
     */
    public void postViewState(int viewstate) {
        activity.handler.post(new ViewStateRunnable(this, viewstate));
    }
}
