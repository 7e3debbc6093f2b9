/*
 * Callback contract that receives a decoded avatar bitmap together with its string id.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;

public interface AvatarListener
{
    void onAvatarReady(String id, Bitmap bitmap);
}
