/*
 * Runs the registration intro page, where the user sets an avatar, a name and an email before
 * moving on. The avatar path is driven by request codes: a gallery pick (3) or a camera shot (1)
 * leads to the cropper (2). The cropper's result is decoded and handed to AvatarSaveTask on a new
 * thread, which later posts RefreshAvatarRunnable. Name and email are edited in dialogs whose OK
 * listeners write into profile and the fields. The save button either registers a changed profile
 * or stores the email and advances. The package-private fields are shared with those helper
 * classes, and profile starts null, which the listeners check.
 */
package net.weltedor.vaya.registration.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import java.io.File;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.features.profile.AvatarStore;
import net.weltedor.vaya.features.profile.MyProfileActivity;
import net.weltedor.vaya.features.profile.UserProfile;
import net.weltedor.vaya.features.profile.dialogs.SetEmailDialog;
import net.weltedor.vaya.features.profile.dialogs.SetNameDialog;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.StringUtils;

public class RegistrationFragment extends IntroPageFragment
{
	/**
	 * Holds the image to crop between the camera or gallery result and openCropper. Because it is
	 * static, every instance of this page shares it.
	 */
	private static Uri avatarUri;

	private AsyncTask loadTask;

	private TextView welcomeTitle;
	private ImageView avatarView;
	EditText nameField, emailField;
	private ImageButton saveButton;

	/**
	 * Replaced by each showEmailDialog call and null before the first one. ProfileHandler and
	 * setSuggestionsShown check it for null.
	 */
	SetEmailDialog emailSuggestions;

	/**
	 * Set on attach and cleared on detach; ProfileHandler checks it before touching views for a
	 * 409 result.
	 */
	boolean attached;

	/**
	 * The dialog and save listeners skip their profile work while this is null. saveEmail and
	 * restoreProfileFields dereference it, so it must be set before they are called.
	 */
	UserProfile profile = null;
	/**
	 * AvatarSaveTask posts to this handler from its worker thread. ProfileHandler maps the result
	 * codes of messages sent to it.
	 */
	Handler handler = new ProfileHandler(this);

	private AccountStateListener profileListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
	
	@Override
	protected int getLayoutId() {
		// Uses the page number minus one as the index, so page 2 looks up index 1.
		return getPageResource(getPageNumber() - 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		welcomeTitle = (TextView) view.findViewById(R.id.registration_welcome_title);
		avatarView = (ImageView) view.findViewById(R.id.registration_avatar_image);
		nameField = (EditText) view.findViewById(R.id.registration_user_name);
		emailField = (EditText) view.findViewById(R.id.registration_user_email);
		saveButton = (ImageButton) view.findViewById(R.id.registration_save_btn);

		// The app name fills the placeholder in the registration_welcome format string.
		final String welcomeText = String.format(getString(R.string.registration_welcome), getString(R.string.app_name));
		welcomeTitle.setText(welcomeText);

		// Must follow the findViewById calls, since setupListeners dereferences those views.
		setupListeners();
		return view;
	}

	private void setupListeners() {
		// avatar dialog popup click
		AlertDialog dialog = createImageSourceDialog().create();
		avatarView.setOnClickListener(new ShowDialogClickListener(this, dialog));

		nameField.setOnClickListener(new NameFieldClickListener(this));
		emailField.setOnClickListener(new EmailFieldClickListener(this));

		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	final void showNameDialog() {
		final SetNameDialog nameDialog = new SetNameDialog(getActivity());
		nameDialog.setOkClickListener(new NameDialogClickListener(this, nameDialog));
		nameDialog.show();
	}

	final void showEmailDialog() {
		// Builds a new dialog on every call, so ProfileHandler and setSuggestionsShown always act
		// on the latest one.
		emailSuggestions = new SetEmailDialog(getActivity(), emailField);
		emailSuggestions.setOkClickListener(new EmailSuggestionClickListener(this));
		emailSuggestions.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// profileListener is created here on each start. onResume, which follows onStart, may
		// register it with the avatar uploader, so it must already exist by then.
		loadTask = new ProfileLoadTask(this).execute();
		initProfileListener();

		refreshAvatar();
	}

	@Override
	public void onResume() {
		super.onResume();
		AccountCredentials account = VippieApplication.getAccountCredentials();
		// With a non-empty account id, only the stored avatar is redrawn. With an empty id and no
		// registration in progress, profileListener is added to the avatar uploader and a refresh
		// is requested.
		if (!account.getAccountId().equals("")) {
			refreshAvatar();
		} else {
			if (!account.isRegistering()) {
				VippieApplication.getAvatarUploader().addListener(profileListener);
				VippieApplication.getAvatarUploader().refresh();
			}
		}
	} 

	@Override
	public void onPause() {
		super.onPause();
		// onResume adds the listener again while the account id is still empty. The uploader is
		// null until the services start, as in a process that Android restores at the intro.
		if (VippieApplication.getAvatarUploader() != null) {
			VippieApplication.getAvatarUploader().removeListener(profileListener);
		}
	}

	final void refreshAvatar() {
		final Bitmap avatar = AvatarStore.loadAvatar();
		// Also reached from RefreshAvatarRunnable after an upload and from an account refresh, which
		// may end after the page detached, so the view and the attachment are checked first.
		if (avatarView != null && attached) {
			updateAvatar(avatar);
		}
	}

	/**
	 * Shows the avatar cut to a circle on a transparent background, or the unknown-caller image
	 * when no avatar is stored. The flag returned is true only in the first case.
	 */
	private boolean updateAvatar(Bitmap avatar) {

		boolean avatarSet = false;
		if (avatar != null) {
			Bitmap croppedAvatar = MyProfileActivity.makeCircleBitmap(avatar);
			avatarView.setImageBitmap(croppedAvatar);
			avatarView.setBackgroundColor(getResources().getColor(R.color.transparent));
			avatarSet = true;
		} else {
			avatarView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.calling_unknown_image));
		}
		return avatarSet;
	}

	private void initProfileListener() {

		profileListener = new RegistrationReadyListener(this);
	}

	final void saveEmail() {
		// A non-empty email is written to the voicemail attachment email setting and saved; an
		// empty one leaves the setting unchanged.
		String emailAddress = profile.getEmail();
		if (!StringUtils.isEmpty(emailAddress)) {
			SettingsStore manager = VippieApplication.getAccountCredentials().getSettings();
			manager.getEntry("settings_voicemail_attachment_email").setValue(emailAddress);
			manager.save();
		}
	}

	private AlertDialog.Builder createImageSourceDialog() {
		// The order of these items sets the position DialogChoiceListener receives: camera is at 0
		// and phone is at 1.
		String[] fileSource = new String[] {
				getString(R.string.profile_camera),
				getString(R.string.profile_phone)
		};
		ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, fileSource);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Image");
		builder.setAdapter(dialogAdapter, new DialogChoiceListener(this));
		return builder;
	}

	final void openCamera() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the same temporary file that AvatarSaveTask later overwrites and
		// deletes. avatarUri points the cropper at this file.
		avatarUri = Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
		try {
			// Request code 1 sends the result straight to the cropper. Without a camera app, the
			// error is only printed.
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void openGallery() {
		final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {
			intent.setType("image/*");
			// EXTRA_LOCAL_ONLY exists from Honeycomb on, so older devices get the pick intent
			// without it.
			if (AndroidSdk.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB){
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
			}
			// Request code 3 first resolves the picked content URI to a file path, then falls
			// through to cropping.
			startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openCropper() {
		final Intent intent = new Intent(getActivity(), CropImageActivity.class);
		intent.setDataAndType(avatarUri, "image/*");
		putCropExtras(intent);
		// The cropped image goes to a second temporary file, which AvatarSaveTask's finally block
		// deletes. Request code 2 passes the path of the returned URI to cropCameraImage.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg")));
		startActivityForResult(intent, 2);
	}

	private void putCropExtras(Intent intent) {
		// Asks the cropper for a 400 by 400 result at a 1:1 aspect ratio, with scaling.
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
	} 

	protected void cropCameraImage(String uri) {
		AppLog.debug("On crop from camera result");
		if (uri != null)
		{
			// Decoding runs on the calling thread. Compressing, uploading and writing files run in
			// AvatarSaveTask on a new thread, and a null path does nothing.
			Bitmap avatarBitmap = BitmapFactory.decodeFile(uri);
			new Thread(new AvatarSaveTask(this, avatarBitmap)).start();
		}
	}

	/* method that returns the file path */
	@SuppressWarnings("deprecation")
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row. The cursor is left for the activity to manage
		// instead of being closed here.
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
		getActivity().startManagingCursor(cursor);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Does nothing before the first email dialog has been created.
	 */
	void setSuggestionsShown(boolean show) {
		if (emailSuggestions != null) {
			if (show) {
				emailSuggestions.show();
			} else {
				emailSuggestions.dismiss();
			}
		}
	}

	final String getNameText() {
		return nameField.getText().toString();
	}

	final void showToast(int message) {
		Toast.makeText(getActivity(), getString(message), Toast.LENGTH_LONG).show();
	}

	final void restoreProfileFields() {
		// A stored value of the text NULL counts as unset and leaves that field's current text in
		// place.
		if (!profile.getName().equals("NULL"))
			nameField.setText(profile.getName());
		if (!profile.getRawEmail().equals("NULL"))
			emailField.setText(profile.getEmail());
	}

	public static RegistrationFragment newInstance(int pageNumber)
	{
		RegistrationFragment f = new RegistrationFragment();
		Bundle args = new Bundle();
		args.putInt("page number", pageNumber);
		f.setArguments(args);
		return f;
	}

	private String toFileUri(String path) {
		if (!path.startsWith("file://"))
			path = "file://" + path;
		return path;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3: // chosen from gallery
				String path = getRealPathFromUri(data.getData());
				// An empty path gives an empty URI, which the next check replaces with the
				// intent's original content URI before cropping.
				path = StringUtils.isEmpty(path) ? "" : toFileUri(path);

				avatarUri = Uri.parse(path);
				if (StringUtils.isEmpty(avatarUri.toString())) {
					avatarUri = data.getData();
				} 
				// fall through to cropping
			case 1: // taken with camera
				openCropper();
				break;
			case 2: // picture is cropped already
				cropCameraImage(data.getData().getPath());
				break;
			}
		}
	}
}
