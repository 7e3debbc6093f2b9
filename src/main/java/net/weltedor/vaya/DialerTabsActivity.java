/*
 * Hosts the app's main tabbed screen. It has five tabs: contacts, messages, dialpad, calls log and
 * More. Each is backed by an activity, but tapping More opens a popup menu instead of a screen.
 * onCreate starts the application, builds the tabs, picks the first tab from the intent, and
 * starts or retries registration. It then handles share intents, intent data and a one-time
 * feedback prompt. The popup's open state lives in popupShowing and popupWindow, which back
 * presses, tab changes and destroy all check in order to dismiss it. Helpers for version
 * comparison, a server hello request and update dialogs sit alongside.
 */
package net.weltedor.vaya;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.callslog.CallsLogActivity;
import net.weltedor.vaya.contacts.ContactsActivity;
import net.weltedor.vaya.contacts.ContactsActivityPopup;
import net.weltedor.vaya.contacts.ContactsPickMode;
import net.weltedor.vaya.dialer.AvatarStatusHelper;
import net.weltedor.vaya.dialer.DialerActivity;
import net.weltedor.vaya.dialer.HelpActivity;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import net.weltedor.vaya.features.profile.AvatarStore;
import net.weltedor.vaya.features.profile.MyProfileActivity;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.messages.MsgThreadsActivity;
import net.weltedor.vaya.push.PushNotificationActivity;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.sip.SipCallsManager;
import net.weltedor.vaya.util.IntentHandler;
import net.weltedor.vaya.webservice.FastPostHttp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialerTabsActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {
	
	/**
	 * Holds this activity so that listeners and the popup can use it as a Context.
	 */
	Context context;
	
	/**
	 * Static, so it is shared by every instance of this activity and is replaced by each onCreate.
	 */
	public static TabHost tabHost;
	
	/**
	 * These stay null until the More tab is first tapped. popupShowing becomes true after the
	 * popup is shown and false again in its dismiss listener.
	 */
	PopupWindow popupWindow = null;
	ImageView statusIcon = null;
	boolean popupShowing = false;
	/**
	 * Drives the popup's status icon. Observation starts when the popup opens and stops on dismiss
	 * or pause.
	 */
	AvatarStatusHelper avatarStatus;
	
	/**
	 * Assigned only when the popup finds no stored avatar; it is removed from the uploader in
	 * onPause.
	 */
	AccountStateListener profileListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLog.debug("TabsActivity.OnCreate");
		context = this;
		
		VippieApplication.initialize();
	
		setContentView(R.layout.dialer_tab_activity);

		tabHost = getTabHost();
		tabHost.setFadingEdgeLength(0);

		tabHost.setOnTabChangedListener(this);
		// setTabStrips tolerates platforms that lack the strip methods.
		setTabStrips();
		// Forces the tab bar to full width, with the height taken from the tab_host_height
		// dimension.
		tabHost.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tab_host_height)));
		tabHost.getTabWidget().setGravity(Gravity.CENTER);
		
		Intent in = getIntent();
		// The tabs must exist before click listeners are attached, because setupTabClickListeners
		// walks the widget's children by index.
		addTabs(in);
		setupTabClickListeners();
		
		// Message actions open the messages tab (index 1). Otherwise the notification-bar extra
		// decides: for example, extra 3 also gives index 1, and a missing extra gives contacts at
		// index 0.
		selectTab(IntentHandler.isMessageAction(in.getAction()) ? 1 : getTabIndexFromIntent(in));
				
		VippieApplication.setTabsStarted(true);

		// On first launch, registration starts in the background. If the app has already started
		// but is not registered, registration is simply retried.
		if (!VippieApplication.isStarted())
			startRegistrationThread();
		else if (!VippieApplication.isRegistered()) {
			AppLog.debug("DialerTAbsActivity.onCreate register is triggered");
			VippieApplication.register();
		}

		// Launches from the notification bar skip share handling, intent data and the feedback
		// check.
		if (getIntent().getAction() == null || !getIntent().getAction().equals("CALLED_FROM_NOTIFICATION_BAR_STATE") ){
			
			handleShareIntent(getIntent());
			handleIntentData(getIntent());
			checkFeedbackRequest();
			
			AppLog.debug("DialerTabsActivity: OnCreate end");
		}
		
	}
	
	protected void selectTab(int index){
		// The coloring reads tabHost.getCurrentTab, so the tab must be switched first.
		tabHost.setCurrentTab(index);
		updateTabColors(tabHost.getCurrentTabTag());
	}

	/**
	 * The order of these calls fixes the indexes used elsewhere: 0 contacts, 1 messages, 2
	 * dialpad, 3 calls log, 4 More.
	 */
	private void addTabs(Intent in) {
		TabSpec spec = createTabSpec( new Intent(this, ContactsActivity.class), 
									 "TAB_CONTACTS",
									 R.drawable.tab_contacts_selector, 
									 R.string.tab_label_contacts );
		tabHost.addTab(spec); 

		Intent it = new Intent(this, MsgThreadsActivity.class);
		// Only the messages and dialpad tabs receive the launching intent's extras.
		IntentHandler.copyExtras(in, it);
		spec = createTabSpec( it, 
				 "TAB_MESSAGES",
				 R.drawable.tab_msg_threads_selector, 
				 R.string.tab_label_messages );
		tabHost.addTab(spec); 
		
		
		it = new Intent(this, DialerActivity.class);
		IntentHandler.copyExtras(in, it);
		
		spec = createTabSpec(it, 
				 "TAB_DIALPAD",
				 R.drawable.tab_dialer_selector, 
				 R.string.tab_label_dialpad );
		tabHost.addTab(spec); 

		spec = createTabSpec( new Intent(this, CallsLogActivity.class), "TAB_CALLSLOG", 
				 						R.drawable.tab_calls_log_selector, 
				 						R.string.tab_label_callslog );
		tabHost.addTab(spec); 
		
		// The More tab's content is an empty activity; its tab view's click is replaced by the
		// popup toggle.
		Intent more = new Intent(this, EmptyActivity.class);
		spec = createTabSpec(more, "TAB_MORE", 
				 R.drawable.tab_more_selector, 
				 R.string.tab_label_more );
		
		tabHost.addTab(spec);
	}

	/**
	 * Inflates the shared tab layout and fills in its icon and label. The tag identifies the tab
	 * in onTabChanged.
	 */
	private TabHost.TabSpec createTabSpec(Intent it, String tag, int icon, int label) {
		LayoutInflater inflater = LayoutInflater.from(getTabHost().getContext());
		View tabView = inflater.inflate(R.layout.tab, null);
		TextView tv = (TextView) tabView.findViewById(R.id.tab_text);
		ImageView img = (ImageView)tabView.findViewById(R.id.tab_icon);
		
		String title = getResources().getString(label);
		
		
		img.setImageResource(icon);
		tv.setText(title);
		
		return tabHost.newTabSpec(tag).setIndicator(tabView).setContent(it);
	}

	private void handleShareIntent(Intent in) {
		if(IntentHandler.isShareIntent(in)){
			openSharePicker(in);
		}
	}

	private void openSharePicker(Intent in) {
		// Opens the contact picker in share mode with a filter applied, carrying the shared
		// content from the incoming intent.
		Intent it = new Intent(this, ContactsActivityPopup.class);
		ContactsActivity.applyMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE, it);
		ContactsActivity.putFilterExtra(it, ContactsActivity.FILTER_VIPPIE);
		IntentHandler.copyShareData(in, it);
		
		startActivity(it);
	}

	/**
	 * Checks wethner it's right time to ask user for the feedback
	 * 
	 * in case of yes, shows notification to allow him proceed
	 */
	private void checkFeedbackRequest() {
		SettingsStore s = VippieApplication.getSettings();
		
		if( !s.getEntry( "feedback_request_shown" ).getBoolean() ){
			int appCounter = s.getEntry( "launch_counter" ).getInt();
			// The stored first-launch value must be a decimal count of milliseconds, or parseLong
			// throws NumberFormatException.
			long firstlaunch = Long.parseLong( s.getEntry( "key_first_launch_date" ).getString() );
			// 2 * 24 * 3600 * 1000L is 172,800,000 ms, which is two days; the final L makes the
			// product a long.
			final long daysMillis = 2 * 24 * 3600 * 1000L;
			
			AppLog.debug( String.format( "App launched: %s times, you need %d millis for feedback request", appCounter, firstlaunch + daysMillis - System.currentTimeMillis() ));
			
			// Both conditions must hold: a fifth launch only one day after the first does not
			// prompt. The flag is saved before the notification, so the prompt appears only once.
			if( appCounter >= 5 &&
				System.currentTimeMillis() >= firstlaunch + daysMillis ){
				
				s.getEntry( "feedback_request_shown" ).setValue( true );
				s.save();
				
				sendFeedbackNotification();
			}
		}
	}

	private void sendFeedbackNotification() {
		AppLog.debug("creating intent for feedback pusth notification");
		Intent it = new Intent(VippieApplication.getInstance(), PushNotificationActivity.class);
		// NEW_TASK is needed because the activity is started from the application object rather
		// than from an activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
		it.putExtra("push_notification_type", PushNotificationActivity.TYPE_FEEDBACK_REQUEST);
		VippieApplication.getInstance().startActivity(it);
	}

	private void setupTabClickListeners() {
		final TabWidget widget = tabHost.getTabWidget();
		
		// Child 4 is the More tab. Tapping it toggles the popup and never selects the tab, so the
		// current tab's content stays visible.
		widget.getChildAt(4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(popupShowing){
					popupWindow.dismiss();
				}else{
					showMorePopup(context, widget);
				}
				 
			}
		});
		
		for(int ix = 0; ix < widget.getChildCount(); ix++){
			if(ix != 4){
				// Copied to a final local so that each listener keeps its own index.
				final int iix = ix;
				widget.getChildAt(ix).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTab(iix);
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		AppLog.debug("TabsActivity.onResume");
		super.onResume();
		VippieApplication.setTabsVisible(true);
		
		// restoreCallingActivity logs any exception it hits, so a failed restore never aborts
		// onResume.
		restoreCallingActivity();
		
		AppLog.debug("TabsActivity.onResume end");		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.debug("TabsActivity.onNewIntent");
		super.onNewIntent(intent);
		// New intents are handled in the reverse order from onCreate: intent data first, then the
		// share check.
		this.handleIntentData(intent);
		this.handleShareIntent(intent);
		AppLog.debug("TabsActivity.onNewIntent end");
	}
	
	private void handleIntentData(Intent intent) {
		if(intent != null) {
			new IntentHandler(this).handle(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// avatarStatus is null until the popup has been opened once.
		if (avatarStatus != null) {
			avatarStatus.stopObserving();
		}
		// Unregisters the popup's avatar listener so that avatar updates stop while the activity
		// is paused.
		VippieApplication.getAvatarUploader().removeListener(profileListener);
		VippieApplication.onActivityPaused();
	}
	
	@Override
	public void onTabChanged(String tabId) {
		AppLog.verbose("Tab changed to: " + tabId); 
		
		// The theme is reapplied on every tab change, before the tab colors are redrawn.
		ThemedActivity.applyTheme(this); 
		
		if (tabHost != null) {
			updateTabColors(tabId);
			updateTabTextColors();
			
			tabHost.setPressed(false);
		}
		
		// Switching tabs closes any open More popup.
		if(popupShowing && popupWindow != null){
			popupWindow.dismiss();
		}
	}

		
	private void setTabStrips() {
		// The strip setters are missing on old platform versions. NoSuchMethodError is swallowed
		// so that the tabs still build.
		try {
			tabHost.getTabWidget().setLeftStripDrawable(R.drawable.tab_strip);
			tabHost.getTabWidget().setRightStripDrawable(R.drawable.tab_strip);
		} catch (NoSuchMethodError e) {
			// not available on older Android versions
		}
	}
	
	/**
	 * Resets every tab to the unselected style, then restyles the tab at the current index.
	 */
	private void updateTabColors(String currentTabTag) {
		final TabWidget tabWidget = getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			final View tab = tabWidget.getChildAt(i);
			tab.setBackgroundResource(R.drawable.shape_bar_top_primary);
			styleTabLabel(false, tab);
		}
		View v = tabWidget.getChildAt(tabHost.getCurrentTab());
		v.setBackgroundResource(R.drawable.shape_bar_top_primary);
		styleTabLabel(true, v);
	}	
	
	/**
	 * Each tab view must be a RelativeLayout with a tab_text child, as inflated from R.layout.tab,
	 * or the cast fails. The current tab gets the button text color and all others get white.
	 */
	private void updateTabTextColors() {		
		int c = tabHost.getCurrentTab();
		final TabWidget tabWidget = getTabWidget();
		RelativeLayout rl = (RelativeLayout) tabWidget.getChildAt(c);
		TextView tv = (TextView) rl.findViewById(R.id.tab_text);
		
		tv.setTextColor(getResources().getColor(R.color.button_text_color));
		
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i != c) {
				rl = (RelativeLayout) tabWidget.getChildAt(i);
				tv = (TextView) rl.findViewById(R.id.tab_text);
				tv.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
	/**
	 * Restyles child 4, the More tab, by hand, since it never becomes the current tab. Toggling
	 * the icon's selected state switches its selector drawable.
	 */
	private void setMoreTabSelected(boolean isSelected){
		RelativeLayout rl = (RelativeLayout) getTabWidget().getChildAt(4);
		ImageView icon = (ImageView)rl.findViewById(R.id.tab_icon);
		TextView text = (TextView)rl.findViewById(R.id.tab_text);
		
		if(isSelected){
			text.setTextColor(getResources().getColor(R.color.button_text_color));
			icon.setSelected(true);
		}else{
			text.setTextColor(getResources().getColor(R.color.white));
			icon.setSelected(false);
		}
	}
	
	/**
	 * Applies the same styling as updateTabColors, but for an explicit index, and returns that
	 * tab's view.
	 */
	private View selectTabAt(int id) {
		TabWidget widget = getTabWidget(); 
		
		for (int i = 0; i < widget.getChildCount(); i++) {
			final View tab = widget.getChildAt(i);
			tab.setBackgroundResource(R.drawable.shape_bar_top_primary);
			styleTabLabel(false, tab);
		}
		View v = widget.getChildAt(id);
		v.setBackgroundResource(R.drawable.shape_bar_top_primary);
		styleTabLabel(true, v); 
		
		return v;
	}
	
	
	private void styleTabLabel(boolean selected, View tab) {
		// If the tab view has no TextView with the platform title id, the label is left unchanged.
		View titleView = tab.findViewById(android.R.id.title);
		if( titleView != null && titleView instanceof TextView  ) {
			TextView label = ((TextView) titleView);
			label.setTextColor( selected ? 
								getResources().getColor( R.color.tab_label_color_selected ) : 
								getResources().getColor( R.color.tab_label_color_unselected ) );
			// Narrows the labels horizontally to 70% of their normal width.
			label.setTextScaleX(0.7f);
		}
	}	
	
	private int getTabIndexFromIntent(Intent intent) {
		// Maps the notification-bar extra to a tab index. A value of 1 or 2 gives the dialpad (2),
		// 3 gives messages (1), and anything else, including a missing extra, gives contacts (0).
		switch (intent.getIntExtra("CALLED_FROM_NOTIFICATION_BAR_STATE", 0)) {
			case 1:
			case 2:
				return 2;
			case 3:
				return 1;
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		AppLog.debug("TabsActivity.onDestroy");
		
		// Dismisses an open popup before the activity's window goes away.
		VippieApplication.setTabsVisible(false);
		if(popupWindow != null && popupShowing){
			popupWindow.dismiss();
		}
		
		super.onDestroy();
	}
		
	@Override
	public void onBackPressed() {
		AppLog.info("DialerTabsActivity: back pressed");
		// Back closes the popup first; it leaves the activity only when no popup is showing.
		if(popupWindow != null && popupShowing){
			popupWindow.dismiss();
		}else{
			super.onBackPressed();
		}		
	}

	private void restoreCallingActivity() {
		try {
			new CallingActivityRestorer(this).restore();
		} catch (Exception e) {
			AppLog.error("DialerTabsActivity restoreCallingActivity error: " + e);
		}
	}

	private void startCallsManager(SipAccount[] accounts, SipAccount selectedAccount) {
		startActivity(SipCallsManager.getCallsIntent());
	}

	private void startRegistrationThread() {
		// Registration runs on its own thread, off the UI thread.
		new Thread(new RegistrationTask(this)).start();
	}

	
	/**
	 * Compares version parts numerically from the left and stops at the first difference. For
	 * example, installed 1,2,3 against available 1,3,0 gives true at the second part; 2,0 against
	 * 1,9 gives false; equal parts give false. installed needs at least as many parts as
	 * available, and every part must parse as an int.
	 */
	final boolean isVersionOlder(String[] installed, String[] available) {
		boolean isOlder = false;

		for (int i = 0; i < available.length; i++) {
			if (Integer.valueOf(installed[i]) > Integer.valueOf(available[i])) {
				break;
			} else if (Integer.valueOf(installed[i]) < Integer.valueOf(available[i])) {
				isOlder = true;
				break;
			}
		}

		return isOlder;
	}

	final String fetchServerMessage() {
		String response = null;
		String device_version = VippieApplication.getDeviceVersion();
		// Sends the platform code and device version as form fields. The method returns the
		// response, or null if the post throws.
		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("os", "and"));
		nameValuePairs.add(new BasicNameValuePair( "dv", device_version));

		FastPostHttp http = new FastPostHttp();
		try {
		    response = http.post(nameValuePairs, "https://api.example/hello.ashx" );	
		} catch (Exception e) {
			AppLog.error("Error setting voicemail attachmend send email ", e);
		}
		
		return response;
	}

	final void showOptionalUpdateDialog(String hello_message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(DialerTabsActivity.this);
		alertbox.setTitle(R.string.hello_title_optional);
		// The server's text is appended on a new line below the localized message.
		alertbox.setMessage(getString(R.string.hello_message_optional) + "\n" + hello_message);
		alertbox.setPositiveButton(getText(R.string.hello_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openMarketPage();
			}

		});

		alertbox.setNegativeButton(getText(R.string.hello_do_not_update), new DialogInterface.OnClickListener() {
			// Declining the optional update just closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertbox.create().show();
	}

	final void showObligatoryUpdateDialog(String hello_message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(DialerTabsActivity.this);
		alertbox.setTitle(R.string.hello_title_obligatory);
		alertbox.setMessage(getString(R.string.hello_message_obligatory) + "\n" + hello_message);
		alertbox.setPositiveButton(getText(R.string.hello_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openMarketPage();
			}

		});

		alertbox.setNegativeButton(getText(R.string.hello_exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApp();
			}
		});
		// The obligatory dialog cannot be closed by back or by an outside touch, so the user must
		// either update or exit.
		AlertDialog dialog = alertbox.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	final void openMarketPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.dialer"));
		startActivity(intent);
	}

	protected void exitApp() {
		// Shuts the application down before closing this screen.
		VippieApplication.shutdown();
		finish();
	}
	
	protected void showMorePopup(Context context, View v){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View popup = inflater.inflate(R.layout.more_new_vaya, null);
		
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		// The popup is narrower than the display by the difference of the two dimensions, and
		// fills the height below the tab bar's bottom edge. For example, a 1080x1920 display, a
		// bar bottom at 300 and a 40 px difference give a 1040x1620 popup.
		int shadowWidth = getResources().getDimensionPixelSize(R.dimen.contacts_avatar_container_height) - getResources().getDimensionPixelSize(R.dimen.more_shadow_width);
		int height = getWindowManager().getDefaultDisplay().getHeight();

		int width = getWindowManager().getDefaultDisplay().getWidth();

		
		popupWindow = new PopupWindow(popup, width - shadowWidth, height - rect.bottom);
		
		statusIcon = (ImageView) popup.findViewById(R.id.avatar_status_icon);
		
		avatarStatus = new AvatarStatusHelper(statusIcon);
		// Observation starts here and stops in the dismiss listener or in onPause.
		avatarStatus.startObserving();
		avatarStatus.refresh();

		bindMoreMenuClicks(context, popupWindow, popup);
		
		loadAvatar(popup);

		String profileStatusMessage = String.format(getString(R.string.profile_my_status), getString(R.string.app_name));
		EditText status = (EditText)popup.findViewById(R.id.profile_status);
		// The field is not focusable, so a tap opens the profile status editor instead of editing
		// in place.
		status.setFocusable(false);
		final AccountCredentials vippieAccount = VippieApplication.getSettings();

		status.setText(vippieAccount.getStatusMessage());
		status.setHint(profileStatusMessage);
		
		status.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				openProfile((EditText)v, vippieAccount);
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.more_menu_animation);
		// Outside touches do not dismiss the popup. It closes from the More tab, back, a tab
		// change or one of its own items.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setClippingEnabled(false);
	

		AppLog.debug("Contacts: clicked at x,y: " + ( rect.bottom ) + " , " + 0 );
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				setMoreTabSelected(false);
				selectTabAt(tabHost.getCurrentTab());
				
				popupShowing = false;
				statusIcon = null;
				avatarStatus.stopObserving();
			}
		});
		
		// Anchored top-right and shifted down by the bar's bottom edge, so the popup sits just
		// under the tab bar.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, rect.bottom);

		
			
		// Set after showing; the More tab's click toggle reads this flag.
		popupShowing = true;
	}
	
	public void openProfile(EditText status, AccountCredentials vippieAccount)
	{
		MyProfileActivity.editStatus(status, vippieAccount, this);
	}
	
	private void loadAvatar(View popup) {
		ImageView image = (ImageView)popup.findViewById(R.id.avatar_image);
		
		// A stored avatar is shown center-cropped. Without one, a placeholder is shown and a
		// listener waits for the uploader's refresh.
		if(image != null) {
			Bitmap avatarBitmap = AvatarStore.loadAvatar();
			
			if(avatarBitmap != null) {
				
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(avatarBitmap);
				image.setBackgroundColor(getResources().getColor(R.color.transparent));
			} else {
				image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_round));
				profileListener = new PopupAvatarListener(this, popup);
				
				AvatarUploader uploader = VippieApplication.getAvatarUploader();
				uploader.addListener(profileListener);
				uploader.refresh();
			}
		}
	}

	private void bindMoreMenuClicks(final Context context, final PopupWindow popupWindow, View popup){
		LinearLayout mSettings= (LinearLayout)popup.findViewById(R.id.more_settings_click_receiver);
		LinearLayout mTellAFriend= (LinearLayout)popup.findViewById(R.id.more_tell_friends_click_receiver);
		LinearLayout mMyProfile= (LinearLayout)popup.findViewById(R.id.more_my_profile_click_receiver);
		LinearLayout mVoicemail= (LinearLayout)popup.findViewById(R.id.more_voicemail_click_receiver);
		LinearLayout mTopUp= (LinearLayout)popup.findViewById(R.id.more_top_up_click_receiver);
		LinearLayout mGoToKeypad= (LinearLayout)popup.findViewById(R.id.more_keypad_click_receiver);
		LinearLayout mHelp= (LinearLayout)popup.findViewById(R.id.more_help_click_receiver);
		TextView exit = (TextView)popup.findViewById(R.id.more_exit);
		TextView logs = (TextView)popup.findViewById(R.id.more_logs);
		
		// Voicemail, keypad and tell-a-friend use listener classes that receive the popup.
		mVoicemail.setOnClickListener(new VoicemailClickListener(this, popupWindow));
		
		mSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each item dismisses the popup before starting its activity, which also triggers
				// the dismiss listener's cleanup.
				dismissPopup(popupWindow);
				
				Intent i = new Intent(context, SettingsActivity.class);
				context.startActivity(i);
			}
		});
		
		mTopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(popupWindow);			
				
				Intent i = new Intent(context, RechargeActivity.class);
				context.startActivity(i);				
			}
		});
		
		mGoToKeypad.setOnClickListener(new KeypadClickListener(this, popupWindow));
		
		mTellAFriend.setOnClickListener(new TellFriendClickListener(this, popupWindow));
		
		mMyProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(popupWindow);
				Intent i = new Intent(context, MyProfileActivity.class);
				startActivity(i);
			}
		});
		
		mHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(popupWindow);
				Intent it = new Intent(context, HelpActivity.class);
				startActivity( it );
			}
		});
		
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.exit_title))
				.setMessage(context.getString(R.string.exit_msg))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exitApp();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();						
			}
		});
		
		// The logs entry is always hidden.
		logs.setVisibility(View.GONE);
	}
	
	
	private void dismissPopup(PopupWindow popup){
		popup.update();
		popup.dismiss();
	}
	
	
	/**
	 * Resets the More tab and restyles the current tab, the same steps the popup's dismiss
	 * listener takes.
	 */
	final void refreshTabs(){
		int currentTab = tabHost.getCurrentTab();
		setMoreTabSelected(false);
		selectTabAt(currentTab);
	}
	
	/**
	 * Handles messages whose what is 2 (open the store page) or 3 (exit); all other codes are
	 * ignored. The handler is bound to the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					openMarketPage();
					break;
				case 3:
					exitApp();
					break;
			}
		}
	};
}
