/*
 * Supplies the intro_text layout to the base class, then fills that layout's text view with the
 * string for its page number; newInstance creates the page with that number.
 */
package net.weltedor.vaya.registration.intro.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.intro.IntroPageFragment;

/**
 * Intro page that shows one text: page n shows the page resource n-1 (intro_page1..3).
 */
public class IntroTextFragment extends IntroPageFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.intro_text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		TextView text = (TextView) view.findViewById(R.id.intro_text);
		text.setText(getString(getPageResource(getPageNumber() - 1)));
		return view;
	}

	public static IntroTextFragment newInstance(int pageNumber) {
		IntroTextFragment f = new IntroTextFragment();
		Bundle args = new Bundle();
		// Kept in the arguments rather than in a field, because the system restores arguments when
		// it recreates the fragment.
		args.putInt("page number", pageNumber);
		f.setArguments(args);
		return f;
	}
}
