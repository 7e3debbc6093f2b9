package net.weltedor.vaya.messages;

import android.os.Bundle;
import android.view.View;

import net.weltedor.vaya.R;
import net.weltedor.vaya.messages.widget.MessagesListAdapter;

/**
 * Message screen variant with its own layout, no title and no attachment button.
 */
public class MessagesActivityCalling extends MessagesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //run the delayed task shortly after the screen is created
        handler.postDelayed(new DelayedCallingTask(this), 500);
        // Hidden only after super.onCreate has run the base setup. The delayed task above fires
        // 500 ms after creation.
        addAttachButton.setVisibility(View.GONE);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.messages_calling);
    }

    @Override
    protected MessagesListAdapter createAdapter() {
        return new MessagesListAdapter(this);
    }

    @Override
    protected void setTitleResource(int res) {
        //disabled for this type of window
    }

    @Override
    protected void setTitleText(String title) {
        //disabled for this type of window
    }
}
