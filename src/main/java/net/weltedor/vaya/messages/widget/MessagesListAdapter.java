/*
 * Renders a conversation as list rows, one MessageItem per chat message, and picks an incoming or
 * outgoing row layout by message direction. getView reuses row views through a ViewHolder, and
 * bindView chooses attachment, location or text rendering, then fills the status date, the sending
 * indicator and the delivered tick. Attachment rows check the attachments folder for the file and
 * wire either an open or a download button. Downloads run in async tasks that call
 * notifyDataSetChanged once the file exists. Avatars are decoded from files or contact photos and
 * kept in avatarCache; setMessages and updateMessage must run on the main thread.
 */
package net.weltedor.vaya.messages.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.attachment.AttachmentListener;
import net.weltedor.vaya.features.attachment.AttachmentNames;
import net.weltedor.vaya.features.attachment.ImageViewer;
import net.weltedor.vaya.features.profile.MyProfileActivity;
import net.weltedor.vaya.messages.HtmlImageGetter;
import net.weltedor.vaya.messages.MessageTypes;
import net.weltedor.vaya.util.DateUtils;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.SendingIndicator;

import com.jalvatra.contacts.Contact;
import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

/**
 * As an AttachmentListener it receives onContactUpdated and turns it into a refresh message on
 * refreshHandler instead of notifying directly.
 */
public class MessagesListAdapter extends BaseAdapter implements AttachmentListener
{

	private Contact contact;

	/**
	 * Holds MessageItem objects. It stays null until setMessages, and getCount and getItem treat
	 * null as an empty list.
	 */
	private List items;

	private final LayoutInflater inflater;

	private HtmlImageGetter imageGetter;

	/**
	 * Created during construction, so it binds to the constructing thread's looper, and refreshes
	 * posted to it run on that thread.
	 */
	private Handler refreshHandler = new RefreshHandler(this);

	private AvatarListener avatarListener = new AvatarListener(this);

	/**
	 * Bitmap cache keyed by sender login, own login, remote address or the fixed key
	 * default_avatar. Nothing in this class ever removes an entry.
	 */
	private Map avatarCache = new HashMap();

	final Context context;
	
	public MessagesListAdapter(Context context)
	{
		this.context = context; 
		this.inflater = LayoutInflater.from(context);
		imageGetter = new HtmlImageGetter(context);
		// Preloads the fallback avatar so every avatar path has a bitmap to show when a file or
		// contact photo is missing.
		avatarCache.put("default_avatar", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_list_contact));
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Positions double as ids, so an id belongs to a slot, not to a message, and shifts when
		// the list is replaced.
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		ChatMessage message = getMessage(position);

		// 0 = incoming, 1 = outgoing
		if (message != null && message.getDirection() != 0)
		{
			return 1;
		} 
		else 
		{
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	private int getLayoutId(int position) 
	{
		ChatMessage message = getMessage(position);

		return message != null ? getLayoutIdFor(message) : getOutgoingLayoutId();
	}

	private int getLayoutIdFor(ChatMessage message)
	{
		return message.getDirection() == 0 ? getIncomingLayoutId() : getOutgoingLayoutId();
	}

	/**
	 * Protected so a subclass can swap the row layouts. Any replacement layout must contain the
	 * view ids createHolder looks up.
	 */
	protected int getOutgoingLayoutId() 
	{
		return R.layout.messages_outgoing_list_row;
	}

	protected int getIncomingLayoutId()
	{
		return R.layout.messages_incoming_list_row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		ViewHolder viewHolder;
		// The list only passes back a convertView of this row's view type, so the holder in its
		// tag fits the layout the row needs.
		if (convertView == null) 
		{
			int layoutId = getLayoutId(position);
			convertView = inflater.inflate(layoutId, null);
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageItem item = (MessageItem) getItem(position);

		bindView(viewHolder, item);

		return convertView;
	}

	private ChatMessage getMessage(int position)
	{
		MessageItem item = (MessageItem) getItem(position);
		// Assumes the position holds a MessageItem. getCount keeps positions inside the list.
		return item.getMessage();
	}

	private ViewHolder createHolder(View convertView)
	{
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_image);
		viewHolder.addressText = (TextView) convertView.findViewById(R.id.messages_list_row_address);
		viewHolder.messageText = (TextView) convertView.findViewById(R.id.messages_list_row_text);
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.messages_list_row_date);
		viewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.messages_list_row_attachment_img);
		viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_attachment_progress_bar);
		viewHolder.deliveredImage = (ImageView) convertView.findViewById(R.id.messages_message_delivered);
		viewHolder.viewButton = (ImageButton) convertView.findViewById(R.id.messages_list_row_attachment_view);
		viewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.messages_list_row_attachment_download);
		viewHolder.sendingIndicator = (SendingIndicator) convertView.findViewById(R.id.messages_list_row_sending);
		return viewHolder;
	}

	private void bindView(ViewHolder viewHolder, MessageItem item)
	{
		ChatMessage message = item.getMessage();

		loadSenderAvatar(viewHolder.avatarImage, message);

		// Branch order matters: any attachment type other than -1 wins, then a body starting with
		// the location prefix, and otherwise the body is rendered as text. The first two branches
		// call showAttachmentError(true) to reset the recycled row to a warning icon with no
		// buttons. The bind methods then overwrite that state when they succeed.
		if (message.getAttachmentType() != -1) 
		{
			showAttachmentError(true, viewHolder);
			bindAttachment(viewHolder, message);
			viewHolder.messageText.setText(message.getBody());
		} 
		else if (message.getBody().startsWith("~[LOC J:'")) 
		{
			showAttachmentError(true, viewHolder);
			bindLocation(viewHolder, message);
		} 
		else 
		{
			showAttachmentError(false, viewHolder);
			// Bodies flagged as unsupported show a fixed string instead of parsed HTML.
			if (MessageTypes.isUnsupported(message.getBody())) 
			{
				viewHolder.messageText.setText(R.string.messages_unsupported_operation);
			} 
			else 
			{
				viewHolder.messageText.setText(Html.fromHtml(item.getText(), imageGetter, null));
				// Without this movement method, links inside the HTML text would not react to
				// taps.
				viewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// Status, indicator and tick are set for every row, so a recycled view does not keep the
		// previous message's state.
		bindStatusText(viewHolder, message);
		showSendingIndicator(viewHolder, message);
		setDeliveredVisible(viewHolder, message.isDelivered());
	}

	/**
	 * Replaces the warning icon with the map icon and shows only the view button. The location
	 * JSON is parsed at click time, not here.
	 */
	private void bindLocation(ViewHolder viewHolder, ChatMessage message)
	{
		viewHolder.attachmentImage.setImageResource(R.drawable.att_conv_map);
		viewHolder.viewButton.setVisibility(View.VISIBLE);
		viewHolder.viewButton.setOnClickListener(new LocationClickListener(this, message));
	}

	private void showSendingIndicator(ViewHolder viewHolder, ChatMessage message)
	{
		// Only outgoing messages that the messaging service reports as sending get the animated
		// indicator. The else branch also stops an animation a recycled row may still be running.
		if ((message.getDirection() == 1) && VippieApplication.getMessagingService().isSending(message))
		{
			viewHolder.sendingIndicator.setVisibility(View.VISIBLE);
			viewHolder.sendingIndicator.startAnimation();
		} 
		else 
		{
			viewHolder.sendingIndicator.setVisibility(View.GONE);
			viewHolder.sendingIndicator.stopAnimation();
		}
	}

	/**
	 * clickType here is a button mode, not a media type. Mode 2 shows only the download button,
	 * mode 1 only the view button, and any other value leaves both as they were.
	 */
	private void setAttachmentButtons(ViewHolder viewHolder, int clickType) 
	{
		switch (clickType) 
		{
		case 2:
			viewHolder.downloadButton.setVisibility(View.VISIBLE);
			viewHolder.viewButton.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.viewButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * true hides the text and shows a warning icon with no buttons. false shows only the text. Both
	 * hide the progress bar.
	 */
	private void showAttachmentError(boolean error, ViewHolder viewHolder) 
	{
		if (error) 
		{
			viewHolder.messageText.setVisibility(View.GONE);
			viewHolder.attachmentImage.setVisibility(View.VISIBLE);
			viewHolder.attachmentImage.setImageResource(android.R.drawable.stat_sys_warning);
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.viewButton.setVisibility(View.GONE);
		} 
		else 
		{
			viewHolder.messageText.setVisibility(View.VISIBLE);
			viewHolder.attachmentImage.setVisibility(View.GONE);
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.viewButton.setVisibility(View.GONE);
		}
	}

	private void setDeliveredVisible(ViewHolder viewHolder, boolean messageDelivered)
	{
		if (messageDelivered) 
		{
			viewHolder.deliveredImage.setVisibility(View.VISIBLE);
		} 
		else 
		{
			viewHolder.deliveredImage.setVisibility(View.INVISIBLE);
		}
	}

	private void bindAttachment(ViewHolder viewHolder, ChatMessage message)
	{
		Long attachmentId = AttachmentNames.getAttachmentId(message.getBody());
		// The local name is the attachment id followed by the file name taken from the body. For
		// example, id 42 and name photo.jpg give 42photo.jpg.
		String fileName = attachmentId + AttachmentNames.getFileName(message.getBody());

		// Names that resolve anywhere but directly inside the attachments folder are rejected. The
		// row then keeps the warning icon set by showAttachmentError.
		if (!isInAttachmentsFolder(fileName))
		{
			AppLog.warn("MessagesListAdapter: attachment name outside attachments folder: " + fileName);
			return;
		}

		boolean isSending = message.getDirection() == 1;
		// Progress is read before binding and applied afterwards. progress.intValue() needs the
		// manager to return a non-null value.
		Integer progress = VippieApplication.getAttachmentManager().getProgress(attachmentId);

		// Attachment type 0 is an image, 1 a video and 2 audio. Any other value binds no buttons
		// but still sets the progress bar.
		switch (message.getAttachmentType()) 
		{
		case 0:
			bindImageAttachment(viewHolder, message, fileName, isSending);
			break;
		case 1:
			bindVideoAttachment(viewHolder, message, fileName, isSending);
			break;
		case 2:
			bindAudioAttachment(viewHolder, message, fileName, isSending);
			break;
		}

		setProgress(viewHolder, progress.intValue());
	}

	/**
	 * Canonicalises both paths, which resolves .. segments and symlinks. A name is accepted only
	 * when its direct parent is the folder itself, so names pointing into subfolders fail as well.
	 * For example, ../x.jpg resolves to the folder's parent and is rejected. An I/O error while
	 * resolving also returns false.
	 */
	private static boolean isInAttachmentsFolder(String fn)
	{
		try
		{
			File base = new File("/sdcard/Vippie/attachments/").getCanonicalFile();
			File target = new File(base, fn).getCanonicalFile();
			return base.equals(target.getParentFile());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Shows the movie icon, then an open button if the file is already on disk. A missing incoming
	 * file gets a download button. A missing outgoing file gets no button, so the reset from
	 * showAttachmentError remains.
	 */
	private void bindVideoAttachment(ViewHolder vh, ChatMessage m, String fn, boolean isSending) 
	{
		vh.attachmentImage.setImageResource(R.drawable.att_conv_movie);

		File f = new File("/sdcard/Vippie/attachments/", fn);

		String mediaId = String.valueOf(AttachmentNames.getAttachmentId(m.getBody()));
		String mediaKey = AttachmentNames.getFileName(m.getBody());

		if (f.exists()) 
		{
			setOpenClick(vh, fn, 1);
		} 
		else if (!isSending) 
		{
			setDownloadClick(vh, fn, 1, mediaId, mediaKey);
		}
	}

	/**
	 * Same flow as the video case, with the music icon and type 2.
	 */
	private void bindAudioAttachment(ViewHolder vh, ChatMessage m, String fn,	boolean isSending)
	{
		vh.attachmentImage.setImageResource(R.drawable.att_conv_music);

		File f = new File("/sdcard/Vippie/attachments/", fn);

		String mediaId = String.valueOf(AttachmentNames.getAttachmentId(m.getBody()));
		String mediaKey = AttachmentNames.getFileName(m.getBody());

		if (f.exists()) 
		{
			setOpenClick(vh, fn, 2);
		} 
		else if (!isSending) 
		{
			setDownloadClick(vh, fn, 2, mediaId, mediaKey);
		}
	}

	/**
	 * loadThumbnail runs before the file check. A decoded thumbnail replaces the generic image
	 * icon, and an incoming image without one starts a thumbnail download.
	 */
	private void bindImageAttachment(ViewHolder vh, ChatMessage m, String fn, boolean isSending)
	{	
		vh.attachmentImage.setImageResource(R.drawable.att_conv_image);

		loadThumbnail(vh, m,fn,isSending);

		File f = new File("/sdcard/Vippie/attachments/", fn);

		String mediaId = String.valueOf(AttachmentNames.getAttachmentId(m.getBody()));
		String mediaKey = AttachmentNames.getFileName(m.getBody());

		if (f.exists()) 
		{
			setOpenClick(vh, fn, 0);
		} 
		else if (!isSending) 
		{
			setDownloadClick(vh, fn, 0, mediaId, mediaKey);
		}	
	}

	/**
	 * A new listener is created on every bind. Binding a recycled row again replaces the old
	 * listener along with its captured id and key.
	 */
	private void setDownloadClick(ViewHolder holder, String fn, int clickType,
			final String mediaId, final String mediaKey)
	{

		setAttachmentButtons(holder, 2);

		holder.downloadButton.setOnClickListener(new DownloadClickListener(this, fn, clickType, mediaId, mediaKey));
	}

	/**
	 * Each media type starts its own AsyncTask with a differently ordered string array. Images
	 * take id, width, height, name and key, with a 0 by 0 size for the full file. Video and audio
	 * take id, key and name. The tasks refresh the list when the file appears.
	 */
	protected void downloadAttachment(String fn, int clickType, String mediaId, String mediaKey)
	{

		switch (clickType) 
		{
		case 0:
			new ImageDownloadTask(this).execute(new String[] { mediaId, "0", "0", fn, mediaKey });
			break;
		case 1:
			new VideoLoadTask(this).execute(new String[] { mediaId, mediaKey, fn });
			break;
		case 2:
			new MusicLoadTask(this).execute(new String[] { mediaId, mediaKey, fn });
			break;

		default:
			break;
		}

		return;
	}

	/**
	 * The view button opens the local file through openAttachment with the given media type.
	 */
	private void setOpenClick(ViewHolder holder, String fn, int clickType)
	{
		setAttachmentButtons(holder, 1);

		holder.viewButton.setOnClickListener(new OpenAttachmentClickListener(this, fn, clickType));
	}

	/**
	 * The type codes match those passed to setOpenClick: 0 image, 1 video, 2 audio. Other values
	 * do nothing.
	 */
	protected void openAttachment(String fn, int clickType) 
	{
		switch (clickType) 
		{
		case 0:
			openImage(fn);
			break;
		case 1:
			openVideo(fn);
			break;
		case 2:
			openAudio(fn);
			break;
		default:
			break;
		}

		return;
	}

	/**
	 * Outgoing images are decoded from the full file with inSampleSize 4, which keeps one pixel in
	 * four per side, so 1600x1200 decodes to 400x300. Incoming images are decoded from their
	 * thumb_ file. If nothing decodes and the message is incoming, a 50 by 50 thumbnail download
	 * starts, and the list refreshes once it is saved.
	 */
	private void loadThumbnail(ViewHolder holder, ChatMessage m, String fn, boolean isSending)
	{
		Bitmap b = null;
		String fileName = "";
		InputStream is = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		if (isSending) 
		{
			options.inSampleSize = 4;
			fileName = "/sdcard/Vippie/attachments/" + fn;
		} 
		else 
		{
			fileName = "/sdcard/Vippie/attachments/thumb_" + fn;
		}

		is = openFileStream(is, fileName);

		if (is != null) 
		{
			// The stream is closed right after decoding, whether or not a bitmap came back.
			b = BitmapFactory.decodeStream(is, null, options);
			closeStream(is);
		}

		Bitmap rounded;

		if (b != null)
		{
			rounded = MyProfileActivity.makeRoundedBitmap(b);
			holder.attachmentImage.setImageBitmap(rounded);
		} 
		else if (!isSending) 
		{
			final String mediaId = String.valueOf(AttachmentNames.getAttachmentId(m.getBody()));
			final String mediaKey = AttachmentNames.getFileName(m.getBody());

			new ImageDownloadTask(this).execute(new String[] { mediaId, "50", "50", "thumb_" + fn, mediaKey });

		}
	}

	/**
	 * Returns a buffered stream over the file. If the file is missing, it returns the passed-in
	 * stream unchanged, which is null from loadThumbnail. The caller owns the stream and must
	 * close it.
	 */
	private InputStream openFileStream(InputStream is, String fileName)
	{
		try 
		{
			is = new BufferedInputStream(new FileInputStream(fileName));
		} 
		catch (FileNotFoundException e)
		{
			AppLog.warn("MessagesListAdapter: error creating stream from file", e);
		}

		return is;
	}

	private void setProgress(ViewHolder holder, int progress) 
	{
		// Any value other than PROGRESS_IDLE counts as an active transfer and shows the bar at
		// that value.
		if (progress != AttachmentNames.PROGRESS_IDLE.intValue())
		{
			holder.progressBar.setProgress(progress);
			setProgressVisible(true, holder);
		} 
		else 
		{
			setProgressVisible(false, holder);
		}
	}

	private void setProgressVisible(boolean visible, ViewHolder holder)
	{
		if (visible)
		{
			holder.progressBar.setVisibility(View.VISIBLE);
		} 
		else 
		{
			holder.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Direction 0 (incoming) loads the sender's avatar and direction 1 loads the account's own.
	 * Other directions, and layouts without an avatar view, leave the image untouched.
	 */
	private void loadSenderAvatar(ImageView imageView, ChatMessage message) 
	{
		if (imageView != null)
		{
			AccountCredentials credentials = VippieApplication.getAccountCredentials();

			switch (message.getDirection()) 
			{

			case 0:

				loadAvatarByLogin(credentials.getLogin(), imageView, message, credentials);

				break;

			case 1:

				loadOwnAvatar(credentials.getLogin(), imageView, credentials);

				break;
			}
		}
	}

	/**
	 * Lookup order is the cache by sender login, then the sender's thumbnail file when the avatar
	 * uploader reports a path, then loadContactAvatar. An empty sender login skips the cache
	 * lookup.
	 */
	private void loadAvatarByLogin(String login, ImageView imageView, ChatMessage message, AccountCredentials credentials)
	{
		String otherLogin = message.getSenderLogin();

		if (!StringUtils.isEmpty(otherLogin) && avatarCache.containsKey(otherLogin)) 
		{
			imageView.setImageBitmap((Bitmap) avatarCache.get(otherLogin));
			AppLog.debug("bitmap cache get from cache, login: " + otherLogin);
		}
		else 
		{
			String avatarPath = VippieApplication.getAvatarUploader().getAvatarPath(otherLogin);

			// Compares against the four-letter string "null", not a null reference.
			if (!"null".equals(avatarPath)) 
			{
				Bitmap avatar = decodeAvatarFile("/sdcard/Vippie/avatars/" + otherLogin + "_thumbnail.jpg", imageView);

				if (avatar != null) 
				{
					Bitmap rounded = MyProfileActivity.makeRoundedBitmap(avatar);
					avatarCache.put(otherLogin, rounded);
					AppLog.debug("bitmap cache saved to cache, login: " + otherLogin);
					imageView.setImageBitmap(rounded);
				}
				else
				{
					loadContactAvatar(imageView, message);
				}

			}
			else
			{
				loadContactAvatar(imageView, message);
			}
		}
	}

	private void loadOwnAvatar(String login, ImageView imageView, AccountCredentials credentials) 
	{
		// An empty avatar id means the account has no avatar, so the default shows. Otherwise the
		// login's av.jpg file is decoded, rounded and cached under the login.
		if (!StringUtils.isEmpty(login) && avatarCache.containsKey(login)) 
		{
			imageView.setImageBitmap((Bitmap) avatarCache.get(login));
		} 
		else if (!credentials.getAvatarId().equals("")) 
		{
			Bitmap avatar = decodeAvatarFile("/sdcard/Vippie/avatars/" + login + "av.jpg", imageView);

			if (avatar != null) 
			{
				Bitmap rounded = MyProfileActivity.makeRoundedBitmap(avatar);
				avatarCache.put(login, rounded);
				AppLog.debug("bitmap cache saved to cache, login: " + login);
				imageView.setImageBitmap(rounded);
			} 
			else 
			{
				AppLog.debug("bitmap cache get from cache for default");
				imageView.setBackgroundResource(R.drawable.small_avatar_full_rounded_background);
				imageView.setImageBitmap((Bitmap) avatarCache.get("default_avatar"));
			}
		} 
		else 
		{
			AppLog.debug("bitmap cache get from cache for default");
			imageView.setBackgroundResource(R.drawable.small_avatar_full_rounded_background);
			imageView.setImageBitmap((Bitmap) avatarCache.get("default_avatar"));
		}
	}

	/**
	 * Keyed by remote address, not login, so this shares one map with the login entries. loadPhoto
	 * also receives avatarListener. A null photo shows the default and is not cached, so the next
	 * bind asks the repository again.
	 */
	private void loadContactAvatar(ImageView imageView, ChatMessage message)
	{
		if (avatarCache.containsKey(message.getRemoteAddress())) 
		{
			AppLog.debug("bitmap cache get from cache for: " + message.getRemoteAddress());
			imageView.setImageBitmap((Bitmap) avatarCache.get(message.getRemoteAddress()));

		} 
		else 
		{
			Contact c = VippieApplication.getContactsRepository().getContactByNumber(message.getRemoteAddress(), true);

			if (c != null)
			{
				Bitmap b = VippieApplication.getContactsRepository().loadPhoto(c, avatarListener);

				if (b != null) 
				{
					avatarCache.put(message.getRemoteAddress(), b);
					imageView.setImageBitmap(b);
					AppLog.debug("bitmap cache saved to cache, login: " + message.getRemoteAddress());
				} 
				else 
				{
					AppLog.debug("bitmap cache get from cache for default");
					imageView.setBackgroundResource(R.drawable.small_avatar_full_rounded_background);
					imageView.setImageBitmap((Bitmap) avatarCache.get("default_avatar"));
				}
			}
			else 
			{
				AppLog.debug("bitmap cache get from cache for default");
				imageView.setBackgroundResource(R.drawable.small_avatar_full_rounded_background);
				imageView.setImageBitmap((Bitmap) avatarCache.get("default_avatar"));
			}
		}
	}

	/**
	 * Returns the decoded bitmap, or null for a null path, a missing file or an undecodable file.
	 * The stream is closed in finally on every path.
	 */
	private Bitmap decodeAvatarFile(String fileName, ImageView imageView) 
	{
		Bitmap bitmapToReturn;

		if (fileName != null) 
		{
			InputStream inputStream = null;

			try 
			{
				inputStream = new BufferedInputStream(new FileInputStream(fileName));
				
				bitmapToReturn = (inputStream != null) ? BitmapFactory.decodeStream(inputStream) : null;
				
				if (bitmapToReturn != null) 
				{
					return bitmapToReturn;
				}
				
			} 
			catch (FileNotFoundException e) 
			{
				AppLog.warn("MessagesListAdapter: error reading file from path: " + fileName, e);
			}
			finally
			{
				closeStream(inputStream);
			}
		}

		return null;
	}

	/**
	 * Close failures are only logged, so callers never see an IOException.
	 */
	private static void closeStream(InputStream is)
	{
		try
		{
			if (is != null)
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			AppLog.warn("MessagesListAdapter: error closing file stream", e);
		}
	}

	/**
	 * Incoming or already sent messages show the formatted date. An outgoing message still sending
	 * shows nothing. Otherwise getStatusText decides: status 0 shows the send-error text and any
	 * other status nothing.
	 */
	public void bindStatusText(ViewHolder viewHolder, ChatMessage message)
	{

		String textToUse;

		if (viewHolder.dateText != null)
		{
			if (message.getDirection() == 0 || message.isSent()) 
			{
				textToUse = getDateText(message);
			} 
			else if (VippieApplication.getMessagingService().isSending(message))
			{
				textToUse = "";
			} 
			else 
			{

				textToUse = getStatusText(message);
			}
		}
		else
		{
			textToUse = "";
		}

		viewHolder.dateText.setText(textToUse);
	}

	private String getStatusText(ChatMessage message) 
	{
		String toReturn;

		switch (message.getStatus()) {

		case 0:

			// Only status 0 has a visible label here.
			toReturn = context.getResources().getString(R.string.send_error);
			break;
		default:

			toReturn = "";
		}

		return toReturn;
	}

	private String getDateText(ChatMessage message)
	{

		return DateUtils.formatDate(context, message.getDate());

	}

	/**
	 * Replaces the whole list with fresh items, which drops any cached HTML. This method does not
	 * call notifyDataSetChanged.
	 */
	public void setMessages(Vector messages)
	{
		// Throws IllegalStateException off the main thread, because the list reads items while it
		// lays out rows.
		assertMainThread();
		this.items = new Vector(messages.size());
		for (Iterator messageIterator = messages.iterator(); messageIterator.hasNext();) 
		{
			ChatMessage message = (ChatMessage) messageIterator.next();
			items.add(new MessageItem(message));
		}
	}

	public void setContact(Contact contact)
	{
		this.contact = contact;
	}

	/**
	 * Replaces only the first item with a matching id, which also resets its cached HTML. No
	 * match, or a null list, leaves everything unchanged. No refresh is triggered here.
	 */
	public void updateMessage(ChatMessage message) 
	{

		assertMainThread();

		if (items != null) 
		{
			for (int i = 0; i < items.size(); i++) 
			{
				ChatMessage messageToCheck = ((MessageItem) items.get(i)).getMessage();
				if (messageToCheck.getId() == message.getId()) 
				{
					items.set(i, new MessageItem(message));
					break;
				}
			}
		}
	}

	private void assertMainThread() 
	{
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) 
		{
			throw new IllegalStateException("Access from non-main thread!");
		}
	}

	private void openAudio(String fn)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file:///sdcard/Vippie/attachments/" + fn);
		AppLog.debug("MessagesList: open audio" + uri);
		intent.setDataAndType(uri, "audio/*");
		context.startActivity(intent);
	}

	/**
	 * An empty name is ignored. Images open in the in-app ImageViewer, unlike video and audio.
	 */
	private void openImage(String fn)
	{
		if (!StringUtils.isEmpty(fn))
		{
			Uri uri = Uri.parse("file:///sdcard/Vippie/attachments/" + fn);
			AppLog.debug("MessagesList: open image" + uri);
			openImageViewer(uri);
		}
	}

	private void openImageViewer(Uri uri)
	{
		Intent intent = new Intent(context, ImageViewer.class);
		ImageViewer.putImageUri(intent, uri.toString());
		context.startActivity(intent);
	}

	private void openVideo(String fn)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file:///sdcard/Vippie/attachments/" + fn);
		AppLog.debug("MessagesList: open video" + uri);
		intent.setDataAndType(uri, "video/*");
		context.startActivity(intent);
	}

	/**
	 * Asks the media scanner to index the file with the given MIME type. No completion callback is
	 * registered.
	 */
	void scanMedia(File f, String mime) 
	{

		MediaScannerConnection.scanFile(context, new String[] {
				f.getPath() }, new String[] {
						mime }, null);
	}

	/**
	 * Ignores which contact and which fields changed, and redraws the whole list through
	 * refreshHandler message 0.
	 */
	@Override
	public void onContactUpdated(Long contactId, int fields) 
	{

		Message h = refreshHandler.obtainMessage(0);
		refreshHandler.sendMessage(h);

	}

}
