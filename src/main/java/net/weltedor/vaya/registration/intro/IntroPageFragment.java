/*
 * Base fragment for intro pages: it inflates the shared base_intro frame, then inflates the
 * subclass layout from getLayoutId into its intro_container. The page number comes from the "page
 * number" argument, defaulting to 0, and picks the dots image and the go button's label. Clicks on
 * the skip container call onNext, which advances the Intro activity's pager, so the host activity
 * must be Intro.
 */
package net.weltedor.vaya.registration.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;

public abstract class IntroPageFragment extends BaseFragment {

	/**
	 * Read only through getPageResource, by position 0 to 3.
	 */
	private final static int[] pageResources = { R.layout.intro_user_info, R.string.intro_page1, R.string.intro_page2, R.string.intro_page3 };
	private TextView goButton;
	private LinearLayout skipContainer;
	private ImageView dotsImage;
	private View container;
	private int pageNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be set before the view is created; a missing key gives page 0.
		setPageNumber(getArguments().getInt("page number", 0));

		View inflated = inflater.inflate(R.layout.base_intro, container, false);

		goButton = (TextView) inflated.findViewById(R.id.go);
		skipContainer = (LinearLayout) inflated.findViewById(R.id.skip);
		dotsImage = (ImageView) inflated.findViewById(R.id.dots);
		this.container = inflated.findViewById(R.id.intro_container);

		// inflatePageLayout attaches the page layout to container itself (attachToRoot true), so
		// container must be looked up first.
		inflatePageLayout(getLayoutId());
		updateButtons();
		updateDots();

		return inflated;
	}

	private View inflatePageLayout(int pageResource) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(pageResource, (ViewGroup) container, true);
	}

	private void updateDots() {
		dotsImage.setImageResource(getDotsResource());
	}

	private void updateButtons() {
		// Page 4 is the last of IntroPagerAdapter's four pages, so it shows intro_end; every other
		// page shows intro_next.
		if (pageNumber == 4) {
			goButton.setText(R.string.intro_end);
		} else {
			goButton.setText(R.string.intro_next);
		}

		// The listener sits on the skip container rather than on goButton, and it advances the
		// same way a next button would.
		skipContainer.setOnClickListener(new NextClickListener(this));
	}

	private int getDotsResource() {
		// The default intro_dots4 covers page 4 and any number outside 1 to 3, including the
		// default 0.
		int result = R.drawable.intro_dots4;
		switch (pageNumber) {
		case 1:
			result = R.drawable.intro_dots1;
			break;
		case 2:
			result = R.drawable.intro_dots2;
			break;
		case 3:
			result = R.drawable.intro_dots3;
			break;
		}

		return result;
	}

	protected abstract int getLayoutId();

	/**
	 * The cast requires the host activity to be Intro.
	 */
	protected void onNext() {
		((Intro) getActivity()).showNextPage();
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageResource(int position) {
		return pageResources[position];
	}

}
