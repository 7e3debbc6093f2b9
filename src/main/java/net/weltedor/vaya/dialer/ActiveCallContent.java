/*
 * Drives the in-call screen for the current SIP call. It inflates the call layout from a ViewStub
 * once, then on each call-state update refills the caller names, avatars, timer, toggle icons and
 * the answer, transfer and conference buttons from getCurrentCall(). startMonitoring must run
 * first, because setCallState only redraws while monitoring and most view methods assume initViews
 * has run. A shared HideTimer, also handed to the calls adapter, the avatar loader and the reveal
 * listener, hides the controls over video after 3 s. The listener classes call back into the
 * package-private fields and methods here, and picker activities started with request codes 99998
 * and 99999 are closed when the screen hides, refreshes or the active call changes.
 */
package net.weltedor.vaya.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;
import com.jalvatra.account.AccountCredentials;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ImageLoader;
import net.weltedor.vaya.dialer.widget.Dialpad;
import net.weltedor.vaya.dialer.widget.IncomingCallOperations;
import net.weltedor.vaya.dialer.widget.VideoContent;
import net.weltedor.vaya.ui.HorizontalListView;
import net.weltedor.vaya.widget.MainButton;

/**
 * Extends CallQualityState, whose monitoring flag, call list and current call (isMonitoring,
 * getCalls, getCurrentCall) are what all the redraw logic here reads.
 */
public class ActiveCallContent extends CallQualityState {

    private RelativeLayout avatarContainer;
    private ImageView avatar;
    private HorizontalListView topCallsList;
    private LinearLayout conferenceContainer;
    private View activeCallInfoPanel;
    private ImageView conferenceAvatar;
    private TextView callUriText;
    private TextView conferenceUriText;
    private TextView conferenceText;
    private Chronometer callTimer;
    private View operationsPanel;
    private ImageButton speakerToggle;
    private ImageButton micToggle;
    private ImageButton holdToggle;
    private ImageButton videoToggle;
    private ImageButton endButton;
    private ImageButton acceptButton;
    private ImageButton acceptVideoButton;
    private IncomingCallOperations incomingOperations;
    private View bottomPanel;
    private VideoContent videoContent;
    private CallQualityContent qualityContent;
    private ImageView backgroundImage;
    private MainButton addCallButton;
    private MainButton dialpadButton;
    private MainButton transferButton;
    private MainButton conferenceButton;
    private Dialpad dialpad;
    private boolean keepVisible;
    /**
     * Guards initViews so the ViewStub is inflated only once; isInitialized returns this flag for
     * the view methods that check it.
     */
    private boolean viewsCreated;
    Activity activity;
    SipService callController;
    CallManager audioController;
    private ImageLoader avatarLoader;
    private CallsAdapter callsAdapter;
    /**
     * Last active call passed to setCallState; the next update compares against it to detect a
     * change of active call.
     */
    SipCall activeCall;
    /**
     * Shared with the calls adapter, the avatar loader and ViewsRevealListener, so any of them can
     * cancel or reschedule the auto-hide of the controls.
     */
    HideTimer hideTimer = new HideTimer(this);
    private CallDialpadListener dialpadListener = new CallDialpadListener(this);
    /**
     * Snapshot of getCalls() taken in updateConferenceButton when joining is possible; its first
     * two entries supply the names and avatars shown for a conference.
     */
    SipCall[] conferenceCalls;
    private AdapterView.OnItemClickListener topCallsClickListener = new TopCallsClickListener(this);

    public ActiveCallContent(Activity activity, SipService callController, CallManager audioController, ImageLoader avatarLoader) {
        super();
        this.activity = activity;
        this.avatarLoader = avatarLoader;
        // The adapter is built before the controller fields are assigned, so it receives the
        // constructor parameters directly.
        callsAdapter = new CallsAdapter(this.activity, callController, audioController, avatarLoader, this.activity, hideTimer);
        this.callController = callController;
        this.audioController = audioController;
    }

    @Override
    public void startMonitoring() {
        // Guarded so repeated calls don't re-inflate or re-animate; super.startMonitoring runs
        // first so isMonitoring turns true and later setCallState calls redraw.
        if (!isMonitoring()) {
            AppLog.info("ContentViewActiveCall onShow");
            super.startMonitoring();
            // Views must exist before refreshCallViews and updateVisibleViews touch them.
            initViews();
            refreshCallViews();
            updateCallButtons();
            updateVisibleViews(true);
        }
    }

    private void updateVisibleViews(boolean enable) {
        AppLog.debug("ContentViewActiveCall updateVisibleViews onShow:" + enable);
        // Any pending auto-hide is cancelled and every control shown first; for a video call
        // setVideoVisible then hides them again, leaving only the video until the user taps it.
        hideTimer.cancel();
        setViewsVisible(true);
        setBackgroundVisible(true);

        final boolean isVideoCall = isVideoCallActive();
        setVideoVisible(isVideoCall, false);
        //if audio controller is not ok with current output type
        if (isVideoCall != audioController.getSpeakerState()) {
            //change output type
            audioController.setSpeakerState(isVideoCall);
            updateSpeakerIcon();
        }

        final SipCall call = getCurrentCall();
        if (call != null) {
            updateAnswerButtons(call);
            qualityContent.setCall(call);
        }

        // The entry animation only runs from startMonitoring, where enable is true, and never over
        // video; setCallState passes false.
        if (enable && !isVideoCall) {
            animateIn();
        }
    }

    private boolean isVideoCallActive() {
        final SipCall call = getCurrentCall();
        // Video counts only once the call is established and its video is active; a call still
        // waiting on video does not count.
        return call != null && call.isEstablished() && call.isVideoActive();
    }

    /*
     * INIT/DESTROY
     */

    private void initViews() {
        if (!viewsCreated) {
            viewsCreated = true;
            ViewStub activeCallStub = (ViewStub) activity.findViewById(R.id.active_call_stub);

            // A ViewStub can be inflated only once; afterwards its views are found through
            // activity.findViewById, as all the lookups below do.
            activeCallStub.inflate();

            topCallsList = (HorizontalListView) activity.findViewById(R.id.top_calls_list);
            topCallsList.setAdapter(callsAdapter);
            topCallsList.setOnItemClickListener(topCallsClickListener);

            conferenceContainer = (LinearLayout) activity.findViewById(R.id.call_conference_container);

            activeCallInfoPanel = activity.findViewById(R.id.active_call_info_panel);

            avatar = (ImageView) activity.findViewById(R.id.active_call_avatar);
            conferenceAvatar = (ImageView) activity.findViewById(R.id.conference_call_avatar);
            avatarContainer = (RelativeLayout) activity.findViewById(R.id.active_call_avatar_container);

            callUriText = (TextView) activity.findViewById(R.id.active_call_uri);
            conferenceUriText = (TextView) activity.findViewById(R.id.call_uri_conference);
            conferenceText = (TextView) activity.findViewById(R.id.call_text_conference);

            callTimer = (Chronometer) activity.findViewById(R.id.active_call_time);

            operationsPanel = activity.findViewById(R.id.active_call_operations);

            speakerToggle = (ImageButton) activity.findViewById(R.id.active_call_toggle_speaker);
            micToggle = (ImageButton) activity.findViewById(R.id.active_call_toggle_mic);
            holdToggle = (ImageButton) activity.findViewById(R.id.active_call_toggle_hold);
            videoToggle = (ImageButton) activity.findViewById(R.id.active_call_enable_video);

            bottomPanel = activity.findViewById(R.id.active_call_bottom_panel);

            videoContent = (VideoContent) activity.findViewById(R.id.active_call_video_content);
            videoContent.setListener(createVideoClickListener());

            qualityContent = (CallQualityContent) activity.findViewById(R.id.active_call_quality);

            backgroundImage = (ImageView) activity.findViewById(R.id.active_call_background);

            // accept buttons are ready, but not shown
            endButton = (ImageButton) activity.findViewById(R.id.active_call_end);
            acceptButton = (ImageButton) activity.findViewById(R.id.active_call_accept);
            acceptButton.setVisibility(View.INVISIBLE);

            acceptVideoButton = (ImageButton) activity.findViewById(R.id.active_call_accept_video);
            acceptVideoButton.setVisibility(View.INVISIBLE);

            incomingOperations = (IncomingCallOperations) activity
                    .findViewById(R.id.active_call_screenlock_incoming_call_operations);
            // Kept hidden until updateAnswerButtons sees an incoming call.
            incomingOperations.setVisibility(View.INVISIBLE);

            // dialpad
            dialpad = (Dialpad) activity.findViewById(R.id.calling_dialpad);
            // Key presses from the in-call dialpad go to CallDialpadListener; reset runs once when
            // the views are created.
            dialpad.setOnlyDigits(true);
            dialpad.setListener(dialpadListener);
            dialpad.reset();

            initAddCallButton();
            initDialpadButton();
            initTransferButton();
            initConferenceButton();
            // Needs the transfer and conference buttons looked up just above.
            updateCallButtons();
        }
    }

    public void updateCallButtons() {
        updateTransferButton();
        updateConferenceButton();
    }

    private View.OnClickListener createVideoClickListener() {
        return new ViewsRevealListener(this);
    }

    private void resetHideTimer() {
        hideTimer.cancel();
    }

    private void hideVideoForSpecialCall(SipCall call) {
        SipUri uri = call.getRemoteUri();
        // Usernames exactly "750" or starting with "950msg" lose the video toggle; this runs after
        // updateVideoButton in refreshCallViews, so it overrides the visibility set there.
        if (uri.getUsername().equals("750") || uri.getUsername().startsWith("950msg")) {
            AppLog.info("ContentViewActiveCall: recognize call as Greeting or Voicemail");
            videoToggle.setVisibility(View.INVISIBLE);
        }
    }

    private void applyConferenceLayout(boolean hasConferenceCall) {
        // For a conference the video toggle is GONE, overriding both updateVideoButton and
        // hideVideoForSpecialCall, since setConferenceVisible runs last in refreshCallViews.
        if (hasConferenceCall) {
            conferenceContainer.setVisibility(View.VISIBLE);
            conferenceText.setVisibility(View.VISIBLE);
            videoToggle.setVisibility(View.GONE);
        } else {
            conferenceContainer.setVisibility(View.GONE);
            conferenceText.setVisibility(View.GONE);
            // the video toggle keeps what updateVideoButton and hideVideoForSpecialCall set
        }
    }

    private void bindCallControls(SipCall call) {
        if (isInitialized()) {
            // Listeners are rebuilt on every refresh and capture the call current at that moment,
            // so end and accept act on that call rather than on whatever is current when tapped.
            endButton.setOnClickListener(new EndCallClickListener(this, call));
            acceptButton.setOnClickListener(new AcceptClickListener(this, call));
            acceptVideoButton.setOnClickListener(new AcceptVideoClickListener(this, call));
            incomingOperations.setCallOperationSelectListener(new OperationSelectListener(this, call));

            final boolean isVideoCall = call.isVideoCall();
            AppLog.debug("ContentViewActiveCall isVideoCall: " + isVideoCall);

            // The video-answer operation and the answering arrows are offered only when the
            // incoming call is a video call; refresh is called after the availability change.
            incomingOperations.setOperationAvailable(R.id.call_operation_answer_video, isVideoCall);
            incomingOperations.refresh();
            incomingOperations.setAnsweringArrowsVisible(isVideoCall);

            speakerToggle.setOnClickListener(new SpeakerClickListener(this));
            micToggle.setOnClickListener(new MicClickListener(this));
            holdToggle.setOnClickListener(new HoldClickListener(this));
            videoToggle.setOnClickListener(new VideoToggleClickListener(this));
        }
    }

    /**
     * Controller failures are logged and swallowed, so the views stay as they are until the next
     * call-state update.
     */
    void acceptCall(SipCall call, boolean enableVideo) {
        try {
            callController.acceptCall(call, enableVideo);
        } catch (Exception e) {
            AppLog.error(String.format("ContentViewActiveCall error accepting active call (video:%b) - e:%s", enableVideo, e));
        }
    }

    /**
     * Hang-up errors are only logged at warn level; no view changes here.
     */
    void endCall(SipCall call) {
        try {
            callController.hangUp(call);
        } catch (Exception e) {
            AppLog.warn("ContentViewActiveCall error ending active call: " + e);
        }
    }

    final void updateSpeakerIcon() {
        final int resource;
        // With the speaker on the _off drawable is shown, and with it off the plain one.
        if (audioController.getSpeakerState()) {
            resource = R.drawable.button_calling_toggle_speaker_off;
        } else {
            resource = R.drawable.button_calling_toggle_speaker;
        }
        speakerToggle.setImageResource(resource);
    }

    final void updateMicIcon() {
        SipCall call = getCurrentCall();
        // Mic state is kept per call id; with no current call the off icon is shown.
        boolean transmitOn = call != null && audioController.getMicState(call.getCallId());
        final int resource;

        if (transmitOn) {
            resource = R.drawable.button_calling_toggle_mic;
        } else {
            resource = R.drawable.button_calling_toggle_mic_off;
        }
        micToggle.setImageResource(resource);
    }

    private void updateHoldIcon() {
        SipCall call = getCurrentCall();
        final int resource;
        // No null check: this relies on refreshCallViews calling it only when a current call
        // exists.
        if (call.isOnHold()) {
            resource = R.drawable.button_calling_toggle_hold_off;
        } else {
            resource = R.drawable.button_calling_toggle_hold;
        }
        holdToggle.setImageResource(resource);
    }

    private void updateVideoButton(SipCall call) {
        final int visibility;
        final boolean enabled;

        // INVISIBLE rather than GONE keeps the button's layout space while the call is not yet
        // established.
        if (call.isEstablished()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        // Conference calls and calls that CallUtils reports as video-unsupported keep the button
        // shown but disabled.
        if (call.isConference() || net.weltedor.vaya.sip.CallUtils.isVideoUnsupported(call)) {
            enabled = false;
        } else {
            enabled = true;
        }

        // update the icon on the button
        if (call.isVideoActive()) {
            videoToggle.setBackgroundResource(R.drawable.button_calling_stop_video);
        } else {
            videoToggle.setBackgroundResource(R.drawable.button_calling_start_video);
        }

        videoToggle.setVisibility(visibility);
        videoToggle.setEnabled(enabled);
    }

    private void showEndButton(SipCall call) {
        endButton.setVisibility(View.VISIBLE);
    }

    private void updateAnswerButtons(SipCall call) {
        // Incoming means received, not yet established and not ended; once such a call is answered
        // it becomes established and every answer widget goes GONE.
        final boolean hasIncomingCall = call.isIncoming() && !call.isEstablished() && !call.isEnded();
        if (hasIncomingCall) {
            // This returns true, so the incoming-operations widget replaces the bottom panel, the
            // operations panel and the end button.
            if (usesIncomingOperations()) {
                bottomPanel.setVisibility(View.GONE);
                operationsPanel.setVisibility(View.GONE);
                endButton.setVisibility(View.GONE);
                incomingOperations.setVisibility(View.VISIBLE);
            } else {
                acceptButton.setVisibility(View.VISIBLE);
                acceptVideoButton.setVisibility(View.VISIBLE);
                // if not video call, disable the video answer button
                acceptVideoButton.setEnabled(call.isVideoCall());
            }
        } else {
            acceptButton.setVisibility(View.GONE);
            acceptVideoButton.setVisibility(View.GONE);
            incomingOperations.setVisibility(View.GONE);
        }
    }

    private boolean usesIncomingOperations() {
        return true;
    }

    private void animateIn() {
        // list
        Animation listAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
        topCallsList.startAnimation(listAnimation);

        // fade background
        Animation backgroundAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        backgroundImage.startAnimation(backgroundAnimation);
        // The same Animation instance is reused for the video so both fade together.
        if (isVideoVisible()) {
            // fade video background
            videoContent.startAnimation(backgroundAnimation);
        }

        animateControlsIn();
    }

    private boolean isVideoVisible() {
        return videoContent.getVisibility() == View.VISIBLE;
    }

    private void animateControlsIn() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
        avatarContainer.startAnimation(animation);
        activeCallInfoPanel.startAnimation(animation);
        operationsPanel.startAnimation(animation);
    }

    @Override
    public void stopMonitoring() {
        // Acts only while monitoring: it hides the controls and background and closes any picker
        // activity still open.
        if (isMonitoring()) {
            AppLog.info("ContentViewActiveCall onHide");
            super.stopMonitoring();
            setViewsVisible(false);
            setBackgroundVisible(false);
            finishPendingActivities();
        }
    }

    @Override
    public void refresh() {
        // qualityContent is null until initViews has run, hence the check; the avatar loader is
        // shut down either way.
        if (qualityContent != null) {
            qualityContent.release();
        }
        avatarLoader.shutdown();
        finishPendingActivities();
        super.refresh();
    }

    private void finishPendingActivities() {
        // finishActivity closes an activity started from this one with that request code: 99998 is
        // the add-call contact picker from AddCallClickListener, and 99999 is the transfer pick
        // handled in handleActivityResult.
        activity.finishActivity(99998);
        activity.finishActivity(99999);
    }

    /*
     * UI
     */
    void setViewsVisible(boolean visible) {
        if (isInitialized()) {
            AppLog.debug("ContentViewActiveCall setViewsVisible: " + visible);
            // Controls use GONE while the background uses INVISIBLE, so hidden controls free their
            // space but the background keeps its size.
            final int visibility = visible ? View.VISIBLE : View.GONE;
            topCallsList.setVisibility(visibility);
            avatar.setVisibility(visibility);
            avatarContainer.setVisibility(visibility);
            activeCallInfoPanel.setVisibility(visibility);
            operationsPanel.setVisibility(visibility);

            endButton.setVisibility(visibility);
            bottomPanel.setVisibility(visibility);
        }
    }

    private void setBackgroundVisible(boolean visible) {
        if (isInitialized()) {
            AppLog.debug("ContentViewActiveCall setBackgroundVisible: " + visible);
            final int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            backgroundImage.setVisibility(visibility);
        }
    }

    private boolean isInitialized() {
        return viewsCreated;
    }

    /*
     * CALL OPERATIONS
     */

    @Override
    public void setCallState(SipCall[] calls, SipCall activeCall) {
        // Evaluated before the field is overwritten: true when the previous active call was null
        // or differs from the new one, including when both are null.
        boolean becameActive = !isActiveCall(activeCall);
        this.activeCall = activeCall;
        // super stores the calls that getCalls and getCurrentCall return, so it must run before
        // any redraw.
        super.setCallState(calls, activeCall);
        // Updates arriving while hidden only store state; startMonitoring redraws from it later.
        if (isMonitoring()) {
            AppLog.info(String
                    .format("ContentViewActiveCall onCallsUpdated \ncalls:%s \nactive:%s", Arrays.toString(calls), activeCall));

            refreshCallViews();
            // Runs after refreshCallViews, so a conferenceCalls snapshot taken here reaches
            // updateCallerText and updateAvatars only on the next update.
            updateCallButtons();

            if (becameActive) {
                // A picker opened while the previous call was active is closed when the active
                // call changes.
                finishPendingActivities();
            }

            // false: the controls are shown again without the entry animation.
            updateVisibleViews(false);
        }
        // Logged even when not monitoring, and calls must not be null here.
        AppLog.info("ContentViewActiveCall number of calls:" + calls.length);
    }

    private boolean isActiveCall(SipCall activeCall) {
        return this.activeCall != null && this.activeCall.equals(activeCall);
    }

    private void refreshCallViews() {
        // Nothing is redrawn when there is no current call, so the views keep the last call's
        // content.
        SipCall connectedCall = getCurrentCall();
        if (connectedCall != null) {
            callsAdapter.setCalls(getCalls(), connectedCall);
            callsAdapter.notifyDataSetChanged();

            // The video view is given the call only while video is active, and null otherwise.
            SipCall videoCall = isVideoCallActive() ? connectedCall : null;
            videoContent.setCall(videoCall);

            bindCallControls(connectedCall);

            updateCallerText(connectedCall);
            updateAvatars(connectedCall);
            updateTimer(connectedCall);

            updateSpeakerIcon();
            updateMicIcon();
            updateHoldIcon();
            // Order matters: updateVideoButton sets the toggle first, then hideVideoForSpecialCall
            // and setConferenceVisible may hide it.
            updateVideoButton(connectedCall);
            hideVideoForSpecialCall(connectedCall);
            showEndButton(connectedCall);
            setConferenceVisible(connectedCall.isConference());
        }
    }

    private void setVideoVisible(boolean isVideoVisible, boolean viewsVisible) {
        videoContent.setVisibility(isVideoVisible ? View.VISIBLE : View.GONE);
        // When video is shown the other controls take the viewsVisible flag, so the false passed
        // by updateVisibleViews hides them over the video; with video off the controls are left as
        // they are.
        if (isVideoVisible) {
            setViewsVisible(viewsVisible);
        }
    }

    private void updateCallerText(SipCall connectedCall) {
    	if (connectedCall.isConference()) {
    		// Needs a snapshot of at least two calls; otherwise both texts keep their previous
    		// values.
    		if (conferenceCalls != null && conferenceCalls.length >= 2) {
                String contactUri = conferenceCalls[0].getRemoteUri().getAddress();
                if (contactUri != null) {
                    String contactName = VippieApplication.getDisplayName(contactUri);
                    callUriText.setText(contactName);
                }
                
                contactUri = conferenceCalls[1].getRemoteUri().getAddress();
                if (contactUri != null) {
                    String contactName = VippieApplication.getDisplayName(contactUri);
                    conferenceUriText.setText(contactName);
                }
    		}
    	} else {
    		String contactUri = connectedCall.getRemoteUri().getAddress();
            if (contactUri != null) {
                String contactName = VippieApplication.getDisplayName(contactUri);
                callUriText.setText(contactName);
            } else {
            	callUriText.setText(contactUri);
            }
    	}
    }

    private void setConferenceVisible(boolean hasConferenceCall) {
        applyConferenceLayout(hasConferenceCall);
    }

    private void updateAvatars(SipCall connectedCall) {
        AppLog.debug("ContentViewActiveCall updating avatar for call: " + connectedCall);
        if (connectedCall != null) {
            // Placeholders go in first, so a missing snapshot or a failed or slow load shows the
            // unknown image rather than the previous caller's picture.
            setDefaultAvatar(avatar);
            setDefaultAvatar(conferenceAvatar);

            if (connectedCall.isConference()) {
            	if (conferenceCalls != null && conferenceCalls.length >= 2) {
                try {
                    final String contactUri = conferenceCalls[0].getRemoteUri().getAddress();
                    // Load errors are caught and logged so a bad address can't break the rest of
                    // the redraw.
                    avatarLoader.loadIntoView(contactUri, new AvatarCallback(this, contactUri), avatar, activity, hideTimer);
                    final String contactUri1 = conferenceCalls[1].getRemoteUri().getAddress();
                    avatarLoader.loadIntoView(contactUri1, new AvatarCallback(this, contactUri1), conferenceAvatar, activity, hideTimer);
                } catch (Exception e) {
                    AppLog.warn("ContentViewActiveCall error loading conference avatars: " + e);
                }
            	}
            } else {
            	try {
                    final String contactUri = connectedCall.getRemoteUri().getAddress();
                    avatarLoader.loadIntoView(contactUri, new AvatarCallback(this, contactUri), avatar, activity, hideTimer);
                } catch (Exception e) {
                    AppLog.warn("ContentViewActiveCall error loading avatar: " + e);
                }
            }
        }
    }

    private void setDefaultAvatar(ImageView currentAvatar) {
        currentAvatar.setImageResource(R.drawable.calling_unknown_image);
        currentAvatar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.avatar_bg_circle));
    }

    private void updateTimer(SipCall connectedCall) {
        if (connectedCall.isEstablished()) {
            // Stopped before the base changes so it restarts from the new base.
            callTimer.stop();

            // calculate correct time (according to call start time)
            Calendar currentCalendar = Calendar.getInstance();
            // Converts the call start time, taken as wall-clock milliseconds, into the
            // elapsedRealtime base that Chronometer uses. For example, with a wall clock of
            // 1,000,000, elapsed time of 400,000 and a start of 940,000, the difference is 600,000
            // and the base is 340,000, so the timer shows 60,000 ms, or 1:00.
            long difference = currentCalendar.getTimeInMillis() - SystemClock.elapsedRealtime();
            callTimer.setBase(connectedCall.getStartTime() - difference);

            callTimer.start();
            callTimer.setVisibility(View.VISIBLE);
        } else {
            callTimer.stop();
            // A call that is not yet established shows no timer.
            callTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        AppLog.info("ContentViewActiveCall onActivityResult:" + data);
        // Only RESULT_OK results act, and this override does nothing for request codes other than
        // 99999.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // pick number for transfer
                case 99999: {
                    try {
                        // The picker returns the chosen SipUri in the "uri" extra. A null uri
                        // skips the transfer, and any exception, including a null data intent, is
                        // logged.
                        SipUri uri = data.getParcelableExtra("uri");
                        AppLog.info("ContentViewActiveCall transferring call to uri: " + uri);
                        if (uri != null) {
                            callController.transfer(getCurrentCall(), uri);
                        }
                    } catch (Exception ex) {
                        AppLog.error("ContentViewActiveCall error transferring call" + ex);
                    }
                    break;
                }
            }
        }
    }

    /*
     * ADD | DIALPAD | TRANSFER | CONFERENCE
     */

    private void initAddCallButton() {
        addCallButton = (MainButton) activity.findViewById(R.id.active_call_add_call);
        addCallButton.setOnClickListener(new AddCallClickListener(this));
    }

    private void initDialpadButton() {
        dialpadButton = (MainButton) activity.findViewById(R.id.active_call_dialpad);
        dialpadButton.setOnClickListener(new DialpadClickListener(this));
    }

    private void initTransferButton() {
        transferButton = (MainButton) activity.findViewById(R.id.active_call_transfer_call);
        transferButton.setOnClickListener(new TransferClickListener(this));
    }

    private void initConferenceButton() {
        // No listener is set here; updateConferenceButton attaches the split or join listener each
        // time it runs.
        conferenceButton = (MainButton) activity.findViewById(R.id.active_call_conference);
    }

    private void updateTransferButton() {
        SipCall activeCall = getCurrentCall();
        // Transfer needs an established current call that is not a conference, so a call still
        // connecting leaves the button disabled.
        boolean enabled = activeCall != null && !activeCall.isConference() && activeCall.isEstablished();
        transferButton.setEnabled(enabled);
        setTransferIcon(enabled);
    }

    private void setTransferIcon(boolean enabled) {
        if (enabled) {
            transferButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
                    .getDrawable(R.drawable.ic_calling_transfer_call), null, null);
        } else {
            transferButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(
                    R.drawable.ic_calling_transfer_call_disabled), null, null);
        }
    }

    private void updateConferenceButton() {
        SipCall activeCall;

        // Reset to visible and enabled on every run so an earlier disabled state doesn't stick;
        // only the no-join branch disables it again.
        conferenceButton.setVisibility(View.VISIBLE);
        conferenceButton.setEnabled(true);

        activeCall = getCurrentCall();
        if (activeCall != null && activeCall.isConference()) {
            conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(
                    R.drawable.ic_calling_split_conference), null, null);
            conferenceButton.setOnClickListener(new SplitConferenceClickListener(this));
        } else {
            if (canJoinConference()) {
            	// Snapshot of all current calls, later read by updateCallerText and updateAvatars
            	// once the call turns into a conference.
            	conferenceCalls = getCalls();

            	conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
                        .getDrawable(R.drawable.ic_calling_join_conference), null, null);
                conferenceButton.setOnClickListener(new JoinConferenceClickListener(this));
            } else {
                conferenceButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(
                        R.drawable.ic_calling_join_conference_disabled), null, null);
                conferenceButton.setEnabled(false);
            }
        }
    }

    private boolean canJoinConference() {
        SipCall[] currentCalls = getCalls();
        int videoCallCount = 0;
        int establishedCallCount = 0;

        // Counts over every call, not just the current one.
        for (SipCall sipCall : currentCalls) {
            if (sipCall.isEstablished()) {
                establishedCallCount++;
            }

            if (sipCall.isVideoActive() || sipCall.isVideoPending()) {
                videoCallCount++;
            }
        }
        // Joining needs at least two established calls and no call with active or pending video.
        // Two established audio calls give true; if one of them has a video request pending, the
        // result is false.
        return establishedCallCount >= 2 && videoCallCount == 0;
    }

    /*
     * DIALPAD
     */

    public boolean isDialpadVisible() {
        return dialpad.getVisibility() == View.VISIBLE;
    }

    public void showDialpad(boolean userInteraction) {
        if (!isDialpadVisible()) {
            resetHideTimer(); // do not hide layout while user is using dialpad
            dialpad.setVisibility(View.VISIBLE);
            // Key vibration and sounds follow the account settings while the dialpad is open and
            // are switched off again in hideDialpad.
            AccountCredentials cred = VippieApplication.getAccountCredentials();
            dialpad.setVibration(cred.isVibrationEnabled());
            dialpad.setSounds(cred.isSoundEnabled());
        }
    }

    public void hideDialpad(boolean userInteraction) {
        if (isDialpadVisible()) {
            dialpad.setVibration(false);
            dialpad.setSounds(false);
            dialpad.setVisibility(View.GONE);
            // Only over video is the auto-hide rescheduled, 3 s after the dialpad closes.
            if (isVideoVisible()) {
                scheduleHide();
            }
        }
    }

    private void scheduleHide() {
        AppLog.info("ContentViewActiveCall: schedule hide");
        // The same 3 s delay that ViewsRevealListener uses.
        hideTimer.schedule(false, TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * DialpadClickListener calls this with true on each tap.
     */
    void toggleDialpad(boolean userInteraction) {
        if (isDialpadVisible()) {
            hideDialpad(userInteraction);
        } else {
            showDialpad(userInteraction);
        }
    }

    public void setKeepVisible(boolean value) {
        keepVisible = value;
    }
}
