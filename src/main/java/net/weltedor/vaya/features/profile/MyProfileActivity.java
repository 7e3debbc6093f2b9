/*
 * Shows and edits the signed-in user's profile: avatar, status message, phone number, email,
 * password and a link to the number (DID) screen. onCreate wires the views and click listeners,
 * shows a progress dialog and starts ProfileLoadTask, while onResume refreshes the fields from the
 * application's AccountCredentials. A new avatar is chosen from the camera or gallery, sent
 * through CropImageActivity, decoded and handed to AvatarUploadRunnable on a background thread;
 * onActivityResult links these steps by request code. Profile changes returned from
 * UserDidNumberActivity, or still pending at destroy, are saved by SaveEmailTask. Static helpers
 * for status, presence note and round bitmaps can be called from other screens.
 */
package net.weltedor.vaya.features.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.util.AppLog;

import java.io.File;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.AvatarStatusHelper;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.features.profile.dialogs.SetEmailDialog;
import net.weltedor.vaya.features.profile.dialogs.SetPasswordDialog;
import net.weltedor.vaya.registration.callbacks.RegistrationCallbacks;
import net.weltedor.vaya.registration.callbacks.RegistrationFragment;
import net.weltedor.vaya.registration.fragment.ModeSwitcher;
import net.weltedor.vaya.ui.StatusEditDialog;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.MainTextView;

public class MyProfileActivity extends VippieActivity implements RegistrationCallbacks, ModeSwitcher {
    Context           context;
    ProgressDialog    progressDialog;
    private ImageView statusIcon;

    private AvatarStatusHelper   statusWatcher;
    private AccountStateListener avatarStateListener;
    UserProfile                  userProfile         = null;
    boolean                      loading             = false;
    private boolean              cropping            = false;
    SetEmailDialog               emailDialog;
    protected ImageView          avatarImage;
    private ImageView            avatarChangeButton;
    private TextView             phoneNumberView;
    private MainTextView         titleView;
    private ImageButton          backButton;
    EditText                     statusEdit;
    private ImageButton          didDetailsButton;
    private LinearLayout         didDetailsSection;
    private ImageButton          profileDetailsButton;
    private LinearLayout         profileDetailsSection;
    TextView                     emailView;
    private SetPasswordDialog    passwordDialog;
    TextView                     passwordView;
    /**
     * Being static, the chosen or captured image URI is shared by every instance of this activity;
     * launchCamera or the gallery result sets it and launchCrop reads it.
     */
    private static Uri           avatarUri;
    ProfileLoader                profileLoader;
    /**
     * The handler is built with this activity, so messages posted to it reach this instance's
     * fields.
     */
    Handler           handler           = new ProfileHandler(this);
    AsyncTask         loadTask;
    boolean           resumed;


    void showToastResource(int text) {
        showToast(getString(text));
    }


    final void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        context = this;
        initTitleBar();
        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        avatarChangeButton = (ImageView) findViewById(R.id.avatar_change_button);
        avatarChangeButton.setVisibility(View.VISIBLE);
        statusIcon = (ImageView) findViewById(R.id.avatar_status_icon);
        phoneNumberView = (TextView) findViewById(R.id.profile_your_number_val);

        emailView = (TextView) findViewById(R.id.profile_email_val);
        emailView.setOnClickListener(new ProfileSaveClickListener(this));

        statusEdit = (EditText) findViewById(R.id.profile_status);
        if (statusEdit.getText().length() == 0) {
            statusEdit.setHint(R.string.profile_my_status);
        }
        statusEdit.setOnClickListener(new SettingsClickListener(this));

        profileDetailsButton = (ImageButton) findViewById(R.id.profile_details_button);
        profileDetailsSection = (LinearLayout) findViewById(R.id.profile_details_section);
        didDetailsSection = (LinearLayout) findViewById(R.id.dids_details_section);
        didDetailsButton = (ImageButton) findViewById(R.id.dids_details_button);
        passwordView = (TextView) findViewById(R.id.profile_password_val);
        // The listener opens the password dialog in change mode when a password is already stored,
        // and in set mode when the stored password is empty.
        passwordView.setOnClickListener(createPasswordClickListener(!StringUtils.isEmpty(VippieApplication.getAccountCredentials().getPassword())));
        String yourStatus = String.format(this.getString(R.string.profile_my_status),
                                          this.getString(R.string.app_name));
        statusEdit.setHint(yourStatus);
        String yourID = String.format(this.getString(R.string.profile_vippie_id), this.getString(R.string.app_name));

        // The loader must exist before the load task runs, and the progress dialog is up before
        // the task starts, so the user sees progress while the profile loads.
        initProfileLoader();
        showProgressDialog();
        loadTask = new ProfileLoadTask(this).execute();
          
        // The chooser dialog is built once here and reused on every tap of the change-avatar
        // button.
        AlertDialog imageChooser = createImageChooser().create();
        avatarChangeButton.setOnClickListener(new ShowDialogClickListener(this, imageChooser));
        
        profileDetailsSection.setOnClickListener(createDetailsClickListener());
        profileDetailsButton.setOnClickListener(createDetailsClickListener());
        
        didDetailsSection.setOnClickListener(createDidClickListener());
        didDetailsButton.setOnClickListener(createDidClickListener());
  
        initStatusWatcher();
        initAvatarStateListener();

        // The stored avatar is drawn right away; onResume may redraw it or start a check with the
        // uploader.
        refreshAvatar();

    }


    protected void initLayout() {
        setContentView(R.layout.my_profile_activity);
    }

    
    /**
     * A new dialog is made on each call and kept in emailDialog so setEmailDialogVisible and
     * onDestroy can show or dismiss it later.
     */
    protected void showEmailDialog() {
        emailDialog = new SetEmailDialog(this, emailView);
        emailDialog.setOkClickListener(new SaveVippieIdClickListener(this));
        emailDialog.show();
    }


    /**
     * When the registration fragment is attached, back closes it only while it is added and
     * visible; if it is attached but hidden, back does nothing. Without the fragment, back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        

        RegistrationFragment fragment = (RegistrationFragment) getSupportFragmentManager()
                .findFragmentByTag(RegistrationFragment.class.getSimpleName());

        if (fragment != null) {
            if(fragment.isAdded() && fragment.isVisible()){
                fragment.closeFragment();
            }
        }else {
            super.onBackPressed();
        }
    }


    private void initTitleBar(){
        
        titleView = (MainTextView) findViewById(R.id.activity_title);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        titleView.setText(R.string.more_my_profile);
        backButton.setOnClickListener(new FinishActivityClickListener(this));
    }
    
    
    void setEmailDialogVisible(boolean value) {
        if (emailDialog != null) {
           
            if (value) {
                emailDialog.show();
            } else {
                emailDialog.dismiss();
            }
        }
    }


    private void initProfileLoader() {
        profileLoader = new ProfileLoader(context, new ProfileViewCallbacks(this));
    }


    final void showShortToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * The dialog can be cancelled with back but not by a touch outside it; both cancel and dismiss
     * are passed to listeners bound to this activity.
     */
    final void showProgressDialog() {
        progressDialog = ProgressDialog.show(this,
                                             getText(R.string.profile_progress_title),
                                             getText(R.string.profile_progress_message));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    }


    private View.OnClickListener createDetailsClickListener() {
        return new EditDetailsClickListener(this);
    }
    
    private View.OnClickListener createDidClickListener() {
        return new ProfileActionClickListener(this);
    }

    private void releaseResources() {
    }

    /**
     * The status watcher is refreshed on every resume because onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        statusWatcher.refresh();

        
        AccountCredentials cred = VippieApplication.getAccountCredentials();
        
        statusEdit.setText(cred.getStatusMessage());
        
        String phoneNumber = cred.getPhoneNumber();
        if (!StringUtils.isEmpty(phoneNumber)) {
            setPhoneNumber(phoneNumber);
        }

        // With a stored avatar id, the avatar is drawn from AvatarStore. With no id and no check
        // done yet, the listener is added to the uploader and a refresh is asked for; onPause
        // removes the listener, so each such resume adds it again.
        if (!cred.getAvatarId().equals("")) {
            refreshAvatar();
        } else if (!cred.isAvatarChecked()) {
            VippieApplication.getAvatarUploader().addListener(avatarStateListener);
            VippieApplication.getAvatarUploader().refresh();
        }
    }


    /**
     * An empty number clears the view; any other value is shown with a plus sign, e.g. "491701234"
     * becomes "+491701234".
     */
    final void setPhoneNumber(String phoneNumber) {
        if(phoneNumber.length()==0){
            phoneNumberView.setText("");
        }else{
            phoneNumberView.setText("+" + phoneNumber);
        }
    }


    /**
     * Returns true when a bitmap was shown; a null bitmap shows the round contact placeholder
     * instead.
     */
    private boolean showAvatar(Bitmap avatar) {
        boolean have      = false;
        
        if (avatar != null) {
            avatarImage.setImageBitmap(avatar);
            avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarImage.setBackgroundColor(getResources().getColor(R.color.transparent));
            have = true;
        } else {
            avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_round));
        }

        return have;
    }


    final void refreshAvatar() {
        Bitmap avatar = AvatarStore.loadAvatar();

        if (avatarImage != null) {
            showAvatar(avatar);
        }
    }


    private void initAvatarStateListener() {
        avatarStateListener = new ProfileUpdateListener(this);
    }


    private void initStatusWatcher() {
        statusWatcher = new AvatarStatusHelper(statusIcon);
        statusWatcher.startObserving();
    }


    /**
     * The item order sets the index that PhotoSourceDialogListener receives: 0 for the camera, 1
     * for the phone's images.
     */
    private AlertDialog.Builder createImageChooser() {
        String[]        items   = { this.getString(R.string.profile_camera),
                                    this.getString(R.string.profile_phone) };
        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder      builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new PhotoSourceDialogListener(this));
        return builder;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppLog.debug("MyProfileActivity: onPause");

        // Removing the listener here matches its addition in onResume, so the uploader holds no
        // listener while the screen is paused.
        VippieApplication.getAvatarUploader().removeListener(avatarStateListener);
        statusWatcher.stopObserving();
    }

    @Override
    protected void onStop() {
        progressDialog = null;
        super.onStop();
    }

    /**
     * A loaded profile that has changes is saved in the background before teardown, and an open
     * email dialog is dismissed.
     */
    @Override
    protected void onDestroy() {
        AppLog.debug("MyProfileActivity: onDestroy");
        resumed = false;
        if (userProfile != null) {
            releaseResources();
            if (userProfile.isChanged()) {
                new SaveEmailTask(this).execute();

            }
               if(emailDialog != null){
                   setEmailDialogVisible(false);
               }
          
        }
        super.onDestroy();
    }

    
    /**
     * The static overload lets other activities open the same status dialog for their own field.
     */
    public void editStatus(EditText editText, AccountCredentials account) {
        editStatus(editText, account, this);
    }


    public static void editStatus(EditText editText, AccountCredentials account, Activity activity) {
        StatusEditDialog dialog = new StatusEditDialog(activity, account);
        dialog.showFor(editText);
    }


    /**
     * Stores the account status and republishes the presence note only when the value
     * changed. The status must not be null.
     */
    public static void saveStatus(String status) {
        AccountCredentials cred = VippieApplication.getAccountCredentials();
        if (!status.equals(cred.getStatusMessage())) {
            cred.setStatus(status);
            updatePresenceNote(AvatarStore.buildPresenceNote(cred.getAvatarId(), status));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 camera, 2 crop, 3 gallery, 6 DID number screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 3:
                avatarUri = Uri.parse(toFileUrl(getPathFromUri(data.getData())));

                if (StringUtils.isEmpty(avatarUri.toString())) {
                   avatarUri = data.getData();

                }
                // a picked gallery image is cropped like a camera shot
            case 1:
                launchCrop();

                break;
            case 2:
                // The crop result URI carries the output file path given in launchCrop.
                onCropResult(data.getData().getPath());
                break;
            case 6:
                // The number screen returns the profile it was given, with its sharing flag
                // updated; any changes are saved at once.
                userProfile = (UserProfile) data.getParcelableExtra("extraUserProfile");
                if (userProfile.isChanged()) {
                    new SaveEmailTask(this).execute();
                }
                break;
            }
        }
    }


    private String toFileUrl(String pathFromUri) {
        // No local path gives an empty URL, so the caller falls back to the picked URI.
        if (pathFromUri == null) {
            return "";
        }
        return !pathFromUri.startsWith("file://") ? "file://" + pathFromUri : pathFromUri;
    }


    /**
     * The camera writes the full image to the file URI kept in avatarUri; a successful result
     * (code 1) then crops that same file.
     */
    final void launchCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        avatarUri = Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);

        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    final void launchGallery(){
        Intent intentGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            intentGallery.setType("image/*");
            // From Honeycomb on, EXTRA_LOCAL_ONLY asks the picker to offer only items already on
            // the device.
            if(AndroidSdk.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                intentGallery.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            }
            startActivityForResult(Intent.createChooser(intentGallery, "Complete action using"), 3);

        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
   
       }

    /**
     * Crops the image at avatarUri and writes it to a fixed temp file, returning with request code
     * 2.
     */
    private void launchCrop() {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setDataAndType(avatarUri, "image/*");
        putCropExtras(intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg")));
        startActivityForResult(intent, 2);
    }


    /**
     * Asks for a square 400 by 400 output with a 1:1 aspect and scaling enabled.
     */
    private void putCropExtras(Intent intent) {
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
    }


    /**
     * The bitmap is decoded on the calling thread; only the upload runs on the new thread. A null
     * path does nothing.
     */
    protected void onCropResult(String imagePath) {
        AppLog.debug("On crop from camera result");

        if (imagePath != null) {
            Bitmap avatar  = BitmapFactory.decodeFile(imagePath);
            cropping = true;
            new Thread(new AvatarUploadRunnable(this, avatar)).start();
        }
    }


    /**
     * Reads the DATA column of the first row for the given URI; the cursor is managed, so its
     * lifecycle follows this activity.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj   = { MediaStore.Images.Media.DATA };
        Cursor   cursor = managedQuery(contentUri, proj, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }


    /**
     * The current profile goes to the number screen in an extra, and it comes back under the same
     * key with request code 6.
     */
    final void openDidNumbers() {
        Intent intent = new Intent(context, UserDidNumberActivity.class);
        intent.putExtra("extraUserProfile", userProfile);
        startActivityForResult(intent, 6);
    }

    
    
    private View.OnClickListener createPasswordClickListener(boolean isChangeMode) {
        return new ToggleClickListener(this, isChangeMode);
    }
    
    
    void showPasswordDialog(boolean isChangeMode){
        passwordDialog = new SetPasswordDialog(this, isChangeMode, profileLoader);
        passwordDialog.show();
    }
 
    
    /**
     * Does nothing while the application has no presence service.
     */
    public static void updatePresenceNote(String note) {
        PresenceService presenceService = VippieApplication.getPresenceService();
        if (presenceService != null) {
            presenceService.setPresence(2, note);
        }
    }
    
    /**
     * Fills a rounded rectangle with 6px corners, then draws the bitmap with SRC_IN, so the bitmap
     * only shows where that shape was drawn. The output has the same size as the input.
     */
    public static Bitmap makeRoundedRectBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, (int) (bitmap.getWidth()*1.2F), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 6;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    /**
     * Same as makeRoundedRectBitmap, but the source and target rectangle matches the bitmap
     * exactly.
     */
    public static Bitmap makeRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 6;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    
    /**
     * The output is a square with the shorter side; e.g. a 300×200 bitmap gives w = 200, a circle
     * centred at (100, 100) with radius 96. The whole source is scaled into that square, so a
     * non-square image is squashed before SRC_IN clips it to the circle.
     */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
         
        int w = Math.min(bitmap.getHeight(), bitmap.getWidth());
        Bitmap output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        System.out.println("bitmap w " + bitmap.getWidth() + "bitmap h " + bitmap.getHeight());
        Canvas canvas = new Canvas(output);
        
        Rect dstRect = new Rect(0, 0, w, w);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(w >> 1, w >> 1, (w >> 1) - 4, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, null, dstRect, paint);
        return output;
    }
    
    @Override
    public void switchMode() {
    }


    @Override
    public void onPhoneNumber(String number) {
        setPhoneNumber(number);
        
    }
    
    
}
